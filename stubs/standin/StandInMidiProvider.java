package standin;

import java.util.List;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.spi.MidiDeviceProvider;

/**
 * Stand-in MIDI driver that lists the ports of the connected stand-in controllers.
 */
public class StandInMidiProvider extends MidiDeviceProvider {

	@Override
	public MidiDevice.Info[] getDeviceInfo() {
		List<Port> ports = StandInController.allPorts();
		MidiDevice.Info[] infos = new MidiDevice.Info[ports.size()];
		for (int i = 0; i < infos.length; i++) {
			infos[i] = ports.get(i).getDeviceInfo();
		}
		return infos;
	}

	@Override
	public MidiDevice getDevice(MidiDevice.Info info) {
		for (Port port : StandInController.allPorts()) {
			if (port.getDeviceInfo() == info) return port;
		}
		throw new IllegalArgumentException("no such port: " + info);
	}
}

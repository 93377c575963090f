package standin;

import com.github.osxmidi4j.CoreMidiDestination;
import com.github.osxmidi4j.CoreMidiSource;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.SysexMessage;

/**
 * Stand-in for a controller (wob, wiggle, drum or scan) on USB. It keeps a session byte and an
 * EEPROM byte per parameter and its firmware version in flash byte 127, and answers the SysEx
 * commands F0 43 10 command parameter value F7. It lists four ports, as macOS does: the system's
 * own input and output and the CoreMIDI source and destination.
 *
 * Settings: midis.controllers names the connected controllers (comma-separated), midis.firmware
 * their firmware version (e.g. 0.2). Lines of three numbers (status data1 data2) on standard input
 * are sent by the connected controllers as MIDI messages.
 */
public class StandInController implements Receiver {
	public static final List<StandInController> connected = new ArrayList<>();
	private static final String[] TYPES = {"wob", "wiggle", "drum", "scan"};

	public final int[] session = new int[128];
	public final int[] eeprom = new int[128];
	public final int[] flash = new int[128];
	/** Milliseconds the controller takes to answer a read; 0 answers at once. */
	public int replyDelay;
	private final Port[] inputs;
	private final Port[] ports;

	static {
		String names = System.getProperty("midis.controllers", "");
		for (String name : names.split(",")) {
			if (!name.isBlank()) connect(name.trim());
		}
		if (!connected.isEmpty()) {
			Thread input = new Thread(StandInController::readStandardInput);
			input.setDaemon(true);
			input.start();
		}
	}

	public StandInController(String name) {
		for (int type = 0; type < TYPES.length; type++) {
			if (TYPES[type].equals(name)) eeprom[17] = type;
		}
		System.arraycopy(eeprom, 0, session, 0, eeprom.length);
		String[] version = System.getProperty("midis.firmware", "0.2").split("\\.");
		flash[127] = Integer.parseInt(version[0]) * 16 + Integer.parseInt(version[1]);
		inputs = new Port[] {new Port(name, "system", null), new CoreMidiSource(name)};
		ports = new Port[] {inputs[0], new Port(name, "system", this), inputs[1], new CoreMidiDestination(name, this)};
	}

	public static synchronized StandInController connect(String name) {
		StandInController controller = new StandInController(name);
		connected.add(controller);
		return controller;
	}

	public static synchronized void disconnectAll() {
		connected.clear();
	}

	public static synchronized List<Port> allPorts() {
		List<Port> all = new ArrayList<>();
		for (StandInController controller : connected) {
			all.addAll(List.of(controller.ports));
		}
		return all;
	}

	/** Sends a message from the controller to the computer. */
	public void send(MidiMessage message) {
		for (Port input : inputs) {
			input.send(message);
		}
	}

	/** Handles a command from the computer. */
	@Override
	public void send(MidiMessage message, long timeStamp) {
		byte[] data = message.getMessage();
		if (!(message instanceof SysexMessage) || data.length < 7) return;
		int command = data[3], parameter = data[4] & 0x7F, value = data[5] & 0xFF;
		switch (command) {
			case 0: // reboot
				System.arraycopy(eeprom, 0, session, 0, eeprom.length);
				break;
			case 1: // read flash byte
				reply(flash[parameter]);
				break;
			case 2: // read EEPROM byte
				reply(eeprom[parameter]);
				break;
			case 4: // write session byte
				session[parameter] = value;
				break;
			case 5: // session to EEPROM
				System.arraycopy(session, 0, eeprom, 0, session.length);
				break;
			case 6: // write session upper nibble
				session[parameter] = (session[parameter] & 0x0F) | (value & 0x0F) << 4;
				break;
			case 7: // write session lower nibble
				session[parameter] = (session[parameter] & 0xF0) | (value & 0x0F);
				break;
			default:
				break;
		}
	}

	private void reply(int value) {
		byte[] data = {(byte) 0xF0, (byte) ((value >> 4) & 0x0F), (byte) (value & 0x0F), (byte) 0xF7};
		Runnable answer = () -> {
			try {
				Thread.sleep(replyDelay);
				send(new SysexMessage(data, data.length));
			} catch (InterruptedException | InvalidMidiDataException e) {
				e.printStackTrace();
			}
		};
		if (replyDelay == 0) answer.run();
		else new Thread(answer).start();
	}

	private static void readStandardInput() {
		BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				String[] numbers = line.trim().split("\\s+");
				try {
					ShortMessage message = new ShortMessage(Integer.parseInt(numbers[0]),
							Integer.parseInt(numbers[1]), Integer.parseInt(numbers[2]));
					for (StandInController controller : List.copyOf(connected)) {
						controller.send(message);
					}
				} catch (NumberFormatException | ArrayIndexOutOfBoundsException | InvalidMidiDataException e) {
					System.out.println("Stand-in controller: expected status data1 data2, got: " + line);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void close() {
	}
}

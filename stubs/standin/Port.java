/*
 * Without a sink a port only gives transmitters, and with one it only gives receivers. Messages
 * pass only while the port is open.
 */
package standin;

import java.util.ArrayList;
import java.util.List;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.Transmitter;

/**
 * Stand-in for one MIDI port of a stand-in controller: an input port hands what the controller
 * sends to its transmitters' receivers, an output port hands what it receives to the controller.
 */
public class Port implements MidiDevice {
	private final Info info;
	private final Receiver sink;
	private final List<Transmitter> transmitters = new ArrayList<>();
	private boolean open;

	public Port(String name, String vendor, Receiver sink) {
		info = new Info(name, vendor, "stand-in port", "1.0") {};
		this.sink = sink;
	}

	/** Delivers a message sent by the controller, while this input port is open. */
	public synchronized void send(MidiMessage message) {
		if (!open) return;
		for (Transmitter t : transmitters) {
			if (t.getReceiver() != null) t.getReceiver().send(message, -1);
		}
	}

	@Override public Info getDeviceInfo() { return info; }
	@Override public void open() { open = true; }
	@Override public void close() { open = false; }
	@Override public boolean isOpen() { return open; }
	@Override public long getMicrosecondPosition() { return -1; }
	@Override public int getMaxReceivers() { return sink == null ? 0 : -1; }
	@Override public int getMaxTransmitters() { return sink == null ? -1 : 0; }

	@Override
	public Receiver getReceiver() throws MidiUnavailableException {
		if (sink == null) throw new MidiUnavailableException("input port");
		return new Receiver() {
			@Override
			public void send(MidiMessage message, long timeStamp) {
				if (!open) throw new IllegalStateException("port is closed");
				sink.send(message, timeStamp);
			}

			@Override
			public void close() {
			}
		};
	}

	@Override
	public List<Receiver> getReceivers() {
		// This stub always gives an empty list, even after getReceiver, whereas MidiDevice's
		// getReceivers lists the receivers that are open.
		return new ArrayList<>();
	}

	@Override
	public synchronized Transmitter getTransmitter() throws MidiUnavailableException {
		if (sink != null) throw new MidiUnavailableException("output port");
		Transmitter transmitter = new Transmitter() {
			private Receiver receiver;

			@Override public void setReceiver(Receiver r) { receiver = r; }
			@Override public Receiver getReceiver() { return receiver; }
			@Override public void close() {
				synchronized (Port.this) {
					transmitters.remove(this);
				}
			}
		};
		transmitters.add(transmitter);
		return transmitter;
	}

	@Override
	public synchronized List<Transmitter> getTransmitters() {
		return new ArrayList<>(transmitters);
	}
}

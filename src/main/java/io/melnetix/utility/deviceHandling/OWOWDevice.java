/*
 * Bundles a device's name, its MIDI output and a MessageHandler listening on its input. If the
 * input cannot be attached, the error is printed and the object is still built.
 */
package io.melnetix.utility.deviceHandling;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiUnavailableException;

public class OWOWDevice {
	String deviceName;
	MidiDevice midiOut;
	MessageHandler messageHandler;

	public OWOWDevice(String deviceName, MidiDevice midiIn, MidiDevice midiOut) {
		this.deviceName = deviceName;
		messageHandler = new MessageHandler();
		try {
			messageHandler.setReceiver(midiIn);
		} catch (MidiUnavailableException e1) {
			e1.printStackTrace();
		}
		this.midiOut = midiOut;
	}

}

package com.github.osxmidi4j;

import javax.sound.midi.Receiver;

import standin.Port;

/**
 * Stand-in for a CoreMIDI destination (a port that MIDI goes out through), which only macOS has.
 */
public class CoreMidiDestination extends Port {
	public CoreMidiDestination(String name, Receiver endpoint) {
		super(name, "CoreMIDI", endpoint);
	}
}

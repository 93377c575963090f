package com.github.osxmidi4j;

import standin.Port;

/**
 * Stand-in for a CoreMIDI source (a port that MIDI comes in through), which only macOS has.
 */
public class CoreMidiSource extends Port {
	public CoreMidiSource(String name) {
		super(name, "CoreMIDI", null);
	}
}

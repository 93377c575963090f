/*
 * Builds the fixed parameter tables for each supported device, chosen by the exact device name the
 * given handler carries. getDeviceParameters dispatches on that name to one private builder. Each
 * call of a builder creates a fresh ArrayList of DeviceParameter entries, all tied to the same
 * handler, so callers never share a list between calls. findParameterById then does a linear
 * lookup over whichever list a caller holds. No state is kept in this class; every method is
 * static.
 */
package io.melnetix.utility.deviceHandling;

import java.util.ArrayList;

public class DeviceParameterHandler {
	/**
	 * Entry point for callers. Compares the name with case-sensitive String.equals in a fixed
	 * order, so "Wiggle" reaches the Wiggle builder but "wiggle" falls through every branch. The
	 * handler's deviceName must be non-null, because calling equals on null throws
	 * NullPointerException before any branch is tried.
	 */
	public static ArrayList<DeviceParameter> getDeviceParameters(DeviceHandler deviceHandler) {
		if(deviceHandler.deviceName.equals("Wob")) {
			return getWobDeviceParameters(deviceHandler);
		} else if(deviceHandler.deviceName.equals("Wiggle")) {
			return getWiggleDeviceParameters(deviceHandler);
		} else if(deviceHandler.deviceName.equals("Airdrums")) {
			return getAirdrumsDeviceParameters(deviceHandler);
		} else if(deviceHandler.deviceName.equals("Pads")) {
			return getPadsDeviceParameters(deviceHandler);
		} else if(deviceHandler.deviceName.equals("Scan")) {
			return getScanDeviceParameters(deviceHandler);
		}
		
		// Reached for any name not matched above, so callers must handle a null result before
		// iterating or passing it to findParameterById.
		return null;
	}

	/**
	 * Thirteen entries. The number passed right after each description rises from 17 to 30. The
	 * one gap, after minNoteDuration at 27, comes where the entry is declared FourteenBits.
	 */
	private static ArrayList<DeviceParameter> getScanDeviceParameters(DeviceHandler deviceHandler) {
		ArrayList<DeviceParameter> parameters = new ArrayList<>();

		// Every builder starts with this same deviceType entry at 17 with range 0 to 3. In
		// Devices, that range covers wob (0) through scan (3). Devices.utility, with 4, lies
		// outside it.
		parameters.add(new DeviceParameter(deviceHandler, 1, "deviceType", "0 = wob, 1 = wiggle, 2 = drum, 3 = scan", 17, true, false, 0, 3, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "startupMode", "0 = octave, 1 = second", 18, true, false, 0, 1, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "octaveLowestOctave", "", 19, true, false, 0, 127, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "octaveChromatic", "", 20, true, true, 0, 1, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "secondCommand", "0 = cc, 1 = pitchbend", 21, true, false, 0, 2, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "secondKillRange", "", 22, true, false, 0, 127, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "secondKillDur", "1 = 100 ms", 23, true, false, 0, 127, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "secondKillCurve", "", 24, true, false, 0, 3, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "midiChannel", "", 25, true, false, 1, 16, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "controlChangeNo", "", 26, true, false, 1, 127, 1));
		// The maximum, 16383, is 2^14 - 1, the largest unsigned value that fits the FourteenBits
		// size. The next entry, noteVelocity, uses 29 rather than 28.
		parameters.add(new DeviceParameter(deviceHandler, 1, "minNoteDuration", "", 27, DeviceParameterValueSize.FourteenBits, true, false, 0, 16383, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "noteVelocity", "", 29, true, false, 0, 127, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "secondSmoothing", "", 30, true, false, 0, 100, 1));

		return parameters;
	}

	private static ArrayList<DeviceParameter> getPadsDeviceParameters(DeviceHandler deviceHandler) {
		// TODO Implement for pads

		return null;
	}

	/**
	 * The drum settings come as two mirrored blocks. drum1 runs from 18 to 35 and drum2 from 36 to
	 * 53, so each drum2 entry sits exactly 18 above its drum1 counterpart (drum1down 18, drum2down
	 * 36; drum1Organizer 35, drum2Organizer 53). Entries whose last three numbers are 0, 1, 1 use
	 * the second boolean true, as every on/off-style flag here does.
	 */
	private static ArrayList<DeviceParameter> getAirdrumsDeviceParameters(DeviceHandler deviceHandler) {
		ArrayList<DeviceParameter> parameters = new ArrayList<>();

		parameters.add(new DeviceParameter(deviceHandler, 1, "deviceType", "0 = wob, 1 = wiggle, 2 = drum, 3 = scan", 17, true, false,0, 3, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "drum1down", "", 18, true, true, 0, 1, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "drum1downNote", "", 19, true, false, 0, 127, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "drum1downStrengthLow", "", 20, true, false, 0, 100, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "drum1downStrengthHigh", "", 21, true, false, 0, 100, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "drum1downDirectional", "", 22, true, true, 0, 1, 1));
		// The spacing of these literals differs from the surrounding lines, but the values are the
		// same 0, 1, 1 pattern used by the other flag entries.
		parameters.add(new DeviceParameter(deviceHandler, 1, "drum1up", "", 23, true, true, 0,1,  1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "drum1upNote", "", 24, true, false, 0, 127, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "drum1upStrengthLow", "", 25, true, false, 0, 100, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "drum1upStrengthHigh", "", 26, true, false, 0, 100, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "drum1left", "", 27, true, true, 0, 1, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "drum1leftNote", "", 28, true, false, 0, 127, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "drum1leftStrengthLow", "", 29, true, false, 0, 100, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "drum1leftStrengthHigh", "", 30, true, false, 0, 100, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "drum1right", "", 31, true, true, 0, 1, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "drum1rightNote", "", 32, true, false, 0, 127, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "drum1rightStrengthLow", "", 33, true, false, 0, 100, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "drum1rightStrengthHigh", "", 34, true, false, 0, 100, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "drum1Organizer", "0 = leap mode, 1 = step mode", 35, true, false, 0, 1, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "drum2down", "", 36, true, true, 0, 1, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "drum2downNote", "", 37, true, false, 0, 127, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "drum2downStrengthLow", "", 38, true, false, 0, 100, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "drum2downStrengthHigh", "", 39, true, false, 0, 100, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "drum2downDirectional", "", 40, true, true, 0, 1, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "drum2up", "", 41, true, true, 0, 1, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "drum2upNote", "", 42, true, false, 0, 127, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "drum2upStrengthLow", "", 43, true, false, 0, 100, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "drum2upStrengthHigh", "", 44, true, false, 0, 100, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "drum2left", "", 45, true, true, 0, 1, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "drum2leftNote", "", 46, true, false, 0, 127, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "drum2leftStrengthLow", "", 47, true, false, 0, 100, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "drum2leftStrengthHigh", "", 48, true, false, 0, 100, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "drum2right", "", 49, true, true, 0, 1, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "drum2rightNote", "", 50, true, false, 0, 127, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "drum2rightStrengthLow", "", 51, true, false, 0, 100, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "drum2rightStrengthHigh", "", 52, true, false, 0, 100, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "drum2Organizer", "0 = leap mode, 1 = step mode", 53, true, false, 0, 1, 1));
		// A range of 0 to 0 allows only zero. The following zRange entry uses 56, two above this
		// one.
		parameters.add(new DeviceParameter(deviceHandler, 1, "zDeprecated", "", 54, true, false, 0, 0, 1));
		// This is the only signed range in the Airdrums table, spanning -180 to 180 under the
		// FourteenBits size. Like every FourteenBits entry in this class, it is followed by a
		// number two higher: zSmoothing uses 58.
		parameters.add(new DeviceParameter(deviceHandler, 1, "zRange","", 56, DeviceParameterValueSize.FourteenBits, true, false, -180, 180, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "zSmoothing", "", 58, true, false, 0, 100, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "zCommand", "0 = cc, 1 = pitchbend", 59, true, false, 0, 1, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "plusCCOn", "", 60, true, false, 0, 127, 1));
		// The channel and controller entries from here on start at 1 rather than 0 (channels 1 to
		// 16, controller numbers 1 to 127). This follows the same pattern as the other device
		// tables.
		parameters.add(new DeviceParameter(deviceHandler, 1, "drum1MidiChannel", "", 61, true, false, 1, 16, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "drum1ControlChangeNo", "", 62, true, false, 1, 127, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "drum2MidiChannel", "", 63, true, false, 1, 16, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "drum2ControlChangeNo", "", 64, true, false, 1, 127, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "zMidiChannel", "", 65, true, false, 1, 16, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "zControlChangeNo", "", 66, true, false, 1, 127, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "zKillmodeCurve", "", 67, true, false, 0, 3, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "zKillmodeDuration", "1 = 100 ms", 68, true, false, 0, 100, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "startupMode", "0 = killmode, 1 = lifemode", 69, true, false, 0, 1, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "plusCCOff", "", 70, true, false, 0, 127, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "plusMidiChannel", "", 71, true, false, 1, 16, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "plusControlChangeNo", "", 72, true, false, 1, 127, 1));

		return parameters;
	}

	/**
	 * Three axis blocks of seven entries each, starting at 19, 26 and 33, so each y entry is 7
	 * above its x entry and each z entry 14 above it. The per-axis MIDI blocks that follow step by
	 * 4: x starts at 40, y at 44 and z at 48.
	 */
	private static ArrayList<DeviceParameter> getWiggleDeviceParameters(DeviceHandler deviceHandler) {
		ArrayList<DeviceParameter> parameters = new ArrayList<>();

		parameters.add(new DeviceParameter(deviceHandler, 1, "deviceType", "0 = wob, 1 = wiggle, 2 = drum, 3 = scan", 17, true, false,0, 3, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "startupMode", "0 = kill, 1 = life", 18, true, false,0, 1, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "xDeprecated", "", 19, true, false,0, 0, 1));
		// FourteenBits with range -180 to 180. The numbers skip by two on both sides, since
		// xDeprecated uses 19 and xSmoothing uses 23. The y and z blocks repeat this shape at
		// 26/28/30 and 33/35/37.
		parameters.add(new DeviceParameter(deviceHandler, 1, "xRange", "", 21, DeviceParameterValueSize.FourteenBits, true, false,-180, 180, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "xSmoothing", "", 23, true, false,0, 100, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "xCommand", "cc = 0, pitchbend = 1, notes = 2", 24, true, false, 0, 2, 1));
		// The second boolean is true here, as it is only for entries whose range is 0 to 1.
		// However, not every 0-to-1 entry sets it, for example startupMode.
		parameters.add(new DeviceParameter(deviceHandler, 1, "xChromatic", "only enabled if xCommand == 2", 25, true, true,0, 1, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "yDeprecated", "", 26, true, false,0, 0, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "yRange", "", 28, DeviceParameterValueSize.FourteenBits, true, false, -180, 180, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "ySmoothing", "", 30, true, false, 0, 100, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "yCommand", "cc = 0, pitchbend = 1, notes = 2", 31, true, false, 0, 2, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "yChromatic", "only enabled if yCommand == 2", 32, true, true, 0, 1, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "zDeprecated", "", 33, true, false,0, 0, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "zRange", "", 35, DeviceParameterValueSize.FourteenBits, true, false,-180, 180, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "zSmoothing", "", 37, true, false, 0, 100, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "zCommand", "cc = 0, pitchbend = 1, notes = 2", 38, true, false, 0, 2, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "zChromatic", "only enabled if zCommand == 2", 39, true, true, 0, 1, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "xMidiChannel", "", 40, true, false, 1, 16, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "xControlChangeNo", "", 41, true, false, 1, 127, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "xKillmodeCurve","0 = Instant, 1 = CrossSlow, 2 = CrossFast, 3 = Linear", 42, true, false, 0, 3, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "xKillmodeDuration", "1 = 100 ms", 43, true, false, 0, 100, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "yMidiChannel", "", 44, true, false, 1, 16, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "yControlChangeNo", "", 45, true, false, 1, 127, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "yKillmodeCurve","0 = Instant, 1 = CrossSlow, 2 = CrossFast, 3 = Linear", 46, true, false, 0, 3, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "yKillmodeDuration", "1 = 100 ms", 47, true, false, 0, 100, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "zMidiChannel", "", 48, true, false, 1, 16, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "zControlChangeNo", "", 49, true, false, 1, 127, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "zKillmodeCurve", "0 = Instant, 1 = CrossSlow, 2 = CrossFast, 3 = Linear", 50, true, false, 0, 3, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "zKillmodeDuration", "1 = 100 ms", 51, true, false, 0, 100, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "noteVelocity", "", 52, true, false, 0, 127, 1));
		// The three start-note entries take consecutive numbers 53, 54 and 55. Their range stops
		// at 115, unlike the 0 to 127 used for noteVelocity.
		parameters.add(new DeviceParameter(deviceHandler, 1, "xStartNote", "", 53, true, false, 0, 115, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "yStartNote", "", 54, true, false, 0, 115, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "zStartNote", "", 55, true, false, 0, 115, 1));

		return parameters;
	}

	/**
	 * Twenty entries numbered 17 to 36 with no gaps. No FourteenBits size is declared here, so
	 * every entry takes the size the shorter constructor gives.
	 */
	private static ArrayList<DeviceParameter> getWobDeviceParameters(DeviceHandler deviceHandler) {
		ArrayList<DeviceParameter> parameters = new ArrayList<>();

		parameters.add(new DeviceParameter(deviceHandler, 1, "deviceType", "0 = wob, 1 = wiggle, 2 = drum, 3 = scan", 17, true, false,0, 3, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "startupMode", "wave = 0, note = 1", 18, true, false,0, 1, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "waveMaxHeight", "", 19, true, false,0, 100, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "waveMinHeight", "", 20, true, false,0, 100, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "waveSmoothing", "", 21, true, false, 0, 100, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "waveCommand", "cc = 0, pitchbend = 1, modulation = 2", 22, true, false, 0, 2, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "noteMaxHeight", "", 23, true, false, 0, 100, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "noteMinHeight", "", 24, true, false, 0, 100, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "noteSmoothing", "", 25, true, false, 0, 100, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "noteChromatic", "", 26, true, true, 0, 1, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "noteFirstNote", "64 = C1", 27, true, false, 0, 127, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "noteCount", "No clue what this means", 28, true, false, 0, 127, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "waveModeToggle", "", 29, true, true, 0, 1, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "midiChannel", "", 30, true, false, 1, 16, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "controlChangeNo", "", 31, true, false, 1, 127, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "noteVelocity", "", 32, true, false, 0, 127, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "waveKillDur", "1 = 100 ms", 33, true, false, 0, 127, 1));
		// The two kill-curve entries here allow 0 to 4. The Scan and Wiggle curve entries stop at
		// 3.
		parameters.add(new DeviceParameter(deviceHandler, 1, "waveKillCurve", "4 = infinite", 34, true, false, 0, 4, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "noteKillDur", "1 = 100 ms", 35, true, false, 0, 127, 1));
		parameters.add(new DeviceParameter(deviceHandler, 1, "noteKillCurve", "4 = infinite", 36, true, false, 0, 4, 1));

		return parameters;
	}

	/**
	 * Scans the list in order and returns the first entry whose getParameterId equals id, so a
	 * duplicate later in the list is never reached. The cost grows linearly with list size. A null
	 * list throws NullPointerException from the enhanced for loop.
	 */
	public static DeviceParameter findParameterById(ArrayList<DeviceParameter> parameters, int id) {
		for (DeviceParameter parameter : parameters) {
			if(parameter.getParameterId() == id) {
				return parameter;
			}
		}

		// Returned when no entry matches, including when the list is empty. Callers must check for
		// null before use.
		return null;
	}
}

/*
 * Builds a settings screen and keeps it in step with a device, incoming MIDI messages and saved
 * XML. The screen has one column of controls for a wave mode, one for a note mode, and a
 * collapsible advanced block. init lays out the views and tags each with a device parameter number
 * from 18 to 36; the runnable from deviceParamsRunnable reads those same numbers back into the
 * same views and posts progress to a queue. onMessageReceived moves a live marker on the wave or
 * note range, guided by the channel, controller and velocity values from the advanced block.
 * exportSettings and importSettings write and read all view state under a WOBSETTINGS root with
 * matching element names.
 */
package io.melnetix.utility.screens;

import io.melnetix.utility.Action;
import io.melnetix.utility.DrawElements;
import io.melnetix.utility.Message;
import io.melnetix.utility.MessageType;
import io.melnetix.utility.Utility;
import io.melnetix.utility.deviceHandling.DeviceParameter;
import io.melnetix.utility.deviceHandling.DeviceParameterHandler;
import io.melnetix.utility.deviceHandling.DeviceParameterReadWriteCallback;
import io.melnetix.utility.deviceHandling.DeviceParameterValueSize;
import io.melnetix.utility.deviceHandling.FirmwareUpdater;
import io.melnetix.utility.views.AdvancedContainerView;
import io.melnetix.utility.views.BooleanView;
import io.melnetix.utility.views.DualSelectorView;
import io.melnetix.utility.views.EmptyView;
import io.melnetix.utility.views.KillModeContainerView;
import io.melnetix.utility.views.OptionView;
import io.melnetix.utility.views.RangeSliderView;
import io.melnetix.utility.views.ScrollView;
import io.melnetix.utility.views.SelectorView;
import io.melnetix.utility.views.SimpleText;
import io.melnetix.utility.views.SliderView;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;

import javax.sound.midi.ShortMessage;
import javax.sound.midi.SysexMessage;

import org.jdom2.Document;
import org.jdom2.Element;

/**
 * The view fields are filled by init and setupSettings, which the constructor runs, so the
 * overrides below rely on construction having finished.
 */
public class WobScreen extends Screen {

	/**
	 * Wave column views; waveRange also carries the live marker that controller messages move.
	 */
	RangeSliderView waveRange;
	SliderView waveSmoothing;
	OptionView waveCommand;

	/**
	 * Note column views; firstNoteCount holds the first note on its left and the note count on its
	 * right, and both feed the note-to-position mapping.
	 */
	RangeSliderView noteRange;
	SliderView noteSmoothing;
	BooleanView noteChromatic;
	BooleanView noteWaveModeBool;
	DualSelectorView firstNoteCount;

	/**
	 * Advanced views: channel runs 1..16, ccno picks the controller that drives the wave marker,
	 * and notvel is the velocity a message needs to count as a note.
	 */
	SelectorView channel;
	SelectorView notvel;
	SelectorView ccno;
	OptionView start;

	/**
	 * Kill curve containers, one per mode; each holds a duration and a selected curve, read from
	 * separate device parameters.
	 */
	KillModeContainerView waveKill;
	KillModeContainerView noteKill;

	/**
	 * Field initializers such as xOffset and menuOffset have already run before this body, so init
	 * sees 270 and 330 when it places the views.
	 */
	public WobScreen() {
		screen.setVisible(false);
		init();
	}

	@Override
	public void onMessageReceived(int channelNumber, int data1, int data2,
			long timeStamp) {
		System.out.println("Wob message received: Channel " + channelNumber
				+ " , " + data1 + " " + data2);
		// channelNumber is zero-based while the selector is 1..16, so channel 0 on the wire
		// matches a selector value of 1.
		if (channelNumber + 1 == channel.getValue()) {
			// Checked first: data2 from 0..127 is scaled into the current low..high span. Example:
			// low 10, high 70, data2 64 gives range 60, percentage about 0.504, and a marker at 10
			// + 30 = 40 after the int cast truncates.
			if (data1 == ccno.getValue()) {
				float range = (waveRange.getHighPos() - waveRange.getLowPos());
				float percentage = (float) data2 / 127;
				waveRange.setRealTimePos(waveRange.getLowPos()
						+ (int) (range * percentage));
				waveRange.setRealTimeVisible(true);
			} else if (data2 == notvel.getValue() && data1 != 0) {
				// note mode
				float range = noteRange.getHighPos() - noteRange.getLowPos();
				// Reached only when data1 is not the controller number, data2 equals the velocity
				// selector and data1 is non-zero; percentage places data1 in the note span, so the
				// first note maps to 0 and maxNote to 1.
				float percentage;
				float maxNote;
				// Chromatic span is count - 1. Example: first 48, count 16 gives maxNote 63, and
				// note 55 gives 1 - 8/15, about 0.467. With count 1 the divisor is zero, the
				// result is NaN or infinite, and the bounds check below rejects it.
				if (noteChromatic.getBool()) {
					maxNote = firstNoteCount.getLeftValue()
							+ firstNoteCount.getRightValue() - 1;
					percentage = 1 - (maxNote - data1)
							/ (float) (firstNoteCount.getRightValue() - 1);
				} else {
					// Otherwise the span counts whole groups of seven steps at 12 each, plus an
					// offset from this table for the remainder; integer division already
					// truncates, so Math.floor leaves the value as it is.
					int[] pattern = { 0, 2, 4, 5, 7, 9, 11 };
					// Example: count 16 gives 16/7 = 2 groups, 2 * 12 = 24, plus pattern[2] = 4, a
					// span of 28; with first 48, maxNote is 76 and note 62 gives 1 - 14/28 = 0.5.
					maxNote = firstNoteCount.getLeftValue()
							+ (float) Math.floor(firstNoteCount.getRightValue() / 7)
							* 12 + pattern[firstNoteCount.getRightValue() % 7];
					percentage = 1 - (maxNote - data1)
							/ ((float) Math.floor(firstNoteCount
									.getRightValue() / 7)
									* 12 + pattern[firstNoteCount
									.getRightValue() % 7]);
				}
				System.out.println("Percentage: " + maxNote + " - " + data1
						+ " / " + firstNoteCount.getRightValue() + " = "
						+ percentage);
				// Notes outside first..maxNote give a percentage below 0 or above 1 and leave the
				// marker where it was.
				if (percentage >= 0 && percentage <= 1) {

					noteRange
							.setRealTimePos(noteRange.getLowPos()
									+ (int) (range * percentage));
					noteRange.setRealTimeVisible(true);
				}
			} else if (data1 == 0 || data1 > 64) {
				// A message with data1 of 0 or above 64 that matched neither branch above still
				// moves the wave marker, with the same scaling as the controller branch. data1
				// from 1 to 64 matching neither branch is ignored, and data1 above 64 with data2
				// equal to notvel goes to the note branch instead.
				float range = (waveRange.getHighPos() - waveRange.getLowPos());
				float percentage = (float) data2 / 127;
				waveRange.setRealTimePos(waveRange.getLowPos()
						+ (int) (range * percentage));
				waveRange.setRealTimeVisible(true);
			}
		}
	}

	/**
	 * Returns, without running it, a job that reads device parameters 18 to 36 in a fixed order
	 * and pushes each value into the view tagged with that number in init.
	 */
	@Override
	public Runnable deviceParamsRunnable(final BlockingQueue<Message> queue) {
		return new Runnable() {

			// Posts a new message each time, so one already queued never changes: val1 is the step
			// count and val2 the total that msg keeps.
			void sendMessage(Message msg, int done) {
				Message sent = new Message();
				sent.type = MessageType.ItemsDone;
				sent.val1 = done;
				sent.val2 = msg.val2;
				try {
					queue.put(sent);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void run() {
				// msg itself is never queued; it only carries the total of 19 that sendMessage
				// copies. The first post reports 0, and one post after each of the 19 parameters
				// brings the count up to 19, matching the total.
				final Message msg = new Message();
				msg.val2 = 19;
				int msgDone = 0;
				sendMessage(msg, msgDone++);

				// The list is fetched once, and every lookup below searches it by id.
				ArrayList<DeviceParameter> parameters = DeviceParameterHandler
						.getDeviceParameters(Utility.deviceHandler);

				DeviceParameter parameter = DeviceParameterHandler
						.findParameterById(parameters, 18);
				// Each value arrives as two parts: value1 is weighted by 16 and value2 added, so
				// value1 1 and value2 2 give 18.
				parameter
						.getValue(new DeviceParameterReadWriteCallback() {
							@Override
							public void onResult(int parameterId,
									DeviceParameterValueSize type, int value1,
									int value2) {
								start.setSelected(value1 * 16 + value2);
							}
						});
				sendMessage(msg, msgDone++);

				// Wave mode
				// -top
				parameter = DeviceParameterHandler.findParameterById(parameters,
						19);
				// Bounds come from the parameter before its value is requested; only the top id
				// sets them, and id 20 then writes the bottom of the same view.
				waveRange.setMinMax(parameter.getLowestValue(),
						parameter.getHightestValue());
				parameter
						.getValue(new DeviceParameterReadWriteCallback() {
							@Override
							public void onResult(int parameterId,
									DeviceParameterValueSize type, int value1,
									int value2) {
								waveRange.setPosH(value1 * 16 + value2);
							}
						});
				sendMessage(msg, msgDone++);
				// -bottom
				parameter = DeviceParameterHandler.findParameterById(parameters,
						20);
				parameter
						.getValue(new DeviceParameterReadWriteCallback() {
							@Override
							public void onResult(int parameterId,
									DeviceParameterValueSize type, int value1,
									int value2) {
								waveRange.setPosL(value1 * 16 + value2);
							}
						});
				sendMessage(msg, msgDone++);
				// -smoothing
				parameter = DeviceParameterHandler.findParameterById(parameters,
						21);
				waveSmoothing.setMinMax(parameter.getLowestValue(),
						parameter.getHightestValue());
				parameter
						.getValue(new DeviceParameterReadWriteCallback() {
							@Override
							public void onResult(int parameterId,
									DeviceParameterValueSize type, int value1,
									int value2) {
								waveSmoothing.setPos(value1 * 16 + value2);
							}
						});
				sendMessage(msg, msgDone++);
				// -command type
				parameter = DeviceParameterHandler.findParameterById(parameters,
						22);
				parameter
						.getValue(new DeviceParameterReadWriteCallback() {
							@Override
							public void onResult(int parameterId,
									DeviceParameterValueSize type, int value1,
									int value2) {
								waveCommand.setSelected(value1 * 16 + value2);
							}
						});
				sendMessage(msg, msgDone++);

				// Note mode
				// -range top
				parameter = DeviceParameterHandler.findParameterById(parameters,
						23);
				// Same pattern as the wave range: id 23 gives bounds and the top, id 24 the
				// bottom.
				noteRange.setMinMax(parameter.getLowestValue(),
						parameter.getHightestValue());
				parameter
						.getValue(new DeviceParameterReadWriteCallback() {
							@Override
							public void onResult(int parameterId,
									DeviceParameterValueSize type, int value1,
									int value2) {
								noteRange.setPosH(value1 * 16 + value2);
							}
						});
				sendMessage(msg, msgDone++);

				// -range bottom
				parameter = DeviceParameterHandler.findParameterById(parameters,
						24);
				parameter
						.getValue(new DeviceParameterReadWriteCallback() {
							@Override
							public void onResult(int parameterId,
									DeviceParameterValueSize type, int value1,
									int value2) {
								noteRange.setPosL(value1 * 16 + value2);
							}
						});
				sendMessage(msg, msgDone++);
				// -smoothing
				parameter = DeviceParameterHandler.findParameterById(parameters,
						25);
				noteSmoothing.setMinMax(parameter.getLowestValue(),
						parameter.getHightestValue());
				parameter
						.getValue(new DeviceParameterReadWriteCallback() {
							@Override
							public void onResult(int parameterId,
									DeviceParameterValueSize type, int value1,
									int value2) {
								noteSmoothing.setPos(value1 * 16 + value2);
							}
						});
				sendMessage(msg, msgDone++);
				// -chromatic
				// --on/off
				parameter = DeviceParameterHandler.findParameterById(parameters,
						26);
				parameter
						.getValue(new DeviceParameterReadWriteCallback() {
							@Override
							public void onResult(int parameterId,
									DeviceParameterValueSize type, int value1,
									int value2) {
								// Only value2 decides the flag and value1 is ignored; the wave
								// mode flag at id 29 is read the same way.
								noteChromatic.setBool(value2 != 0);
							}
						});
				sendMessage(msg, msgDone++);
				// --first note
				parameter = DeviceParameterHandler.findParameterById(parameters,
						27);
				parameter
						.getValue(new DeviceParameterReadWriteCallback() {
							@Override
							public void onResult(int parameterId,
									DeviceParameterValueSize type, int value1,
									int value2) {
								firstNoteCount
										.setLeftValue(value1 * 16 + value2);
							}
						});
				sendMessage(msg, msgDone++);
				// --note count
				parameter = DeviceParameterHandler.findParameterById(parameters,
						28);
				parameter
						.getValue(new DeviceParameterReadWriteCallback() {
							@Override
							public void onResult(int parameterId,
									DeviceParameterValueSize type, int value1,
									int value2) {
								firstNoteCount
										.setRightValue(value1 * 16 + value2);
							}
						});
				sendMessage(msg, msgDone++);
				// -wave mode on/off
				parameter = DeviceParameterHandler.findParameterById(parameters,
						29);
				parameter
						.getValue(new DeviceParameterReadWriteCallback() {
							@Override
							public void onResult(int parameterId,
									DeviceParameterValueSize type, int value1,
									int value2) {
								noteWaveModeBool.setBool(value2 != 0);
							}
						});
				sendMessage(msg, msgDone++);

				// Advanced settings

				// -channel
				parameter = DeviceParameterHandler.findParameterById(parameters,
						30);
				parameter
						.getValue(new DeviceParameterReadWriteCallback() {
							@Override
							public void onResult(int parameterId,
									DeviceParameterValueSize type, int value1,
									int value2) {
								// Stored as-is in the 1-based selector that onMessageReceived
								// compares the incoming channel against.
								channel.setValue(value1 * 16 + value2);
							}
						});
				sendMessage(msg, msgDone++);
				// -cc
				parameter = DeviceParameterHandler.findParameterById(parameters,
						31);
				parameter
						.getValue(new DeviceParameterReadWriteCallback() {
							@Override
							public void onResult(int parameterId,
									DeviceParameterValueSize type, int value1,
									int value2) {
								ccno.setValue(value1 * 16 + value2);
							}
						});
				sendMessage(msg, msgDone++);
				// -notvel
				parameter = DeviceParameterHandler.findParameterById(parameters,
						32);
				parameter
						.getValue(new DeviceParameterReadWriteCallback() {
							@Override
							public void onResult(int parameterId,
									DeviceParameterValueSize type, int value1,
									int value2) {
								notvel.setValue(value1 * 16 + value2);
							}
						});
				sendMessage(msg, msgDone++);
				// killmode

				// -wave kill curve
				parameter = DeviceParameterHandler.findParameterById(parameters,
						33);
				parameter
						.getValue(new DeviceParameterReadWriteCallback() {
							@Override
							public void onResult(int parameterId,
									DeviceParameterValueSize type, int value1,
									int value2) {
								// The wave kill duration is used unscaled, while the note kill
								// duration below is multiplied by 100: value1 0 and value2 5 give
								// 5 here but 500 there.
								waveKill.setDuration(value1 * 16 + value2);
							}
						});
				sendMessage(msg, msgDone++);

				parameter = DeviceParameterHandler.findParameterById(parameters,
						34);
				parameter
						.getValue(new DeviceParameterReadWriteCallback() {
							@Override
							public void onResult(int parameterId,
									DeviceParameterValueSize type, int value1,
									int value2) {
								waveKill.setSelectedValue(value1 * 16 + value2);
							}
						});
				sendMessage(msg, msgDone++);
				// -note kill curve

				parameter = DeviceParameterHandler.findParameterById(parameters,
						35);
				parameter
						.getValue(new DeviceParameterReadWriteCallback() {
							@Override
							public void onResult(int parameterId,
									DeviceParameterValueSize type, int value1,
									int value2) {
								noteKill.setDuration((value1 * 16 + value2)
										* 100);
							}
						});
				sendMessage(msg, msgDone++);
				parameter = DeviceParameterHandler.findParameterById(parameters,
						36);
				parameter
						.getValue(new DeviceParameterReadWriteCallback() {
							@Override
							public void onResult(int parameterId,
									DeviceParameterValueSize type, int value1,
									int value2) {
								noteKill.setSelectedValue(value1 * 16 + value2);
							}
						});
				sendMessage(msg, msgDone++);

				// Runs only after all 19 reads, and receives Utility.queue rather than the queue
				// passed to deviceParamsRunnable.
				FirmwareUpdater.handler(Utility.queue);
			}
		};
	}

	/**
	 * Builds a new document on each call from the current view state; numbers and flags become
	 * text through string concatenation, so a flag is written as true or false.
	 */
	@Override
	public Document exportSettings() {
		System.out.println("Save wob settings");
		// create root Element

		Document doc = new Document();
		// WOBSETTINGS holds WAVEMODE, NOTEMODE and ADVANCED, and importSettings looks up the same
		// names, so renaming an element here needs the same change there.
		Element root = new Element("WOBSETTINGS");

		// WAVE MODE
		Element wave = new Element("WAVEMODE");

		Element waveRangeElem = new Element("RANGE");

		waveRangeElem.addContent(new Element("HIGH")
				.addContent(waveRange.getHighPos() + ""));
		waveRangeElem.addContent(new Element("LOW")
				.addContent(waveRange.getLowPos() + ""));
		wave.addContent(waveRangeElem);

		Element waveSmoothingElem = new Element("SMOOTHING");
		waveSmoothingElem.addContent(waveSmoothing.getPos() + "");
		wave.addContent(waveSmoothingElem);

		Element waveCommandElem = new Element("COMMAND");
		waveCommandElem.addContent(waveCommand.getSelectedValue() + "");
		wave.addContent(waveCommandElem);

		root.addContent(wave);

		// NOTE MODE
		Element note = new Element("NOTEMODE");

		Element noteRangeElem = new Element("RANGE");

		noteRangeElem.addContent(new Element("HIGH")
				.addContent(noteRange.getHighPos() + ""));
		noteRangeElem.addContent(new Element("LOW")
				.addContent(noteRange.getLowPos() + ""));
		note.addContent(noteRangeElem);

		Element noteSmoothingElem = new Element("SMOOTHING");
		noteSmoothingElem.addContent(noteSmoothing.getPos() + "");
		note.addContent(noteSmoothingElem);

		Element noteChromElem = new Element("CHROMATIC");
		noteChromElem.addContent(noteChromatic.getBool() + "");
		note.addContent(noteChromElem);

		Element noteFirstNoteElem = new Element("FIRSTNOTE");
		noteFirstNoteElem.addContent(firstNoteCount.getLeftValue() + "");
		note.addContent(noteFirstNoteElem);

		Element noteNoteCountElem = new Element("NOTECOUNT");
		noteNoteCountElem.addContent(firstNoteCount.getRightValue() + "");
		note.addContent(noteNoteCountElem);

		// This WAVEMODE sits inside NOTEMODE and holds the note column flag; it does not clash
		// with the top-level WAVEMODE because getChild looks only one level down.
		Element noteWaveModeElem = new Element("WAVEMODE");
		noteWaveModeElem.addContent(noteWaveModeBool.getBool() + "");
		note.addContent(noteWaveModeElem);

		root.addContent(note);

		// ADVANCED SETTINGS
		Element advanced = new Element("ADVANCED");

		Element midiChannelElem = new Element("MIDICHANNEL");
		midiChannelElem.addContent(channel.getValue() + "");
		advanced.addContent(midiChannelElem);

		Element ccnumberElem = new Element("CCNUMBER");
		ccnumberElem.addContent(ccno.getValue() + "");
		advanced.addContent(ccnumberElem);

		// Curves and durations are written as the kill views report them.
		Element waveKillCurveElem = new Element("WAVEKILLCURVE");
		waveKillCurveElem.addContent(waveKill.getSelectedValue() + "");
		advanced.addContent(waveKillCurveElem);

		Element waveKillDurElem = new Element("WAVEKILLDUR");
		waveKillDurElem.addContent(waveKill.getDuration() + "");
		advanced.addContent(waveKillDurElem);

		Element noteKillCurveElem = new Element("NOTEKILLCURVE");
		noteKillCurveElem.addContent(noteKill.getSelectedValue() + "");
		advanced.addContent(noteKillCurveElem);

		Element noteKillDurElem = new Element("NOTEKILLDUR");
		noteKillDurElem.addContent(noteKill.getDuration() + "");
		advanced.addContent(noteKillDurElem);

		Element startmodeElem = new Element("STARTMODE");
		startmodeElem.addContent(start.getSelectedValue() + "");
		advanced.addContent(startmodeElem);

		Element noteVelElem = new Element("NOTEVELOCITY");
		noteVelElem.addContent(notvel.getValue() + "");
		advanced.addContent(noteVelElem);

		root.addContent(advanced);

		doc.setRootElement(root);

		return doc;
	}

	/**
	 * A document whose root is not WOBSETTINGS changes nothing. A missing WAVEMODE, NOTEMODE or
	 * ADVANCED block leaves that group of views as it was.
	 */
	@Override
	public void importSettings(Document doc) {
		System.out.println("Import wob settings");

		Element rootNode = doc.getRootElement();

		if (!rootNode.getName().equals("WOBSETTINGS"))
			return;

		// The range and smoothing pairs linked in init are unlinked before any stored value is
		// applied, and this method does not link them again.
		waveRange.setLinkActive(false);
		noteRange.setLinkActive(false);
		waveSmoothing.setLinkActive(false);
		noteSmoothing.setLinkActive(false);

		Element wave = rootNode.getChild("WAVEMODE");
		if (wave != null) {
			// Without a RANGE element the range keeps its ends; other children are passed on even
			// when absent, in which case JDOM's getChildText gives null.
			Element range = wave.getChild("RANGE");
			if (range != null) {
				waveRange.updateHighLow(range.getChildText("LOW"),
						range.getChildText("HIGH"));
			}
			waveSmoothing.updateValue(wave.getChildText("SMOOTHING"));
			waveCommand.updateSelectedValue(wave.getChildText("COMMAND"));
		}

		Element note = rootNode.getChild("NOTEMODE");
		if (note != null) {
			Element range = note.getChild("RANGE");
			if (range != null) {
				noteRange.updateHighLow(range.getChildText("LOW"),
						range.getChildText("HIGH"));
			}
			noteSmoothing.updateValue(note.getChildText("SMOOTHING"));
			noteChromatic.updateBoolean(note.getChildText("CHROMATIC"));
			firstNoteCount.updateLeftValue(note.getChildText("FIRSTNOTE"));
			firstNoteCount.updateRightValue(note.getChildText("NOTECOUNT"));
			noteWaveModeBool.updateBoolean(note.getChildText("WAVEMODE"));
		}

		Element advanced = rootNode.getChild("ADVANCED");
		if (advanced != null) {
			channel.updateValue(advanced.getChildText("MIDICHANNEL"));
			ccno.updateValue(advanced.getChildText("CCNUMBER"));
			start.updateSelectedValue(advanced.getChildText("STARTMODE"));
			notvel.updateValue(advanced.getChildText("NOTEVELOCITY"));
			waveKill.updateSelectedValue(advanced
					.getChildText("WAVEKILLCURVE"));
			waveKill.updateDuration(advanced.getChildText("WAVEKILLDUR"));
			noteKill.updateSelectedValue(advanced
					.getChildText("NOTEKILLCURVE"));
			noteKill.updateDuration(advanced.getChildText("NOTEKILLDUR"));
		}

	}

	/**
	 * Shows the channel 1-based, matching the selector's numbering, followed by both data bytes.
	 */
	private String decodeShortMessage(ShortMessage sm) {
		String strMessage = "Channel: " + (sm.getChannel() + 1)
				+ ", control change " + sm.getData1() + " value: "
				+ sm.getData2();
		return strMessage;
	}

	/**
	 * Decode a system exclusive message.
	 */
	private String decodeSysEx(SysexMessage sm) {
		// Any status other than 0xF0 or 0xF7 leaves the result null.
		byte[] abData = sm.getData();
		String strMessage = null;

		if (sm.getStatus() == 0xF0)
			strMessage = "Sysex message: F0" + getHexString(abData);
		else if (sm.getStatus() == 0xF7)
			strMessage = "Continued Sysex message F7" + getHexString(abData);
		return strMessage;
	}

	/**
	 * Indexed by a 4-bit value to give one uppercase hex digit.
	 */
	private static char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7',
			'8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	/**
	 * Each byte becomes a space and two hex digits, hence three characters reserved per byte.
	 * Masking before the shift keeps a negative byte in 0..255 form, so 0xB7 (-73) prints as B7;
	 * an empty array gives an empty string.
	 */
	private static String getHexString(byte[] aByte) {
		StringBuffer sbuf = new StringBuffer(aByte.length * 3 + 2);
		for (int i = 0; i < aByte.length; i++) {
			sbuf.append(' ');
			sbuf.append(hexDigits[(aByte[i] & 0xf0) >> 4]);
			sbuf.append(hexDigits[aByte[i] & 0x0f]);
		}
		return new String(sbuf);
	}

	/**
	 * menuOffset is the left edge of the wave column, menuOffset + xOffset that of the note
	 * column, and xOffset * 3 the width of the advanced block.
	 */
	int xOffset = 270, menuOffset = 330;

	/**
	 * Places every view relative to screen.viewHeight, gives each its device parameter number and
	 * default, links the paired controls, and builds the advanced block last.
	 */
	@Override
	public void init() {
		int viewHeight = (int) screen.viewHeight;

		// Two empty views mark the content's vertical extent, at viewHeight and at viewHeight -
		// 1005.
		EmptyView top = new EmptyView(screen, menuOffset, viewHeight);
		screen.addChild(top);
		EmptyView bottom = new EmptyView(screen, menuOffset, viewHeight
				- 1005);
		screen.addChild(bottom);

		// wave mode
		SimpleText WaveText = new SimpleText(screen, 15 + menuOffset,
				viewHeight - 175, "WAVE MODE");
		WaveText.setSize(DrawElements.ttf18);
		WaveText.setSize(160, 45);
		WaveText.setDescription("WAVE MODE",
				"Move your hands up and\ndown to control effects\nand parameters.");
		screen.addChild(WaveText);

		waveRange = new RangeSliderView(screen, menuOffset, viewHeight - 480,
				0, 100, "set range");
		// Defaults of 0 and 60 in a 0..100 span hold until the device runnable or an import
		// replaces them; ids 19 and 20 match the runnable's reads for top and bottom.
		waveRange.setPos(0, 60);
		waveRange.setParamNrHigh(19);
		waveRange.setParamNrLow(20);
		waveRange
				.setDescription(
						"set range",
						"Drag the dots to set\nthe minimum and maximum\nheight of the beam.");
		screen.addChild(waveRange);

		waveSmoothing = new SliderView(screen, menuOffset,
				viewHeight - (180 + 435), 0, 100, "smoothing");
		waveSmoothing.setPos(55);
		waveSmoothing.setParamNr(21);
		waveSmoothing
				.setDescription(
						"smoothing",
						"Smoothing smooths out all\nmovements by taking an\naverage of your move-\nments.");
		waveSmoothing.setLinkDesc("link",
				"Press link to set the same\nsmoothing values in both\nmodes.");
		screen.addChild(waveSmoothing);

		waveCommand = new OptionView(screen, menuOffset, viewHeight - 720,
				"command type");
		waveCommand.setDescription("command type",
				"The type of command you\nsend to your software.");
		// Option values 0 and 1 are the numbers a read of parameter 22 selects.
		waveCommand.addOption("cc", 0);
		waveCommand.setOptionDesc("cc", "cc", "Control Change command\ntype.");
		waveCommand.addOption("pitch bend", 1);
		waveCommand.setOptionDesc("pitch bend", "pitch bend",
				"Pitch bend command type.");
		waveCommand.setSelected("cc");
		waveCommand.setParamNr(22);
		screen.addChild(waveCommand);

		// Note mode
		SimpleText NoteText = new SimpleText(screen, 15 + xOffset + menuOffset,
				viewHeight - 175, "NOTE MODE");
		NoteText.setSize(DrawElements.ttf18);
		NoteText.setSize(160, 45);
		NoteText.setDescription("NOTE MODE",
				"Move your hand above the\nwob to trigger notes and\nsamples.");
		screen.addChild(NoteText);

		noteRange = new RangeSliderView(screen, menuOffset + xOffset,
				viewHeight - 480, 0, 100, "set range");
		noteRange.setPos(0, 60);
		noteRange.setParamNrHigh(23);
		noteRange.setParamNrLow(24);
		noteRange
				.setDescription(
						"set range",
						"Drag the dots to set\nthe minimum and maximum\nheight of the beam.");
		screen.addChild(noteRange);

		noteSmoothing = new SliderView(screen, menuOffset + xOffset,
				viewHeight - (180 + 435), 0, 100, "smoothing");
		noteSmoothing.setPos(55);
		noteSmoothing.setParamNr(25);
		noteSmoothing
				.setDescription(
						"smoothing",
						"Smoothing smooths out all\nmovements by taking an\naverage of your move-\nments.");
		noteSmoothing.setLinkDesc("link",
				"Press link to set the same\nsmoothing values in both\nmodes.");
		screen.addChild(noteSmoothing);

		noteChromatic = new BooleanView(screen, menuOffset + xOffset,
				viewHeight - 675, "chromatic");
		noteChromatic.setBool(true);
		noteChromatic.setParamNr(26);
		noteChromatic
				.setDescription(
						"chromatic",
						"Set the note range\nto trigger any note, or\nactivate chomatic mode to\ntrigger notes on a chromatic\nscale.");
		screen.addChild(noteChromatic);

		// The note count is limited to 1..49, default 16; with the first note it sets the span
		// used in onMessageReceived.
		firstNoteCount = new DualSelectorView(screen, menuOffset + xOffset,
				viewHeight - 765, "first note", "note count");
		firstNoteCount.setLeftMode(false);
		firstNoteCount.setLeftParamNr(27);
		firstNoteCount.setRightMode(true);
		firstNoteCount.setRightMinMax(1, 49);
		firstNoteCount.setRightValue(16);
		firstNoteCount.setRightParamNr(28);
		firstNoteCount
				.setLeftDesc("first note", "Set the first note in the\nbeam above the wob's\neye.");
		firstNoteCount
				.setRightDesc(
						"note count",
						"Set the amount of notes\nyou would like to spread\nout over the height of the\nbeam.");
		screen.addChild(firstNoteCount);

		noteWaveModeBool = new BooleanView(screen, menuOffset + xOffset,
				viewHeight - 825, "wave mode");
		noteWaveModeBool.setBool(false);
		noteWaveModeBool.setParamNr(29);
		// Toggling this flag hides both live markers; neither shows again until a new message sets
		// it visible.
		noteWaveModeBool.setAction(new Action() {
			@Override
			public void onTrigger() {
				noteRange.setRealTimeVisible(false);
				waveRange.setRealTimeVisible(false);
			}
		});
		noteWaveModeBool.setDescription("wave mode",
				"Turn wave mode on or off\nwhile in note mode.");
		screen.addChild(noteWaveModeBool);

		// Each smoothing slider and each range is linked to its partner in both directions, and
		// forceLink is set on both before the links are added.
		waveSmoothing.forceLink(true);
		noteSmoothing.forceLink(true);
		waveSmoothing.addLink(noteSmoothing);
		noteSmoothing.addLink(waveSmoothing);

		waveRange.forceLink(true);
		noteRange.forceLink(true);
		waveRange.addLink(noteRange);
		noteRange.addLink(waveRange);

		// ADVANCED SETTINGS

		setupSettings();
	}

	/**
	 * The advanced views are created with the container, not the screen, as parent, and added to
	 * it.
	 */
	private void setupSettings() {
		int viewHeight = (int) screen.viewHeight;

		AdvancedContainerView settings = new AdvancedContainerView(screen,
				menuOffset, viewHeight - 945, xOffset * 3, 50);
		settings.setDescription("advanced settings",
				"Click for more advanced\nsettings.");
		settings.largeSize += 50;
		screen.addChild(settings);

		// channel and ccno sit in column 0, while notvel and noteKill sit at xOffset.
		channel = new SelectorView(settings, 0, 330, "midi channel");
		channel.setMode(true);
		channel.setMinMax(1, 16);
		channel.setValue(1);
		channel.setParamNr(30);
		channel.setDescription("midi channel", "Change the midi channel.");
		settings.addChild(channel);

		notvel = new SelectorView(settings, xOffset, 330, "note velocity");
		notvel.setMode(true);
		// Velocity 1..127, default 127; a message counts as a note only when its data2 equals this
		// value.
		notvel.setMinMax(1, 127);
		notvel.setValue(127);
		notvel.setParamNr(32);
		notvel.setDescription("note velocity", "Set the velocity of all\nnotes.");
		settings.addChild(notvel);

		ccno = new SelectorView(settings, 0, 270, "cc controller no.");
		ccno.setMode(true);
		// Controller number limited to 1..16, default 16; onMessageReceived matches it against
		// data1.
		ccno.setMinMax(1, 16);
		ccno.setValue(16);
		ccno.setParamNr(31);
		ccno.setDescription("cc controller no.", "Change the controller\nnumber.");
		settings.addChild(ccno);

		// Ids 33 and 35 go through setBoxParamNr and 34 and 36 through setParamNr; the runnable
		// writes 33 and 35 to the durations and 34 and 36 to the selected curves.
		waveKill = new KillModeContainerView(settings, 0, 165,
				"kill mode curve (ms)", true);
		waveKill.setBoxParamNr(33);
		waveKill.setParamNr(34);
		waveKill.setDescription("kill mode curve",
				"These curves indicate how\nthe input value will drop\nback to zero in millisec-\nonds. ");
		settings.addChild(waveKill);
		noteKill = new KillModeContainerView(settings, xOffset, 165,
				"kill mode curve (ms)", true);
		noteKill.setBoxParamNr(35);
		noteKill.setParamNr(36);
		noteKill.setDescription("kill mode curve",
				"These curves indicate how\nthe input value will drop\nback to zero in millisec-\nonds. ");
		settings.addChild(noteKill);

		start = new OptionView(settings, 0, 60, "default start mode");
		start.setDescription("default start mode",
				"Choose the mode you\nwant to start with when\nswitching on the wob.");
		start.addOption("wave mode", 0);
		start.setOptionDesc("wave mode", "wave mode",
				"Move your hands up and\ndown to control effects\nand parameters.");
		start.addOption("note mode", 1);
		start.setOptionDesc("note mode", "note mode",
				"Move your hand above the\nwob to trigger notes and\nsamples.");
		// Start mode values are 0 for wave and 1 for note, read back from parameter 18.
		start.setSelected("wave mode");
		start.setParamNr(18);
		settings.addChild(start);

		// Hidden and inactive, but still added, so the container has a child at y 40.
		SimpleText bottom = new SimpleText(settings, 0, 40, "");
		bottom.setSize(DrawElements.ttf18);
		bottom.setVisible(false);
		bottom.setActive(false);
		settings.addChild(bottom);

		// The screen must be a ScrollView here or the cast throws ClassCastException; scrolling to
		// 1.0 happens only after the advanced block has been added.
		ScrollView sscreen = ((ScrollView) screen);
		sscreen.scrollTo(1.0f);

	}

}

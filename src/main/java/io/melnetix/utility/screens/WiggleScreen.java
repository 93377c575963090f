/*
 * Builds a settings screen for three axes: each axis has an angle range dial, a smoothing slider
 * and a command-type chooser, and an advanced block holds MIDI channel, controller number, kill
 * curve and duration, start mode and note velocity. init lays out the views and binds each one to
 * a numbered device parameter. deviceParamsRunnable reads those same numbers from the device into
 * the views while posting progress messages on a queue. Incoming MIDI values are shown live on the
 * matching angle dial. exportSettings and importSettings map view state to and from an XML tree
 * with matching element names, and placeSettings shifts the advanced block when any axis enters or
 * leaves "notes".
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
import io.melnetix.utility.views.CircleRangeView;
import io.melnetix.utility.views.EmptyView;
import io.melnetix.utility.views.KillModeContainerView;
import io.melnetix.utility.views.OptionView;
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
 * The views held below are the only store of setting values; the device read, the live MIDI
 * display, export and import all go through their getters and setters.
 */
public class WiggleScreen extends Screen {

	/**
	 * Each angle dial stores its position with a visual offset of 180 added in init, so the value
	 * the device sees is the position minus 180.
	 */
	private CircleRangeView xAngle;
	private SliderView xSmoothing;
	private OptionView xCommand;

	private CircleRangeView yAngle;
	private SliderView ySmoothing;
	private OptionView yCommand;

	private CircleRangeView zAngle;
	private SliderView zSmoothing;
	private OptionView zCommand;

	/**
	 * The channel selectors hold 1-based MIDI channels (1..16 in init) and the controller
	 * selectors hold 1..127; onMessageReceived matches incoming messages against both.
	 */
	private SelectorView channelX;
	private SelectorView channelY;
	private SelectorView channelZ;
	private SelectorView ccnoX;
	private SelectorView ccnoY;
	private SelectorView ccnoZ;
	/**
	 * Kill curve and duration per axis; the duration is held as the device's value multiplied by
	 * 100.
	 */
	private KillModeContainerView xKill;
	private KillModeContainerView yKill;
	private KillModeContainerView zKill;
	/**
	 * Default start mode chooser (kill mode 0, live mode 1), bound to device parameter 18.
	 */
	private OptionView start;
	/**
	 * Single note velocity selector, bound to device parameter 52.
	 */
	private SelectorView notvel;
	
	
	/**
	 * The screen is hidden before init builds and wires all of its views.
	 */
	public WiggleScreen() {
		super();
		this.screen.setVisible(false);
		init();

	}

	
	/**
	 * Mirrors an incoming controller value on the matching axis dial. The status argument plus one
	 * is compared with the 1-based channel selector, and the channel argument is compared with the
	 * controller number selector. Because of the else-if chain, only the first matching axis in X,
	 * Y, Z order is updated when two axes share both values. data1 is taken as 0..127 and scales
	 * the span between 180 and the dial's set position. A message that matches no axis is only
	 * printed.
	 */
	@Override
	public void onMessageReceived(int status, int channel, int data1, long timeStamp) {
		System.out.println("Message Received from wiggle : " + status + ", " + channel + ", " + data1);
		
		if(status + 1 == channelX.getValue() && channel == ccnoX.getValue()) {
			// Span from the 180 baseline to the set end: position 270 gives 90. With data1 64 the
			// fraction is 64/127 ≈ 0.504, and 90 × 0.504 = 45.35, which truncates to 45, so the
			// live marker goes to 225. data1 0 gives 180 and data1 127 gives the full 270.
			float range = xAngle.getPos() - 180;
			float percentage = (data1 / 127.0f);
			xAngle.setRealTimePos(180 + (int)(range * percentage));
			xAngle.setRealTimeVisible(true);
		} else
		if(status + 1 == channelY.getValue() && channel == ccnoY.getValue()) {
			// Same mapping as for X, using the Y dial's own position.
			float range = yAngle.getPos() - 180;
			float percentage = (data1 / 127.0f);
			yAngle.setRealTimePos(180 + (int)(range * percentage));
			yAngle.setRealTimeVisible(true);
		} else
		if(status + 1 == channelZ.getValue() && channel == ccnoZ.getValue()) {
			// Same mapping again, against the Z dial.
			float range = zAngle.getPos() - 180;
			float percentage = (data1 / 127.0f);
			zAngle.setRealTimePos(180 + (int)(range * percentage));
			zAngle.setRealTimeVisible(true);
		}
	}
	
	/**
	 * Returns work that pulls every setting on this screen from the device, with queue as its
	 * progress channel. For each id it looks the parameter up in the list from
	 * DeviceParameterHandler and, where the view has bounds, sets them from the parameter. It then
	 * asks for the value through a callback that combines value1 * 16 + value2, so value1 1 and
	 * value2 5 give 21. Each step posts an ItemsDone message: 33 posts carry counts 0 through 32
	 * against a fixed total of 32, so the last post marks completion.
	 */
	@Override
	public Runnable deviceParamsRunnable(final BlockingQueue<Message> queue) {
		return new Runnable() {
			@Override
			public void run() {
				//retrieve settings
				Message msg = new Message();
				// Total reported with every progress message; it equals the last count posted
				// (32), so adding or removing a sendMessage call means changing this number for
				// progress to end exactly at the total.
				msg.val2 = 32;
				int msgDone = 0;
				// Fetched once up front, so every lookup below searches the same list.
				ArrayList<DeviceParameter> parameters = DeviceParameterHandler.getDeviceParameters(Utility.deviceHandler);
				// First post, with count 0, sent before any parameter is read.
				sendMessage(msg, msgDone++);
				DeviceParameter parameter;
				//StartMode b#18
				parameter = DeviceParameterHandler.findParameterById(parameters, 18);
				parameter.getValue(new DeviceParameterReadWriteCallback() {
					public void onResult(int parameterId,
							DeviceParameterValueSize type, int value1,
							int value2) {
						// For the two options added in init, index and value coincide (0 kill
						// mode, 1 live mode), so the combined number selects the right option
						// either way.
						start.setSelected(value1 * 16 + value2);
					}
				});sendMessage(msg, msgDone++);
				
				//xaxis
				//range b#21
				sendMessage(msg, msgDone++);
				// Range ids for the axes are 21, 28 and 35, matching setParamNr in init; changing
				// one side needs the other changed too.
				parameter = DeviceParameterHandler.findParameterById(parameters, 21);
				parameter.getValue(new DeviceParameterReadWriteCallback() {
					public void onResult(int parameterId,
							DeviceParameterValueSize type, int value1,
							int value2) {
						// The device value is stored with the visual offset added: device 90 with
						// offset 180 gives position 270, which is init's default. exportSettings
						// subtracts the offset again.
						xAngle.setPos(xAngle.getVisualOffset() + value1 * 16 + value2);
					}
				});sendMessage(msg, msgDone++);
				//smoothing b#23
				parameter = DeviceParameterHandler.findParameterById(parameters, 23);
				// Bounds come from the device parameter and are set before the value is requested;
				// they replace the 0..100 given in init.
				xSmoothing.setMinMax(parameter.getLowestValue(), parameter.getHightestValue());
				parameter.getValue(new DeviceParameterReadWriteCallback() {
					public void onResult(int parameterId,
							DeviceParameterValueSize type, int value1,
							int value2) {
						xSmoothing.setPos(value1 * 16 + value2);
					}
				});sendMessage(msg, msgDone++);
				//command type b#24
				parameter = DeviceParameterHandler.findParameterById(parameters, 24);
				parameter.getValue(new DeviceParameterReadWriteCallback() {
					public void onResult(int parameterId,
							DeviceParameterValueSize type, int value1,
							int value2) {
						// Values 0, 1 and 2 were registered for cc, pitch bend and notes in init,
						// in that order.
						xCommand.setSelected(value1 * 16 + value2);
					}
				});sendMessage(msg, msgDone++);
				//bonus b#25
				parameter = DeviceParameterHandler.findParameterById(parameters, 25);
				parameter.getValue(new DeviceParameterReadWriteCallback() {
					public void onResult(int parameterId,
							DeviceParameterValueSize type, int value1,
							int value2) {
						// Only value2 is tested here: any nonzero value2 turns the chromatic flag
						// on, and value1 plays no part.
						xCommand.setChromaticBoolean(value2 != 0);
					}
				});sendMessage(msg, msgDone++);
				//note b#26
				parameter = DeviceParameterHandler.findParameterById(parameters, 26);
				sendMessage(msg, msgDone++);
				//yaxis
				//range b#28
				parameter = DeviceParameterHandler.findParameterById(parameters, 28);
				parameter.getValue(new DeviceParameterReadWriteCallback() {
					public void onResult(int parameterId,
							DeviceParameterValueSize type, int value1,
							int value2) {
						yAngle.setPos(yAngle.getVisualOffset() + value1 * 16 + value2);
					}
				});sendMessage(msg, msgDone++);
				//smoothing b#30
				parameter = DeviceParameterHandler.findParameterById(parameters, 30);
				ySmoothing.setMinMax(parameter.getLowestValue(), parameter.getHightestValue());
				parameter.getValue(new DeviceParameterReadWriteCallback() {
					public void onResult(int parameterId,
							DeviceParameterValueSize type, int value1,
							int value2) {
						ySmoothing.setPos(value1 * 16 + value2);
					}
				});sendMessage(msg, msgDone++);
				//command type b#31
				parameter = DeviceParameterHandler.findParameterById(parameters, 31);
				parameter.getValue(new DeviceParameterReadWriteCallback() {
					public void onResult(int parameterId,
							DeviceParameterValueSize type, int value1,
							int value2) {
						yCommand.setSelected(value1 * 16 + value2);
					}
				});sendMessage(msg, msgDone++);
				//bonus b#32
				parameter = DeviceParameterHandler.findParameterById(parameters, 32);
				parameter.getValue(new DeviceParameterReadWriteCallback() {
					public void onResult(int parameterId,
							DeviceParameterValueSize type, int value1,
							int value2) {
						yCommand.setChromaticBoolean(value2 != 0);
					}
				});sendMessage(msg, msgDone++);
				//note b#33
				parameter = DeviceParameterHandler.findParameterById(parameters, 33);
				sendMessage(msg, msgDone++);
				//zaxis
				//range b#35
				parameter = DeviceParameterHandler.findParameterById(parameters, 35);
				parameter.getValue(new DeviceParameterReadWriteCallback() {
					public void onResult(int parameterId,
							DeviceParameterValueSize type, int value1,
							int value2) {
						zAngle.setPos(zAngle.getVisualOffset() + value1 * 16 + value2);
					}
				});sendMessage(msg, msgDone++);
				//smoothing b#37
				parameter = DeviceParameterHandler.findParameterById(parameters, 37);
				zSmoothing.setMinMax(parameter.getLowestValue(), parameter.getHightestValue());
				parameter.getValue(new DeviceParameterReadWriteCallback() {
					public void onResult(int parameterId,
							DeviceParameterValueSize type, int value1,
							int value2) {
						zSmoothing.setPos(value1 * 16 + value2);
					}
				});sendMessage(msg, msgDone++);
				//command type b#38
				parameter = DeviceParameterHandler.findParameterById(parameters, 38);
				parameter.getValue(new DeviceParameterReadWriteCallback() {
					public void onResult(int parameterId,
							DeviceParameterValueSize type, int value1,
							int value2) {
						zCommand.setSelected(value1 * 16 + value2);
					}
				});sendMessage(msg, msgDone++);
				//bonus b#39
				parameter = DeviceParameterHandler.findParameterById(parameters, 39);
				parameter.getValue(new DeviceParameterReadWriteCallback() {
					public void onResult(int parameterId,
							DeviceParameterValueSize type, int value1,
							int value2) {
						zCommand.setChromaticBoolean(value2 != 0);
					}
				});sendMessage(msg, msgDone++);
				//advancedxaxis
				//channelinput b#40
				parameter = DeviceParameterHandler.findParameterById(parameters, 40);
				// These bounds from the device replace the 1..16 set in init, and
				// onMessageReceived compares incoming messages against whatever value ends up
				// here.
				channelX.setMinMax(parameter.getLowestValue(), parameter.getHightestValue());
				parameter.getValue(new DeviceParameterReadWriteCallback() {
					public void onResult(int parameterId,
							DeviceParameterValueSize type, int value1,
							int value2) {
						channelX.setValue(value1 * 16 + value2);
					}
				});sendMessage(msg, msgDone++);
				//ccnoinput b#41
				parameter = DeviceParameterHandler.findParameterById(parameters, 41);
				ccnoX.setMinMax(parameter.getLowestValue(), parameter.getHightestValue());
				parameter.getValue(new DeviceParameterReadWriteCallback() {
					public void onResult(int parameterId,
							DeviceParameterValueSize type, int value1,
							int value2) {
						ccnoX.setValue(value1 * 16 + value2);
					}
				});sendMessage(msg, msgDone++);
				//curve b#42
				parameter = DeviceParameterHandler.findParameterById(parameters, 42);
				parameter.getValue(new DeviceParameterReadWriteCallback() {
					public void onResult(int parameterId,
							DeviceParameterValueSize type, int value1,
							int value2) {
						// Kill curve ids are 42, 46 and 50 and duration ids are 43, 47 and 51,
						// matching setParamNr and setBoxParamNr in init.
						xKill.setSelected(value1 * 16 + value2);
					}
				});sendMessage(msg, msgDone++);
				//duration b#43
				parameter = DeviceParameterHandler.findParameterById(parameters, 43);
				parameter.getValue(new DeviceParameterReadWriteCallback() {
					public void onResult(int parameterId,
							DeviceParameterValueSize type, int value1,
							int value2) {
						// Durations are scaled by 100 on the way in, so device value 5 becomes 500
						// in the view; exportSettings writes this scaled figure, not the device
						// value.
						xKill.setDuration((value1 * 16 + value2)*100);
					}
				});sendMessage(msg, msgDone++);
				//advancedyaxis
				//channelinput b#44
				parameter = DeviceParameterHandler.findParameterById(parameters, 44);
				channelY.setMinMax(parameter.getLowestValue(), parameter.getHightestValue());
				parameter.getValue(new DeviceParameterReadWriteCallback() {
					public void onResult(int parameterId,
							DeviceParameterValueSize type, int value1,
							int value2) {
						channelY.setValue(value1 * 16 + value2);
					}
				});sendMessage(msg, msgDone++);
				//ccnoinput b#45
				parameter = DeviceParameterHandler.findParameterById(parameters, 45);
				ccnoY.setMinMax(parameter.getLowestValue(), parameter.getHightestValue());
				parameter.getValue(new DeviceParameterReadWriteCallback() {
					public void onResult(int parameterId,
							DeviceParameterValueSize type, int value1,
							int value2) {
						ccnoY.setValue(value1 * 16 + value2);
					}
				});sendMessage(msg, msgDone++);
				//curve b#46
				parameter = DeviceParameterHandler.findParameterById(parameters, 46);
				parameter.getValue(new DeviceParameterReadWriteCallback() {
					public void onResult(int parameterId,
							DeviceParameterValueSize type, int value1,
							int value2) {
						yKill.setSelected(value1 * 16 + value2);
					}
				});sendMessage(msg, msgDone++);
				//duration b#47
				parameter = DeviceParameterHandler.findParameterById(parameters, 47);
				parameter.getValue(new DeviceParameterReadWriteCallback() {
					public void onResult(int parameterId,
							DeviceParameterValueSize type, int value1,
							int value2) {
						yKill.setDuration((value1 * 16 + value2)*100);
					}
				});sendMessage(msg, msgDone++);
				//advancedzaxis
				//channelinput b#48
				parameter = DeviceParameterHandler.findParameterById(parameters, 48);
				channelZ.setMinMax(parameter.getLowestValue(), parameter.getHightestValue());
				parameter.getValue(new DeviceParameterReadWriteCallback() {
					public void onResult(int parameterId,
							DeviceParameterValueSize type, int value1,
							int value2) {
						channelZ.setValue(value1 * 16 + value2);
					}
				});sendMessage(msg, msgDone++);
				//ccnoinput b#49
				parameter = DeviceParameterHandler.findParameterById(parameters, 49);
				ccnoZ.setMinMax(parameter.getLowestValue(), parameter.getHightestValue());
				parameter.getValue(new DeviceParameterReadWriteCallback() {
					public void onResult(int parameterId,
							DeviceParameterValueSize type, int value1,
							int value2) {
						ccnoZ.setValue(value1 * 16 + value2);
					}
				});sendMessage(msg, msgDone++);
				//curve b#50
				parameter = DeviceParameterHandler.findParameterById(parameters, 50);
				parameter.getValue(new DeviceParameterReadWriteCallback() {
					public void onResult(int parameterId,
							DeviceParameterValueSize type, int value1,
							int value2) {
						zKill.setSelected(value1 * 16 + value2);
					}
				});sendMessage(msg, msgDone++);
				//duration b#51
				parameter = DeviceParameterHandler.findParameterById(parameters, 51);
				parameter.getValue(new DeviceParameterReadWriteCallback() {
					public void onResult(int parameterId,
							DeviceParameterValueSize type, int value1,
							int value2) {
						zKill.setDuration((value1 * 16 + value2)*100);
					}
				});sendMessage(msg, msgDone++);
				//misc
				//notevelocity b#52
				parameter = DeviceParameterHandler.findParameterById(parameters, 52);
				// Bounds from the device replace the 1..127 set in init.
				notvel.setMinMax(parameter.getLowestValue(), parameter.getHightestValue());
				parameter.getValue(new DeviceParameterReadWriteCallback() {
					public void onResult(int parameterId,
							DeviceParameterValueSize type, int value1,
							int value2) {
						notvel.setValue(value1 * 16 + value2);
					}
				});sendMessage(msg, msgDone++);
				//snotestart b#53
				parameter = DeviceParameterHandler.findParameterById(parameters, 53);
				parameter.getValue(new DeviceParameterReadWriteCallback() {
					public void onResult(int parameterId,
							DeviceParameterValueSize type, int value1,
							int value2) {
						// Start note ids 53, 54 and 55 go to the X, Y and Z command views,
						// matching setStartNoteParamNr in init.
						xCommand.setStartNoteValue(value1 * 16 + value2);
					}
				});sendMessage(msg, msgDone++);
				//snotestart b#54
				parameter = DeviceParameterHandler.findParameterById(parameters, 54);
				parameter.getValue(new DeviceParameterReadWriteCallback() {
					public void onResult(int parameterId,
							DeviceParameterValueSize type, int value1,
							int value2) {
						yCommand.setStartNoteValue(value1 * 16 + value2);
					}
				});sendMessage(msg, msgDone++);
				//snotestart b#55
				parameter = DeviceParameterHandler.findParameterById(parameters, 55);
				parameter.getValue(new DeviceParameterReadWriteCallback() {
					public void onResult(int parameterId,
							DeviceParameterValueSize type, int value1,
							int value2) {
						zCommand.setStartNoteValue(value1 * 16 + value2);
					}
				});sendMessage(msg, msgDone++);
				//call this to update the position of the settings
				placeSettings(false);
				
				// Runs last. Before it, placeSettings(false) has moved the advanced block without
				// animation, based on the command types as they stand at that point. This call is
				// handed the shared Utility.queue, not the queue argument.
				FirmwareUpdater.handler(Utility.queue);
			}
			// Posts a new ItemsDone message for each step, with the running count in val1 and the
			// total taken from msg.val2; put blocks while the queue is full. If the thread is
			// interrupted, the stack trace is printed, that step's message is not queued, and the
			// run carries on.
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
		};
	}
	/**
	 * Copies the view state into a new XML document rooted at WIGGLESETTINGS. XAXIS, YAXIS and
	 * ZAXIS each hold RANGE, SMOOTHING, COMMAND, CHROMATIC and STARTNOTE. ADVANCED holds the
	 * channels, controller numbers, kill curves and durations, start mode and note velocity. Every
	 * value is written as text by string concatenation. Element names must stay in step with
	 * importSettings, which looks the same names up.
	 */
	@Override
	public Document exportSettings() {
		System.out.println("Save wiggle settings");
		Document doc = new Document();
		Element root = new Element("WIGGLESETTINGS");
		//x axis
		Element xaxis = new Element("XAXIS");
		//range
		Element range = new Element("RANGE");
		// Range is stored without the visual offset: position 270 minus offset 180 writes "90",
		// the same figure the device read supplies. The int cast drops any fraction.
		range.addContent((int)(xAngle.getPos() - xAngle.getVisualOffset())+"");
		xaxis.addContent(range);
		//smoothing
		Element smoothing = new Element("SMOOTHING");
		smoothing.addContent(xSmoothing.getPos()+"");
		xaxis.addContent(smoothing);
		//command type
		Element command = new Element("COMMAND");
		command.addContent(xCommand.getSelectedValue()+"");
		xaxis.addContent(command);
		
		//bonus bool
		Element chrom = new Element("CHROMATIC");
		chrom.addContent(xCommand.getChromaticBoolValue()+"");
		xaxis.addContent(chrom);
		
		//start note 
		Element note = new Element("STARTNOTE");
		note.addContent(xCommand.getStartNoteValue()+"");
		xaxis.addContent(note);
		
		// Each axis element is attached as soon as it is filled, so the tree holds X, Y and Z in
		// that order, followed by ADVANCED.
		root.addContent(xaxis);
		
		//y axis
		Element yaxis = new Element("YAXIS");
		//range
		Element yrange = new Element("RANGE");
		yrange.addContent((int)(yAngle.getPos() - yAngle.getVisualOffset())+"");
		yaxis.addContent(yrange);
		//smoothing
		Element ysmoothing = new Element("SMOOTHING");
		ysmoothing.addContent(ySmoothing.getPos()+"");
		yaxis.addContent(ysmoothing);
		//command type
		Element ycommand = new Element("COMMAND");
		ycommand.addContent(yCommand.getSelectedValue()+"");
		yaxis.addContent(ycommand);
		
		//bonus bool
		Element ychrom = new Element("CHROMATIC");
		ychrom.addContent(yCommand.getChromaticBoolValue()+"");
		yaxis.addContent(ychrom);
				
		//start note 
		Element ynote = new Element("STARTNOTE");
		ynote.addContent(yCommand.getStartNoteValue()+"");
		yaxis.addContent(ynote);
		
		root.addContent(yaxis);
		
		//z axis
		Element zaxis = new Element("ZAXIS");
		//range
		Element zrange = new Element("RANGE");
		zrange.addContent((int)(zAngle.getPos() - zAngle.getVisualOffset())+"");
		zaxis.addContent(zrange);
		//smoothing
		Element zsmoothing = new Element("SMOOTHING");
		zsmoothing.addContent(zSmoothing.getPos()+"");
		zaxis.addContent(zsmoothing);
		//command type
		Element zcommand = new Element("COMMAND");
		zcommand.addContent(zCommand.getSelectedValue()+"");
		zaxis.addContent(zcommand);
		
		//bonus bool
		Element zchrom = new Element("CHROMATIC");
		zchrom.addContent(zCommand.getChromaticBoolValue()+"");
		zaxis.addContent(zchrom);
		
		//start note 
		Element znote = new Element("STARTNOTE");
		znote.addContent(zCommand.getStartNoteValue()+"");
		zaxis.addContent(znote);
		
		root.addContent(zaxis);
		
		//advanced
		Element advanced = new Element("ADVANCED");
		//midi channel X
		Element midichannelx = new Element("MIDICHANNELX");
		midichannelx.addContent(channelX.getValue()+"");
		advanced.addContent(midichannelx);
		//midi channel y
		Element midichannely = new Element("MIDICHANNELY");
		midichannely.addContent(channelY.getValue()+"");
		advanced.addContent(midichannely);
		//midi channel z
		Element midichannelz = new Element("MIDICHANNELZ");
		midichannelz.addContent(channelZ.getValue()+"");
		advanced.addContent(midichannelz);
		//cc number x
		Element ccnumberx = new Element("CCNUMBERX");
		ccnumberx.addContent(ccnoX.getValue()+"");
		advanced.addContent(ccnumberx);
		//cc number y
		Element ccnumbery = new Element("CCNUMBERY");
		ccnumbery.addContent(ccnoY.getValue()+"");
		advanced.addContent(ccnumbery);
		//cc number z
		Element ccnumberz = new Element("CCNUMBERZ");
		ccnumberz.addContent(ccnoZ.getValue()+"");
		advanced.addContent(ccnumberz);
		//kill curve x
		Element killcurvex = new Element("KILLCURVEX");
		killcurvex.addContent(xKill.getSelectedValue()+"");
		advanced.addContent(killcurvex);
		//kill duration x
		Element killdurx = new Element("KILLDURX");
		// Written as held in the view, that is, after the ×100 scaling applied when the value was
		// read from the device.
		killdurx.addContent(xKill.getDuration()+"");
		advanced.addContent(killdurx);
		//kill curve y
		Element killcurvey = new Element("KILLCURVEY");
		killcurvey.addContent(yKill.getSelectedValue()+"");
		advanced.addContent(killcurvey);
		//kill duration y
		Element killdury = new Element("KILLDURY");
		killdury.addContent(yKill.getDuration()+"");
		advanced.addContent(killdury);
		//kill curve z
		Element killcurvez = new Element("KILLCURVEZ");
		killcurvez.addContent(zKill.getSelectedValue()+"");
		advanced.addContent(killcurvez);
		//kill duration z
		Element killdurz = new Element("KILLDURZ");
		killdurz.addContent(zKill.getDuration()+"");
		advanced.addContent(killdurz);
		//startmode
		Element startmode = new Element("STARTMODE");
		startmode.addContent(start.getSelectedValue()+"");
		advanced.addContent(startmode);
		//noteVel
		Element notevel = new Element("NOTEVELOCITY");
		notevel.addContent(notvel.getValue()+"");
		advanced.addContent(notevel);
		
		root.addContent(advanced);
		// A new Document is built on every call, so the returned tree is not shared with earlier
		// exports.
		doc.setRootElement(root);
		return doc;
	}
	/**
	 * Restores view state from a document shaped like exportSettings' output. Each of the four
	 * sections is optional: a missing XAXIS, YAXIS, ZAXIS or ADVANCED child skips its views. A
	 * missing element inside a section that is present makes getChildText return null, which is
	 * passed to that view's update method as is.
	 */
	@Override
	public void importSettings(Document doc) {
		System.out.println("Import wiggle settings");
		Element rootNode = doc.getRootElement();
		
		// The root name is the only format check; a document with another root is ignored without
		// any error and leaves every view untouched.
		if(!rootNode.getName().equals("WIGGLESETTINGS"))
		{
			return;
		}
		//turn off all linking
		xAngle.setLinkActive(false);
		// Links between the angle dials and between the smoothing sliders, set up at the end of
		// init, are switched off along with X's before any value is applied, so updating one axis
		// does not go through them. Nothing in this method switches them back on.
		yAngle.setLinkActive(false);
		zAngle.setLinkActive(false);
		xSmoothing.setLinkActive(false);
		ySmoothing.setLinkActive(false);
		zSmoothing.setLinkActive(false);
		//x axis
		Element xaxis = rootNode.getChild("XAXIS");
		if(xaxis != null)
		{
			//range
			xAngle.updateValue(xaxis.getChildText("RANGE"));
			
			//smoothing
			xSmoothing.updateValue(xaxis.getChildText("SMOOTHING"));
			
			//command
			xCommand.updateSelectedValue(xaxis.getChildText("COMMAND"));
			
			//chromatic
			xCommand.updateBoolValue(xaxis.getChildText("CHROMATIC"));
			
			//StartNote
			xCommand.updateStartNoteValue(xaxis.getChildText("STARTNOTE"));
		}
		//y axis
		Element yaxis = rootNode.getChild("YAXIS");
		if(yaxis != null)
		{
			//range
			yAngle.updateValue(yaxis.getChildText("RANGE"));
			
			//smoothing
			ySmoothing.updateValue(yaxis.getChildText("SMOOTHING"));
			
			//command
			yCommand.updateSelectedValue(yaxis.getChildText("COMMAND"));
			
			//chromatic
			yCommand.updateBoolValue(yaxis.getChildText("CHROMATIC"));
			
			//StartNote
			yCommand.updateStartNoteValue(yaxis.getChildText("STARTNOTE"));
		}
		//z axis
		Element zaxis = rootNode.getChild("ZAXIS");
		if(zaxis != null)
		{
			//range
			zAngle.updateValue(zaxis.getChildText("RANGE"));
			
			//smoothing
			zSmoothing.updateValue(zaxis.getChildText("SMOOTHING"));
			
			//command
			zCommand.updateSelectedValue(zaxis.getChildText("COMMAND"));
			
			//chromatic
			zCommand.updateBoolValue(zaxis.getChildText("CHROMATIC"));
			
			//StartNote
			zCommand.updateStartNoteValue(zaxis.getChildText("STARTNOTE"));
		}
		
		//advanced settings
		Element advanced = rootNode.getChild("ADVANCED");
		if(advanced != null)
		{
			//midi channel x
			channelX.updateValue(advanced.getChildText("MIDICHANNELX"));
			//midi channel y
			channelY.updateValue(advanced.getChildText("MIDICHANNELY"));
			//midi channel z
			channelZ.updateValue(advanced.getChildText("MIDICHANNELZ"));
			//cc number x
			ccnoX.updateValue(advanced.getChildText("CCNUMBERX"));
			//cc number y
			ccnoY.updateValue(advanced.getChildText("CCNUMBERY"));
			//cc number z
			ccnoZ.updateValue(advanced.getChildText("CCNUMBERZ"));
			//killCurve x
			xKill.updateSelectedValue(advanced.getChildText("KILLCURVEX"));
			//kill Duration x
			xKill.updateDuration(advanced.getChildText("KILLDURX"));
			//killCurve y
			yKill.updateSelectedValue(advanced.getChildText("KILLCURVEY"));
			//kill Duration y
			yKill.updateDuration(advanced.getChildText("KILLDURY"));
			//killCurve z
			zKill.updateSelectedValue(advanced.getChildText("KILLCURVEZ"));
			//kill Duration z
			zKill.updateDuration(advanced.getChildText("KILLDURZ"));
			
			//Start Mode
			start.updateSelectedValue(advanced.getChildText("STARTMODE"));
			
			//NoteVelocity
			notvel.updateValue(advanced.getChildText("NOTEVELOCITY"));
			
		}
		
		
	}
	
	/**
	 * Formats a short message as text. getChannel is 0-based in javax.sound.midi, so 1 is added to
	 * show channels 1..16. data1 and data2 are labelled as controller number and value whatever
	 * the command is.
	 */
	private String decodeShortMessage(ShortMessage message) {
        return "Channel: " + (message.getChannel() + 1) + ", control change " + message.getData1() + " value: " + message.getData2();
    }

    /**
     * Formats a system exclusive message with its payload in hex: status 0xF0 is shown as a
     * message start and 0xF7 as a continuation. Any other status returns null, so callers must
     * allow for that.
     */
    private String decodeSysEx(SysexMessage message) {
        byte[] data = message.getData();
        String strMessage = null;
        if (message.getStatus() == 0xF0) {
            strMessage = "Sysex message: F0" + getHexString(data);
        } else if (message.getStatus() == 0xF7) {
            strMessage = "Continued Sysex message F7" + getHexString(data);
        }
        return strMessage;
    }
    
    /**
     * Index 0..15 maps a nibble to its uppercase hex digit.
     */
    private static char[] hexDigits =
		{'0', '1', '2', '3', '4', '5', '6', '7',
		 '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * Renders each byte as a space followed by two hex digits, so byte -1 gives " FF"; an empty
     * array gives an empty string. The buffer is sized at three characters per byte plus two.
     */
    private static String getHexString(byte[] bytes)
	{
		StringBuffer sbuf = new StringBuffer(bytes.length * 3 + 2);

		for (int i = 0; i < bytes.length; i++)
		{
			sbuf.append(' ');
			// Masking before the shift removes sign-extended bits, so the index stays in 0..15
			// even for negative bytes.
			sbuf.append(hexDigits[(bytes[i] & 0xF0) >> 4]);
			sbuf.append(hexDigits[bytes[i] & 0x0F]);
		}

		return new String(sbuf);
	}

	/**
	 * Container of the advanced views; placeSettings moves it by 120 in y.
	 */
	AdvancedContainerView settings;
	/**
	 * Whether the advanced block is in its no-notes position. Starting at false matches the layout
	 * built in init, where zCommand starts on "notes".
	 */
	boolean posNormal = false;
	/**
	 * Moves the advanced block by 120 in y when the presence of a "notes" command type changes:
	 * +120 when no axis uses notes, -120 when at least one does. It compares against posNormal and
	 * acts only on a change, so repeated calls never stack the offset. For example, switching Z
	 * from notes to cc at start moves the block +120 once, and choosing notes on any axis moves it
	 * back. With animated true it transitions; otherwise it jumps.
	 */
	private void placeSettings(boolean animated)
	{
		System.out.println("place settings");
		boolean posNormalNow = true;
		//if one of the settings is notes
		if(xCommand.getSelected().equals("notes"))
			posNormalNow = false;
		if(yCommand.getSelected().equals("notes"))
			posNormalNow = false;
		if(zCommand.getSelected().equals("notes"))
			posNormalNow = false;
		if(posNormalNow != posNormal)
		{
			posNormal = posNormalNow;
			//transition to the adjusted now position
			if(posNormal)
			{
				if(animated)
				{
					// transitionTo takes only the target y, computed from the current y.
					settings.transitionTo(settings.y + 120);
				}
				else
				{
					settings.setXY(settings.x, settings.y+120);
				}
			}	
			else
			{
				if(animated)
				{
					settings.transitionTo(settings.y - 120);
				}
				else
				{
					settings.setXY(settings.x, settings.y - 120);
				}
			}
			
		}
	}
	/**
	 * Creates and places every view once and binds each to its device parameter number; these
	 * numbers must match the ids read in deviceParamsRunnable. Columns are 270 apart starting at
	 * 330 (X at 330, Y at 600, Z at 870), and rows are measured down from viewHeight. Advanced
	 * views are positioned relative to their container, not the screen.
	 */
	@Override
	public void init() {
		int xOffset = 270;
		int menuOffset = 330;
		int viewHeight = (int)this.screen.viewHeight;
		// The two empty views, at viewHeight and at viewHeight - 1005, bracket the content rows,
		// which lie between viewHeight - 175 and viewHeight - 945.
		EmptyView top = new EmptyView(this.screen, menuOffset, viewHeight);
		this.screen.addChild(top);

		EmptyView bottom = new EmptyView(this.screen, menuOffset, viewHeight - 1005);
		this.screen.addChild(bottom);

		// One action is shared by all three command views, so a change on any axis re-checks the
		// advanced block's position with animation.
		Action commandAction = new Action() {
			@Override
			public void onTrigger() {
				placeSettings(true);
			}
		};

		SimpleText XText=new SimpleText(this.screen, menuOffset+15, viewHeight-175, "X AXIS");
		XText.setSize(DrawElements.ttf18);
		this.screen.addChild(XText);

		this.xAngle = new CircleRangeView(this.screen, menuOffset, viewHeight - 480, "set angle");
		// Default position 270 with offset 180 corresponds to a device range of 90.
		this.xAngle.setPos(270);
		this.xAngle.setParamNr(21);
		this.xAngle.setVisualOffset(180);
		this.xAngle.setDescription("set angle", "Drag the dot to set the\nrange of your wiggle's\naxes in degrees.");
		this.screen.addChild(this.xAngle);

		// These bounds and this default hold until deviceParamsRunnable replaces them with the
		// device's.
		this.xSmoothing = new SliderView(this.screen, menuOffset, viewHeight - 615, 0, 100, "smoothing");
		this.xSmoothing.setPos(55);
		this.xSmoothing.setParamNr(23);
		this.xSmoothing.setLinkDesc("link", "Press link to set the same\nsmoothing values across\nmultiple axes.");
		this.xSmoothing.setDescription("smoothing", "Smoothing smooths out all\nmovements by taking an\naverage.");
		this.screen.addChild(this.xSmoothing);

		this.xCommand = new OptionView(this.screen, menuOffset, viewHeight - 720, "command type");
		this.xCommand.setDescription("command type", "The type of command you\nsend to your software.");
		this.xCommand.initNoteBonusBool();
		this.xCommand.addOption("cc", 0);        
		this.xCommand.setOptionDesc("cc", "cc", "Control Change command\ntype.");
		this.xCommand.addOption("pitch bend", 1);
		this.xCommand.setOptionDesc("pitch bend", "pitch bend", "Pitch bend command type.");
		this.xCommand.addOption("notes", 2);     
		this.xCommand.setOptionDesc("notes", "notes", "Notes command type.\nSend out notes across the\nwiggle's axes.");
		this.xCommand.setSelected("cc");
		this.xCommand.setParamNr(24);
		this.xCommand.setChromaticParamNr(25);
		this.xCommand.setStartNoteParamNr(53);
		this.xCommand.setAction(commandAction);
		this.screen.addChild(this.xCommand);

		SimpleText YText=new SimpleText(this.screen, menuOffset+15+xOffset, viewHeight-175, "Y AXIS");
		YText.setSize(DrawElements.ttf18);
		this.screen.addChild(YText);

		this.yAngle = new CircleRangeView(this.screen, menuOffset+xOffset, viewHeight - 480, "set angle");
		this.yAngle.setPos(270);   
		this.yAngle.setParamNr(28);
		this.yAngle.setVisualOffset(180);
		this.yAngle.setDescription("set angle", "Drag the dot to set the\nrange of your wiggle's\naxes in degrees.");
		this.screen.addChild(this.yAngle);

		this.ySmoothing = new SliderView(this.screen, menuOffset+xOffset, viewHeight - 615, 0, 100, "smoothing");
		this.ySmoothing.setPos(55);
		this.ySmoothing.setParamNr(30);
		this.ySmoothing.setDescription("smoothing", "Smoothing smooths out all\nmovements by taking an\naverage.");
		this.ySmoothing.setLinkDesc("link", "Press link to set the same\nsmoothing values across\nmultiple axes.");
		this.screen.addChild(this.ySmoothing);

		this.yCommand = new OptionView(this.screen, menuOffset+xOffset, viewHeight - 720, "command type");
		this.yCommand.setDescription("command type", "The type of command you\nsend to your software.");
		this.yCommand.initNoteBonusBool();
		this.yCommand.addOption("cc", 0);        
		this.yCommand.setOptionDesc("cc", "cc", "Control Change command\ntype.");
		this.yCommand.addOption("pitch bend", 1);
		this.yCommand.setOptionDesc("pitch bend", "pitch bend", "Pitch bend command type.");
		this.yCommand.addOption("notes",2);    
		this.yCommand.setOptionDesc("notes", "notes", "Notes command type.\nSend out notes across the\nwiggle's axes.");
		this.yCommand.setSelected("cc");
		this.yCommand.setParamNr(31);
		this.yCommand.setChromaticParamNr(32);
		this.yCommand.setStartNoteParamNr(54);
		this.yCommand.setAction(commandAction);
		this.screen.addChild(this.yCommand);

		SimpleText ZText=new SimpleText(this.screen, menuOffset+15+xOffset+xOffset, viewHeight-175, "Z AXIS");
		ZText.setSize(DrawElements.ttf18);
		this.screen.addChild(ZText);

		this.zAngle = new CircleRangeView(this.screen, menuOffset+xOffset+xOffset, viewHeight - 480, "set angle");
		this.zAngle.setPos(270);
		this.zAngle.setParamNr(35);
		this.zAngle.setVisualOffset(180);
		this.zAngle.setDescription("set angle", "Drag the dot to set the\nrange of your wiggle's\naxes in degrees.");
		this.screen.addChild(this.zAngle);

		this.zSmoothing = new SliderView(this.screen, menuOffset+xOffset+xOffset, viewHeight - 615, 0, 100, "smoothing");
		this.zSmoothing.setPos(55);
		this.zSmoothing.setParamNr(37);
		this.zSmoothing.setDescription("smoothing", "Smoothing smooths out all\nmovements by taking an\naverage.");
		this.zSmoothing.setLinkDesc("link", "Press link to set the same\nsmoothing values across\nmultiple axes.");
		this.screen.addChild(this.zSmoothing);

		this.zCommand = new OptionView(this.screen, menuOffset+xOffset+xOffset, viewHeight - 720, "command type");
		this.zCommand.setDescription("command type", "The type of command you\nsend to your software.");
		this.zCommand.initNoteBonusBool();
		this.zCommand.addOption("cc", 0);        
		this.zCommand.setOptionDesc("cc", "cc", "Control Change command\ntype.");
		this.zCommand.addOption("pitch bend", 1);
		this.zCommand.setOptionDesc("pitch bend", "pitch bend", "Pitch bend command type.");
		this.zCommand.addOption("notes",2);    
		this.zCommand.setOptionDesc("notes", "notes", "Notes command type.\nSend out notes across the\nwiggle's axes.");
		// Z starts on 2, which is the notes option whether setSelected takes an index or a value,
		// while X and Y start on cc; posNormal's initial false relies on this.
		this.zCommand.setSelected(2);
		this.zCommand.setParamNr(38);
		this.zCommand.setChromaticParamNr(39);
		this.zCommand.setStartNoteParamNr(55);
		this.zCommand.setAction(commandAction);
		this.screen.addChild(this.zCommand);

		// Spans all three columns (3 × 270 = 810 wide); its largeSize is raised by 50 once it has
		// been constructed.
		settings = new AdvancedContainerView(this.screen, menuOffset, viewHeight-945, xOffset*3, 50);
		settings.setDescription("advanced settings", "Click for more advanced\nsettings.");
		settings.largeSize += 50;
		this.screen.addChild(settings);

		// Coordinates are relative to settings: rows sit at 330 (channel), 270 (controller), 165
		// (kill), 105 (note velocity) and 60 (start mode).
		this.channelX = new SelectorView(settings, 0, 330, "midi channel");
		this.channelX.setMode(true);
		this.channelX.setMinMax(1,16);
		// Defaults 2, 3 and 4 for X, Y and Z, with controllers 16, 15 and 14 below, hold until the
		// device read; onMessageReceived matches incoming messages against them.
		this.channelX.setValue(2);   
		this.channelX.setParamNr(40);
		this.channelX.setDescription("midi channel", "Change the midi channel.");
		settings.addChild(this.channelX);

		this.channelY = new SelectorView(settings, xOffset, 330, "midi channel");
		this.channelY.setMode(true);
		this.channelY.setMinMax(1,16);
		this.channelY.setValue(3);  
		this.channelY.setParamNr(44);
		this.channelY.setDescription("midi channel", "Change the midi channel.");
		settings.addChild(this.channelY);

		this.channelZ = new SelectorView(settings, xOffset+xOffset, 330, "midi channel");
		this.channelZ.setMode(true);
		this.channelZ.setMinMax(1,16);
		this.channelZ.setValue(4);     
		this.channelZ.setParamNr(48);
		this.channelZ.setDescription("midi channel", "Change the midi channel.");
		settings.addChild(this.channelZ);

		this.ccnoX = new SelectorView(settings, 0, 270, "cc controller no.");
		this.ccnoX.setMode(true);
		this.ccnoX.setMinMax(1,127);
		this.ccnoX.setValue(16);        
		this.ccnoX.setParamNr(41);
		this.ccnoX.setDescription("cc controller no.", "Change the controller\nnumber.");
		settings.addChild(this.ccnoX);

		this.ccnoY = new SelectorView(settings, xOffset, 270, "cc controller no.");
		this.ccnoY.setMode(true);
		this.ccnoY.setMinMax(1,127);
		this.ccnoY.setValue(15);      
		this.ccnoY.setParamNr(45);
		this.ccnoY.setDescription("cc controller no.", "Change the controller\nnumber.");
		settings.addChild(this.ccnoY);

		this.ccnoZ = new SelectorView(settings, xOffset+xOffset, 270, "cc controller no.");
		this.ccnoZ.setMode(true);
		this.ccnoZ.setMinMax(1,127);
		this.ccnoZ.setValue(14);
		this.ccnoZ.setParamNr(49);     
		this.ccnoZ.setDescription("cc controller no.", "Change the controller\nnumber.");
		settings.addChild(this.ccnoZ);

		// Each kill view carries two parameter numbers: the curve through setParamNr and the
		// duration through setBoxParamNr.
		this.xKill = new KillModeContainerView(settings, 0, 165, "kill mode curve (ms)", false);
		this.xKill.setParamNr(42);
		this.xKill.setBoxParamNr(43);
		this.xKill.setDescription("kill mode curve", "These curves indicate how\nthe input value will drop\nback to zero in millisec-\nonds. ");
		settings.addChild(this.xKill);

		this.yKill = new KillModeContainerView(settings, xOffset, 165, "kill mode curve (ms)", false);
		this.yKill.setParamNr(46);
		this.yKill.setBoxParamNr(47);
		this.yKill.setDescription("kill mode curve", "These curves indicate how\nthe input value will drop\nback to zero in millisec-\nonds. ");
		settings.addChild(this.yKill);

		this.zKill = new KillModeContainerView(settings, xOffset+xOffset, 165, "kill mode curve (ms)", false);
		this.zKill.setParamNr(50);
		this.zKill.setBoxParamNr(51);
		this.zKill.setDescription("kill mode curve", "These curves indicate how\nthe input value will drop\nback to zero in millisec-\nonds. ");
		settings.addChild(this.zKill);

		this.start = new OptionView(settings, 0, 60, "default start mode");
		this.start.setDescription("default start mode", "Choose the mode you\nwant to start with when\nturning on the wiggle.");
		this.start.addOption("kill mode", 0);        
		this.start.setOptionDesc("kill mode", "kill mode", "Press and hold an axis\nbutton to active its\nassigned effect.");
		this.start.addOption("live mode", 1);
		this.start.setOptionDesc("live mode", "live mode", "Press an axis button once\nto activate its assigned\neffect. Press a second\ntime to deactivate.");
		// Index and value coincide here (0 is kill mode), matching what the device read passes in.
		this.start.setSelected(0);
		this.start.setParamNr(18);  
		settings.addChild(this.start);

		this.notvel = new SelectorView(settings, xOffset+xOffset, 105, "note velocity");
		this.notvel.setMode(true);
		this.notvel.setMinMax(1,127);
		this.notvel.setValue(127);        
		this.notvel.setParamNr(52);
		this.notvel.setDescription("note velocity", "Set the velocity of all\nnotes.");
		settings.addChild(this.notvel);

		//add the linking
		this.xSmoothing.addLink(this.ySmoothing);
		// Each smoothing slider links to both others, six links in all, and the angle dials get
		// the same pattern below; importSettings switches these links off before applying stored
		// values.
		this.xSmoothing.addLink(this.zSmoothing);
		this.ySmoothing.addLink(this.xSmoothing);
		this.ySmoothing.addLink(this.zSmoothing);
		this.zSmoothing.addLink(this.xSmoothing);
		this.zSmoothing.addLink(this.ySmoothing);

		this.xAngle.addLink(this.yAngle);
		this.xAngle.addLink(this.zAngle);
		this.yAngle.addLink(this.xAngle);
		this.yAngle.addLink(this.zAngle);
		this.zAngle.addLink(this.xAngle);
		this.zAngle.addLink(this.yAngle);

		// The cast requires this.screen, set up by Screen's constructor, to be a ScrollView; any
		// other type throws ClassCastException here.
		ScrollView sscreen = (ScrollView)this.screen;

		sscreen.scrollTo(1.0f);
	}
}

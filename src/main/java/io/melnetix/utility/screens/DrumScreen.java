/*
 * Drives a settings screen with two drum columns, a Z axis column, a plus column and a collapsible
 * advanced panel, each control tagged with a device parameter number. deviceParamsRunnable copies
 * those parameters from the device into the controls and posts progress to a queue. exportSettings
 * and importSettings map the same controls to and from an XML tree with matching element names.
 * Toggling a drum container runs placeDrum1 or placeDrum2, which shift the views below it and then
 * let placeSettings move the advanced panel. init, run by the constructor, creates every view the
 * other methods use.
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
import io.melnetix.utility.views.DrumContainerView;
import io.melnetix.utility.views.EmptyView;
import io.melnetix.utility.views.KillModeContainerView;
import io.melnetix.utility.views.OptionView;
import io.melnetix.utility.views.RangeHoriSliderView;
import io.melnetix.utility.views.ScrollView;
import io.melnetix.utility.views.SelectorView;
import io.melnetix.utility.views.SimpleText;
import io.melnetix.utility.views.SliderView;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;

import org.jdom2.Document;
import org.jdom2.Element;

/**
 * Each control field below is assigned once in init and then read or written by the loader
 * runnable, the XML export and import, and the layout methods, so all of them assume init has
 * already run.
 */
public class DrumScreen extends Screen {
    // Actions
    private Action drum1action, drum2action;
    //Settings;
    private int ammExpanded1 = 4;
    /**
     * This and ammExpanded1 above hold how many of the four containers in drum column 2 and drum
     * column 1 are expanded, a value from 0 to 4. placeDrum2 and placeDrum1 recount them after
     * every relayout, and placeSettings reads both to decide how far the advanced panel moves.
     */
    private int ammExpanded2 = 4;
    /**
     * Horizontal spacing between the four columns. Column n starts at menuOffset + n * 270, so
     * with menuOffset 240 the columns sit at x 240, 510, 780 and 1050, and the advanced selectors
     * reuse the same step inside their panel.
     */
    private int xOffset = 270;
    //Drum 1

    private DrumContainerView drum1down;
    private SelectorView drum1downnote;
    private RangeHoriSliderView drum1downstrength;


    private DrumContainerView drum1up;
    private SelectorView drum1upnote;
    private RangeHoriSliderView drum1upstrength;


    private DrumContainerView drum1left;
    private SelectorView drum1leftnote;
    private RangeHoriSliderView drum1leftstrength;


    private DrumContainerView drum1right;
    private SelectorView drum1rightnote;
    private RangeHoriSliderView drum1rightstrength;

    /**
     * Note navigation choice for drum 1, with option values 0 and 1. It sits below the four drum 1
     * containers, so placeDrum1 moves it whenever one of them changes size.
     */
    private OptionView organizer1;


    //Drum2
    private DrumContainerView drum2down;
    private SelectorView drum2downnote;
    private RangeHoriSliderView drum2downstrength;


    private DrumContainerView drum2up;
    private SelectorView drum2upnote;
    private RangeHoriSliderView drum2upstrength;


    private DrumContainerView drum2left;
    private SelectorView drum2leftnote;
    private RangeHoriSliderView drum2leftstrength;


    private DrumContainerView drum2right;
    private SelectorView drum2rightnote;
    private RangeHoriSliderView drum2rightstrength;

    private OptionView organizer2;

    /**
     * Empty view kept as a field; init places it 1410 below the top of the view, below the
     * advanced panel.
     */
    private EmptyView bottom;
    //Zaxis
    private CircleRangeView zAngle;
    /**
     * Z axis command type, with option values 0 and 1, read from and written to device parameter
     * 59.
     */
    private OptionView zCommand;
    private SliderView zSmoothing;

    //Plus
    private SelectorView plusCCOn;
    private SelectorView plusCCOff;
    //Advanced
    private AdvancedContainerView settings;
    /**
     * MIDI channel selectors for drum 1, drum 2, the Z axis and the plus button, each limited to 1
     * to 16 in init. onMessageReceived compares channelZ against incoming messages.
     */
    private SelectorView channel1, channel2, channelZ, channelPlus;
    private SelectorView ccno1, ccno2, ccnoZ, ccnoPlus;
    /**
     * Holds both the kill curve choice (parameter 67) and a duration box (parameter 68). The
     * loader scales the device's duration by 100 before storing it here.
     */
    private KillModeContainerView killMode;
    private OptionView drum1Mode;


    /**
     * Starts hidden, builds the two relayout actions, then builds the view tree. The actions are
     * created before init because init hands them to every drum container through setAction, and a
     * container created earlier would get a null action.
     */
    public DrumScreen() {

        screen.setVisible(false);

        // Shared by all four drum 1 containers, so toggling any of them triggers one animated
        // relayout of the whole drum 1 column.
        drum1action = new Action() {
            @Override
            public void onTrigger() {
                placeDrum1(true);
            }
        };
        drum2action = new Action() {
            @Override
            public void onTrigger() {
                placeDrum2(true);
            }
        };

        // Builds every child view. Nothing else in the class works until this has run, because all
        // control fields start out null.
        init();
    }

    /**
     * Shows incoming controller values on the Z axis dial as a live marker between 180 and the
     * dial's stored position. The stored position itself is not changed here, so the saved range
     * is not affected.
     */
    @Override
    public void onMessageReceived(int channel, int controller, int value, long timeStamp) {

        System.out.println("Drum message received: Channel " + channel + " , " + controller + " " + value);

        // Watch for Z channel CC messages first
        if (channel + 1 == channelZ.getValue() && controller == ccnoZ.getValue()) {
            // Scales the 0 to 127 controller value onto the span from 180 to the dial's position.
            // The incoming channel is compared after adding one because the channel selector
            // counts from 1 to 16. With the default position 270, the range is 90; value 64 gives
            // 64 / 127 × 90 ≈ 45.35, truncated to 45, so the marker is at 225. Value 127 gives 270
            // and value 0 gives 180.
            float range = (zAngle.getPos() - 180);
            float percentage = value / 127f;
            zAngle.setRealTimePos(180 + (int) (range * percentage));
            zAngle.setRealTimeVisible(true);
        } else if (controller == 0 || controller > 64) { //all other channels
            float range = (zAngle.getPos() - 180);
            float percentage = value / 127f;
            zAngle.setRealTimePos(180 + (int) (range * percentage));
            zAngle.setRealTimeVisible(true);

        }
    }

    /**
     * Returns a task that reads the device parameters into this screen's controls one by one and
     * reports progress on the given queue. The returned Runnable does nothing until it is run, so
     * the caller chooses the thread.
     */
    @Override
    public Runnable deviceParamsRunnable(final BlockingQueue<Message> queue) {
        return new Runnable() {
            // Reports progress to the queue.
            void sendMessage(Message msg, int done) {
                // Each report is a fresh ItemsDone message, so the one passed in only supplies the
                // total in val2 and is never put on the queue itself.
                Message sent = new Message();
                sent.type = MessageType.ItemsDone;
                sent.val1 = done;
                sent.val2 = msg.val2;
                // put blocks while the queue is full. If the wait is interrupted, the report is
                // dropped, the trace is printed, and loading continues with the next parameter.
                try {
                    queue.put(sent);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void run() {
                // val2 is fixed at 52 and copied into every report, while val1 counts up from 0
                // with each sendMessage call.
                Message msg = new Message();
                msg.val2 = 52;
                int msgDone = 0;

                // All device parameters are fetched once up front, and each step below looks up
                // its entry by numeric ID. These IDs are the same numbers init assigns through
                // setParamNr (18 for drum1down, 19 for its note, 20 and 21 for its strength
                // limits, and so on), so changing one side means changing the other.
                ArrayList<DeviceParameter> parameters = DeviceParameterHandler.getDeviceParameters(Utility.deviceHandler);
                sendMessage(msg, msgDone++);

                // Each step follows the same order: look up the ID, read its value through a
                // callback that writes into one control, then post a progress report.
                DeviceParameter parameter = DeviceParameterHandler.findParameterById(parameters, 18);
                parameter.getValue(new DeviceParameterReadWriteCallback() {
                    @Override
                    public void onResult(int parameterId, DeviceParameterValueSize type, int value1, int value2) {
                        // The container's expanded state comes only from the second value part:
                        // any nonzero value2 expands it, and 0 collapses it, whatever value1
                        // holds.
                        drum1down.setExpanded(value2 != 0, false);
                    }
                });
                sendMessage(msg, msgDone++);

                parameter = DeviceParameterHandler.findParameterById(parameters, 19);
                parameter.getValue(new DeviceParameterReadWriteCallback() {
                    @Override
                    public void onResult(int parameterId, DeviceParameterValueSize type, int value1, int value2) {
                        // Values are rebuilt from the two parts as value1 × 16 + value2. For
                        // example, value1 3 and value2 5 give 53. Every numeric control below uses
                        // this same combination.
                        drum1downnote.setValue(value1 * 16 + value2);
                    }
                });
                sendMessage(msg, msgDone++);

                parameter = DeviceParameterHandler.findParameterById(parameters, 20);
                // The slider's limits are taken from the parameter's lowest and highest values
                // before its position is read, so a position from the device lands inside the
                // device's own range rather than the 0 to 100 given in init.
                drum1downstrength.setMinMax(parameter.getLowestValue(), parameter.getHightestValue());
                parameter.getValue(new DeviceParameterReadWriteCallback() {
                    @Override
                    public void onResult(int parameterId, DeviceParameterValueSize type, int value1, int value2) {
                        drum1downstrength.setPosL((value1 * 16) + value2);
                    }
                });
                sendMessage(msg, msgDone++);

                parameter = DeviceParameterHandler.findParameterById(parameters, 21);
                parameter.getValue(new DeviceParameterReadWriteCallback() {
                    @Override
                    public void onResult(int parameterId, DeviceParameterValueSize type, int value1, int value2) {
                        // Parameter 21 sets the upper handle of the same slider whose lower handle
                        // came from parameter 20, so each strength range spans two consecutive
                        // IDs.
                        drum1downstrength.setPosH((value1 * 16) + value2);
                    }
                });
                sendMessage(msg, msgDone++);
                parameter = DeviceParameterHandler.findParameterById(parameters, 22);

                sendMessage(msg, msgDone++);
                parameter = DeviceParameterHandler.findParameterById(parameters, 23);
                parameter.getValue(new DeviceParameterReadWriteCallback() {
                    @Override
                    public void onResult(int parameterId, DeviceParameterValueSize type, int value1, int value2) {
                        // Parameters 23 to 26 fill drum 1's up container in the same pattern as 18
                        // to 21 for the down container: expanded flag, note, low strength, high
                        // strength.
                        drum1up.setExpanded(value2 != 0, false);
                    }
                });
                sendMessage(msg, msgDone++);

                parameter = DeviceParameterHandler.findParameterById(parameters, 24);
                parameter.getValue(new DeviceParameterReadWriteCallback() {
                    @Override
                    public void onResult(int parameterId, DeviceParameterValueSize type, int value1, int value2) {
                        drum1upnote.setValue(value1 * 16 + value2);
                    }
                });
                sendMessage(msg, msgDone++);

                parameter = DeviceParameterHandler.findParameterById(parameters, 25);
                drum1upstrength.setMinMax(parameter.getLowestValue(), parameter.getHightestValue());
                parameter.getValue(new DeviceParameterReadWriteCallback() {
                    @Override
                    public void onResult(int parameterId, DeviceParameterValueSize type, int value1, int value2) {
                        drum1upstrength.setPosL((value1 * 16) + value2);
                    }
                });
                sendMessage(msg, msgDone++);

                parameter = DeviceParameterHandler.findParameterById(parameters, 26);
                parameter.getValue(new DeviceParameterReadWriteCallback() {
                    @Override
                    public void onResult(int parameterId, DeviceParameterValueSize type, int value1, int value2) {
                        drum1upstrength.setPosH((value1 * 16) + value2);
                    }
                });

                sendMessage(msg, msgDone++);
                parameter = DeviceParameterHandler.findParameterById(parameters, 27);
                parameter.getValue(new DeviceParameterReadWriteCallback() {
                    @Override
                    public void onResult(int parameterId, DeviceParameterValueSize type, int value1, int value2) {
                        // Parameters 27 to 30 are the left container of drum 1.
                        drum1left.setExpanded(value2 != 0, false);
                    }
                });
                sendMessage(msg, msgDone++);

                parameter = DeviceParameterHandler.findParameterById(parameters, 28);
                parameter.getValue(new DeviceParameterReadWriteCallback() {
                    @Override
                    public void onResult(int parameterId, DeviceParameterValueSize type, int value1, int value2) {
                        drum1leftnote.setValue(value1 * 16 + value2);
                    }
                });
                sendMessage(msg, msgDone++);

                parameter = DeviceParameterHandler.findParameterById(parameters, 29);
                drum1leftstrength.setMinMax(parameter.getLowestValue(), parameter.getHightestValue());
                parameter.getValue(new DeviceParameterReadWriteCallback() {
                    @Override
                    public void onResult(int parameterId, DeviceParameterValueSize type, int value1, int value2) {
                        drum1leftstrength.setPosL((value1 * 16) + value2);
                    }
                });
                sendMessage(msg, msgDone++);

                parameter = DeviceParameterHandler.findParameterById(parameters, 30);
                parameter.getValue(new DeviceParameterReadWriteCallback() {
                    @Override
                    public void onResult(int parameterId, DeviceParameterValueSize type, int value1, int value2) {
                        drum1leftstrength.setPosH((value1 * 16) + value2);
                    }
                });
                sendMessage(msg, msgDone++);

                parameter = DeviceParameterHandler.findParameterById(parameters, 31);
                parameter.getValue(new DeviceParameterReadWriteCallback() {
                    @Override
                    public void onResult(int parameterId, DeviceParameterValueSize type, int value1, int value2) {
                        // Parameters 31 to 34 are the right container of drum 1.
                        drum1right.setExpanded(value2 != 0, false);
                    }
                });
                sendMessage(msg, msgDone++);

                parameter = DeviceParameterHandler.findParameterById(parameters, 32);
                parameter.getValue(new DeviceParameterReadWriteCallback() {
                    @Override
                    public void onResult(int parameterId, DeviceParameterValueSize type, int value1, int value2) {
                        drum1rightnote.setValue(value1 * 16 + value2);
                    }
                });
                sendMessage(msg, msgDone++);

                parameter = DeviceParameterHandler.findParameterById(parameters, 33);
                drum1rightstrength.setMinMax(parameter.getLowestValue(), parameter.getHightestValue());
                parameter.getValue(new DeviceParameterReadWriteCallback() {
                    @Override
                    public void onResult(int parameterId, DeviceParameterValueSize type, int value1, int value2) {
                        drum1rightstrength.setPosL((value1 * 16) + value2);
                    }
                });
                sendMessage(msg, msgDone++);

                parameter = DeviceParameterHandler.findParameterById(parameters, 34);
                parameter.getValue(new DeviceParameterReadWriteCallback() {
                    @Override
                    public void onResult(int parameterId, DeviceParameterValueSize type, int value1, int value2) {
                        drum1rightstrength.setPosH((value1 * 16) + value2);
                    }
                });
                sendMessage(msg, msgDone++);

                parameter = DeviceParameterHandler.findParameterById(parameters, 35);
                parameter.getValue(new DeviceParameterReadWriteCallback() {
                    @Override
                    public void onResult(int parameterId, DeviceParameterValueSize type, int value1, int value2) {
                        // The organizer is set by its combined option value, 0 for leap mode or 1
                        // for step mode as added in init, through setSelectedValue rather than by
                        // name.
                        organizer1.setSelectedValue(value1 * 16 + value2);
                    }
                });
                sendMessage(msg, msgDone++);

                parameter = DeviceParameterHandler.findParameterById(parameters, 36);
                parameter.getValue(new DeviceParameterReadWriteCallback() {
                    @Override
                    public void onResult(int parameterId, DeviceParameterValueSize type, int value1, int value2) {
                        // Drum 2 repeats drum 1's layout 18 IDs higher: down is 36 to 39, up is 41
                        // to 44, left is 45 to 48, right is 49 to 52, and its organizer is 53.
                        drum2down.setExpanded(value2 != 0, false);
                    }
                });
                sendMessage(msg, msgDone++);

                parameter = DeviceParameterHandler.findParameterById(parameters, 37);
                parameter.getValue(new DeviceParameterReadWriteCallback() {
                    @Override
                    public void onResult(int parameterId, DeviceParameterValueSize type, int value1, int value2) {
                        drum2downnote.setValue(value1 * 16 + value2);
                    }
                });
                sendMessage(msg, msgDone++);

                parameter = DeviceParameterHandler.findParameterById(parameters, 38);
                drum2downstrength.setMinMax(parameter.getLowestValue(), parameter.getHightestValue());
                parameter.getValue(new DeviceParameterReadWriteCallback() {
                    @Override
                    public void onResult(int parameterId, DeviceParameterValueSize type, int value1, int value2) {
                        drum2downstrength.setPosL((value1 * 16) + value2);
                    }
                });
                sendMessage(msg, msgDone++);

                parameter = DeviceParameterHandler.findParameterById(parameters, 39);
                parameter.getValue(new DeviceParameterReadWriteCallback() {
                    @Override
                    public void onResult(int parameterId, DeviceParameterValueSize type, int value1, int value2) {
                        drum2downstrength.setPosH((value1 * 16) + value2);
                    }
                });
                sendMessage(msg, msgDone++);
                parameter = DeviceParameterHandler.findParameterById(parameters, 40);

                sendMessage(msg, msgDone++);
                parameter = DeviceParameterHandler.findParameterById(parameters, 41);
                parameter.getValue(new DeviceParameterReadWriteCallback() {
                    @Override
                    public void onResult(int parameterId, DeviceParameterValueSize type, int value1, int value2) {
                        drum2up.setExpanded(value2 != 0, false);
                    }
                });
                sendMessage(msg, msgDone++);

                parameter = DeviceParameterHandler.findParameterById(parameters, 42);
                parameter.getValue(new DeviceParameterReadWriteCallback() {
                    @Override
                    public void onResult(int parameterId, DeviceParameterValueSize type, int value1, int value2) {
                        drum2upnote.setValue(value1 * 16 + value2);
                    }
                });
                sendMessage(msg, msgDone++);

                parameter = DeviceParameterHandler.findParameterById(parameters, 43);
                drum2upstrength.setMinMax(parameter.getLowestValue(), parameter.getHightestValue());
                parameter.getValue(new DeviceParameterReadWriteCallback() {
                    @Override
                    public void onResult(int parameterId, DeviceParameterValueSize type, int value1, int value2) {
                        drum2upstrength.setPosL((value1 * 16) + value2);
                    }
                });
                // The high strength read for drum 2's up container is not followed by its own
                // progress report, so progress advances once for the two reads of 43 and 44.
                parameter = DeviceParameterHandler.findParameterById(parameters, 44);
                parameter.getValue(new DeviceParameterReadWriteCallback() {
                    @Override
                    public void onResult(int parameterId, DeviceParameterValueSize type, int value1, int value2) {
                        drum2upstrength.setPosH((value1 * 16) + value2);
                    }
                });
                sendMessage(msg, msgDone++);

                parameter = DeviceParameterHandler.findParameterById(parameters, 45);
                parameter.getValue(new DeviceParameterReadWriteCallback() {
                    @Override
                    public void onResult(int parameterId, DeviceParameterValueSize type, int value1, int value2) {
                        drum2left.setExpanded(value2 != 0, false);
                    }
                });
                sendMessage(msg, msgDone++);

                parameter = DeviceParameterHandler.findParameterById(parameters, 46);
                parameter.getValue(new DeviceParameterReadWriteCallback() {
                    @Override
                    public void onResult(int parameterId, DeviceParameterValueSize type, int value1, int value2) {
                        drum2leftnote.setValue(value1 * 16 + value2);
                    }
                });
                sendMessage(msg, msgDone++);

                parameter = DeviceParameterHandler.findParameterById(parameters, 47);
                drum2leftstrength.setMinMax(parameter.getLowestValue(), parameter.getHightestValue());
                parameter.getValue(new DeviceParameterReadWriteCallback() {
                    @Override
                    public void onResult(int parameterId, DeviceParameterValueSize type, int value1, int value2) {
                        drum2leftstrength.setPosL((value1 * 16) + value2);
                    }
                });
                sendMessage(msg, msgDone++);

                parameter = DeviceParameterHandler.findParameterById(parameters, 48);
                parameter.getValue(new DeviceParameterReadWriteCallback() {
                    @Override
                    public void onResult(int parameterId, DeviceParameterValueSize type, int value1, int value2) {
                        drum2leftstrength.setPosH((value1 * 16) + value2);
                    }
                });
                sendMessage(msg, msgDone++);

                parameter = DeviceParameterHandler.findParameterById(parameters, 49);
                parameter.getValue(new DeviceParameterReadWriteCallback() {
                    @Override
                    public void onResult(int parameterId, DeviceParameterValueSize type, int value1, int value2) {
                        drum2right.setExpanded(value2 != 0, false);
                    }
                });
                sendMessage(msg, msgDone++);

                parameter = DeviceParameterHandler.findParameterById(parameters, 50);
                parameter.getValue(new DeviceParameterReadWriteCallback() {
                    @Override
                    public void onResult(int parameterId, DeviceParameterValueSize type, int value1, int value2) {
                        drum2rightnote.setValue(value1 * 16 + value2);
                    }
                });
                sendMessage(msg, msgDone++);

                parameter = DeviceParameterHandler.findParameterById(parameters, 51);
                drum2rightstrength.setMinMax(parameter.getLowestValue(), parameter.getHightestValue());
                parameter.getValue(new DeviceParameterReadWriteCallback() {
                    @Override
                    public void onResult(int parameterId, DeviceParameterValueSize type, int value1, int value2) {
                        drum2rightstrength.setPosL((value1 * 16) + value2);
                    }
                });
                sendMessage(msg, msgDone++);

                parameter = DeviceParameterHandler.findParameterById(parameters, 52);
                parameter.getValue(new DeviceParameterReadWriteCallback() {
                    @Override
                    public void onResult(int parameterId, DeviceParameterValueSize type, int value1, int value2) {
                        drum2rightstrength.setPosH((value1 * 16) + value2);
                    }
                });
                sendMessage(msg, msgDone++);

                parameter = DeviceParameterHandler.findParameterById(parameters, 53);
                parameter.getValue(new DeviceParameterReadWriteCallback() {
                    @Override
                    public void onResult(int parameterId, DeviceParameterValueSize type, int value1, int value2) {
                        organizer2.setSelectedValue(value1 * 16 + value2);
                    }
                });
                sendMessage(msg, msgDone++);


                parameter = DeviceParameterHandler.findParameterById(parameters, 56);
                sendMessage(msg, msgDone++);
                parameter = DeviceParameterHandler.findParameterById(parameters, 56);
                parameter.getValue(new DeviceParameterReadWriteCallback() {
                    @Override
                    public void onResult(int parameterId, DeviceParameterValueSize type, int value1, int value2) {
                        // The device's angle is stored with the dial's visual offset added. With
                        // the offset of 180 set in init, a device value of 90 becomes position
                        // 270, and exportSettings subtracts the offset again when it saves RANGE.
                        zAngle.setPos(zAngle.getVisualOffset() + value1 * 16 + value2);
                    }
                });
                sendMessage(msg, msgDone++);

                parameter = DeviceParameterHandler.findParameterById(parameters, 58);
                // Smoothing takes its limits from the device before its position, in the same way
                // as the strength sliders.
                zSmoothing.setMinMax(parameter.getLowestValue(), parameter.getHightestValue());
                parameter.getValue(new DeviceParameterReadWriteCallback() {
                    @Override
                    public void onResult(int parameterId, DeviceParameterValueSize type, int value1, int value2) {
                        zSmoothing.setPos(value1 * 16 + value2);
                    }
                });
                sendMessage(msg, msgDone++);

                parameter = DeviceParameterHandler.findParameterById(parameters, 59);
                parameter.getValue(new DeviceParameterReadWriteCallback() {
                    @Override
                    public void onResult(int parameterId, DeviceParameterValueSize type, int value1, int value2) {
                        // The Z command is selected through setSelected with the combined number,
                        // while the organizers use setSelectedValue.
                        zCommand.setSelected(value1 * 16 + value2);
                    }
                });
                sendMessage(msg, msgDone++);

                parameter = DeviceParameterHandler.findParameterById(parameters, 60);
                parameter.getValue(new DeviceParameterReadWriteCallback() {
                    @Override
                    public void onResult(int parameterId, DeviceParameterValueSize type, int value1, int value2) {
                        plusCCOn.setValue(value1 * 16 + value2);
                    }
                });
                sendMessage(msg, msgDone++);

                // Parameter 70 is read here, between 60 and 61, so the two plus-button CC values
                // load next to each other.
                parameter = DeviceParameterHandler.findParameterById(parameters, 70);
                parameter.getValue(new DeviceParameterReadWriteCallback() {
                    @Override
                    public void onResult(int parameterId, DeviceParameterValueSize type, int value1, int value2) {
                        plusCCOff.setValue(value1 * 16 + value2);
                    }
                });
                sendMessage(msg, msgDone++);


                parameter = DeviceParameterHandler.findParameterById(parameters, 61);
                // The channel and CC selectors replace init's fixed limits (1 to 16 and 1 to 127)
                // with the device's limits before taking their values. channelPlus and ccnoPlus,
                // read later from 71 and 72, keep init's limits.
                channel1.setMinMax(parameter.getLowestValue(), parameter.getHightestValue());
                parameter.getValue(new DeviceParameterReadWriteCallback() {
                    @Override
                    public void onResult(int parameterId, DeviceParameterValueSize type, int value1, int value2) {
                        channel1.setValue(value1 * 16 + value2);
                    }
                });
                sendMessage(msg, msgDone++);

                parameter = DeviceParameterHandler.findParameterById(parameters, 62);
                ccno1.setMinMax(parameter.getLowestValue(), parameter.getHightestValue());
                parameter.getValue(new DeviceParameterReadWriteCallback() {
                    @Override
                    public void onResult(int parameterId, DeviceParameterValueSize type, int value1, int value2) {
                        ccno1.setValue(value1 * 16 + value2);
                    }
                });
                sendMessage(msg, msgDone++);

                parameter = DeviceParameterHandler.findParameterById(parameters, 63);
                channel2.setMinMax(parameter.getLowestValue(), parameter.getHightestValue());
                parameter.getValue(new DeviceParameterReadWriteCallback() {
                    @Override
                    public void onResult(int parameterId, DeviceParameterValueSize type, int value1, int value2) {
                        channel2.setValue(value1 * 16 + value2);
                    }
                });
                sendMessage(msg, msgDone++);

                parameter = DeviceParameterHandler.findParameterById(parameters, 64);
                ccno2.setMinMax(parameter.getLowestValue(), parameter.getHightestValue());
                parameter.getValue(new DeviceParameterReadWriteCallback() {
                    @Override
                    public void onResult(int parameterId, DeviceParameterValueSize type, int value1, int value2) {
                        ccno2.setValue(value1 * 16 + value2);
                    }
                });
                sendMessage(msg, msgDone++);

                parameter = DeviceParameterHandler.findParameterById(parameters, 65);
                channelZ.setMinMax(parameter.getLowestValue(), parameter.getHightestValue());
                parameter.getValue(new DeviceParameterReadWriteCallback() {
                    @Override
                    public void onResult(int parameterId, DeviceParameterValueSize type, int value1, int value2) {
                        channelZ.setValue(value1 * 16 + value2);
                    }
                });
                sendMessage(msg, msgDone++);

                parameter = DeviceParameterHandler.findParameterById(parameters, 66);
                ccnoZ.setMinMax(parameter.getLowestValue(), parameter.getHightestValue());
                parameter.getValue(new DeviceParameterReadWriteCallback() {
                    @Override
                    public void onResult(int parameterId, DeviceParameterValueSize type, int value1, int value2) {
                        ccnoZ.setValue(value1 * 16 + value2);
                    }
                });
                sendMessage(msg, msgDone++);


                parameter = DeviceParameterHandler.findParameterById(parameters, 67);
                parameter.getValue(new DeviceParameterReadWriteCallback() {
                    @Override
                    public void onResult(int parameterId, DeviceParameterValueSize type, int value1, int value2) {
                        // Parameter 67 chooses the kill curve, and parameter 68 below supplies its
                        // duration.
                        killMode.setSelected(value1 * 16 + value2);
                    }
                });
                sendMessage(msg, msgDone++);

                parameter = DeviceParameterHandler.findParameterById(parameters, 68);
                parameter.getValue(new DeviceParameterReadWriteCallback() {
                    @Override
                    public void onResult(int parameterId, DeviceParameterValueSize type, int value1, int value2) {
                        // The device value is multiplied by 100 before it is stored. For example,
                        // value1 0 and value2 5 give 5, which is stored as 500. exportSettings
                        // writes this scaled number as KILLDUR.
                        killMode.setDuration((value1 * 16+value2)*100);
                    }
                });
                sendMessage(msg, msgDone++);

                parameter = DeviceParameterHandler.findParameterById(parameters, 69);
                parameter.getValue(new DeviceParameterReadWriteCallback() {
                    @Override
                    public void onResult(int parameterId, DeviceParameterValueSize type, int value1, int value2) {
                        drum1Mode.setSelected(value1 * 16 + value2);
                    }
                });
                sendMessage(msg, msgDone++);

                parameter = DeviceParameterHandler.findParameterById(parameters, 71);
                parameter.getValue(new DeviceParameterReadWriteCallback() {
                    @Override
                    public void onResult(int parameterId, DeviceParameterValueSize type, int value1, int value2) {
                        // The plus button's channel and controller come from IDs 71 and 72 and are
                        // read last.
                        channelPlus.setValue(value1 * 16 + value2);
                    }
                });
                sendMessage(msg, msgDone++);

                parameter = DeviceParameterHandler.findParameterById(parameters, 72);
                parameter.getValue(new DeviceParameterReadWriteCallback() {
                    @Override
                    public void onResult(int parameterId, DeviceParameterValueSize type, int value1, int value2) {
                        ccnoPlus.setValue(value1 * 16 + value2);
                    }
                });

                sendMessage(msg, msgDone++);
                // The expanded flags have now been set from the device, so both columns are laid
                // out again without animation. Each placeDrum call compares the new states with
                // the last ones it saw and moves only the views below a change.
                placeDrum1(false);
                placeDrum2(false);
                // After the parameters are loaded, control passes to FirmwareUpdater with the
                // shared application queue.
                FirmwareUpdater.handler(Utility.queue);
            }
        };
    }

    //file import / export
    @Override
    public Document exportSettings() {
        // Builds a fresh JDOM document from the current control values, each written as text
        // through + "". Element names here must match the names importSettings reads.
        System.out.println("Save drum settings");
        Document doc = new Document();
        Element root = new Element("DRUMSETTINGS");

        // Each drum column gets DOWN, UP, LEFT and RIGHT children, each holding ACTIVE, NOTE and a
        // STRENGTH pair, followed by ORGANIZER.
        Element drum1Elem = new Element("DRUM1");
        Element drum1downElem = new Element("DOWN");
        Element drum1downActiveElem = new Element("ACTIVE");
        // ACTIVE holds the container's expanded state as the text of a boolean, for example
        // "true".
        drum1downActiveElem.addContent(drum1down.getExpanded() + "");
        drum1downElem.addContent(drum1downActiveElem);
        Element drum1downNoteElem = new Element("NOTE");
        drum1downNoteElem.addContent(drum1downnote.getValue() + "");
        drum1downElem.addContent(drum1downNoteElem);
        Element drum1downStrengthElem = new Element("STRENGTH");
        // HIGH is written before LOW, but importSettings finds both by name, so their order in the
        // file does not matter.
        drum1downStrengthElem.addContent(new Element("HIGH").addContent(drum1downstrength.getHighPos() + ""));
        drum1downStrengthElem.addContent(new Element("LOW").addContent(drum1downstrength.getLowPos() + ""));
        drum1downElem.addContent(drum1downStrengthElem);
        // Only the DOWN sections get an empty DIRECTIONAL element. importSettings never reads it.
        Element drum1downDirectionalElem = new Element("DIRECTIONAL");
        drum1downElem.addContent(drum1downDirectionalElem);
        drum1Elem.addContent(drum1downElem);
        Element drum1upElem = new Element("UP");
        Element drum1upActiveElem = new Element("ACTIVE");
        drum1upActiveElem.addContent(drum1up.getExpanded() + "");
        drum1upElem.addContent(drum1upActiveElem);
        Element drum1upNoteElem = new Element("NOTE");
        drum1upNoteElem.addContent(drum1upnote.getValue() + "");
        drum1upElem.addContent(drum1upNoteElem);
        Element drum1upStrengthElem = new Element("STRENGTH");
        drum1upStrengthElem.addContent(new Element("HIGH").addContent(drum1upstrength.getHighPos() + ""));
        drum1upStrengthElem.addContent(new Element("LOW").addContent(drum1upstrength.getLowPos() + ""));
        drum1upElem.addContent(drum1upStrengthElem);
        drum1Elem.addContent(drum1upElem);
        Element drum1leftElem = new Element("LEFT");
        Element drum1leftActiveElem = new Element("ACTIVE");
        drum1leftActiveElem.addContent(drum1left.getExpanded() + "");
        drum1leftElem.addContent(drum1leftActiveElem);
        Element drum1leftNoteElem = new Element("NOTE");
        drum1leftNoteElem.addContent(drum1leftnote.getValue() + "");
        drum1leftElem.addContent(drum1leftNoteElem);
        Element drum1leftStrengthElem = new Element("STRENGTH");
        drum1leftStrengthElem.addContent(new Element("HIGH").addContent(drum1leftstrength.getHighPos() + ""));
        drum1leftStrengthElem.addContent(new Element("LOW").addContent(drum1leftstrength.getLowPos() + ""));
        drum1leftElem.addContent(drum1leftStrengthElem);
        drum1Elem.addContent(drum1leftElem);
        Element drum1rightElem = new Element("RIGHT");
        Element drum1rightActiveElem = new Element("ACTIVE");
        drum1rightActiveElem.addContent(drum1right.getExpanded() + "");
        drum1rightElem.addContent(drum1rightActiveElem);
        Element drum1rightNoteElem = new Element("NOTE");
        drum1rightNoteElem.addContent(drum1rightnote.getValue() + "");
        drum1rightElem.addContent(drum1rightNoteElem);
        Element drum1rightStrengthElem = new Element("STRENGTH");
        drum1rightStrengthElem.addContent(new Element("HIGH").addContent(drum1rightstrength.getHighPos() + ""));
        drum1rightStrengthElem.addContent(new Element("LOW").addContent(drum1rightstrength.getLowPos() + ""));
        drum1rightElem.addContent(drum1rightStrengthElem);
        drum1Elem.addContent(drum1rightElem);
        Element drum1OrganizerElem = new Element("ORGANIZER");
        // The organizer is written as its selected option value (0 or 1), not its label.
        drum1OrganizerElem.addContent(organizer1.getSelectedValue() + "");
        drum1Elem.addContent(drum1OrganizerElem);
        root.addContent(drum1Elem);

        // Drum 2 uses the same element names as drum 1, so the two sections are told apart only by
        // DRUM1 and DRUM2.
        Element drum2Elem = new Element("DRUM2");
        Element drum2downElem = new Element("DOWN");
        Element drum2downActiveElem = new Element("ACTIVE");
        drum2downActiveElem.addContent(drum2down.getExpanded() + "");
        drum2downElem.addContent(drum2downActiveElem);
        Element drum2downNoteElem = new Element("NOTE");
        drum2downNoteElem.addContent(drum2downnote.getValue() + "");
        drum2downElem.addContent(drum2downNoteElem);
        Element drum2downStrengthElem = new Element("STRENGTH");
        drum2downStrengthElem.addContent(new Element("HIGH").addContent(drum2downstrength.getHighPos() + ""));
        drum2downStrengthElem.addContent(new Element("LOW").addContent(drum2downstrength.getLowPos() + ""));
        drum2downElem.addContent(drum2downStrengthElem);
        Element drum2downDirectionalElem = new Element("DIRECTIONAL");
        drum2downElem.addContent(drum2downDirectionalElem);
        drum2Elem.addContent(drum2downElem);
        Element drum2upElem = new Element("UP");
        Element drum2upActiveElem = new Element("ACTIVE");
        drum2upActiveElem.addContent(drum2up.getExpanded() + "");
        drum2upElem.addContent(drum2upActiveElem);
        Element drum2upNoteElem = new Element("NOTE");
        drum2upNoteElem.addContent(drum2upnote.getValue() + "");
        drum2upElem.addContent(drum2upNoteElem);
        Element drum2upStrengthElem = new Element("STRENGTH");
        drum2upStrengthElem.addContent(new Element("HIGH").addContent(drum2upstrength.getHighPos() + ""));
        drum2upStrengthElem.addContent(new Element("LOW").addContent(drum2upstrength.getLowPos() + ""));
        drum2upElem.addContent(drum2upStrengthElem);
        drum2Elem.addContent(drum2upElem);
        Element drum2leftElem = new Element("LEFT");
        Element drum2leftActiveElem = new Element("ACTIVE");
        drum2leftActiveElem.addContent(drum2left.getExpanded() + "");
        drum2leftElem.addContent(drum2leftActiveElem);
        Element drum2leftNoteElem = new Element("NOTE");
        drum2leftNoteElem.addContent(drum2leftnote.getValue() + "");
        drum2leftElem.addContent(drum2leftNoteElem);
        Element drum2leftStrengthElem = new Element("STRENGTH");
        drum2leftStrengthElem.addContent(new Element("HIGH").addContent(drum2leftstrength.getHighPos() + ""));
        drum2leftStrengthElem.addContent(new Element("LOW").addContent(drum2leftstrength.getLowPos() + ""));
        drum2leftElem.addContent(drum2leftStrengthElem);
        drum2Elem.addContent(drum2leftElem);
        Element drum2rightElem = new Element("RIGHT");
        Element drum2rightActiveElem = new Element("ACTIVE");
        drum2rightActiveElem.addContent(drum2right.getExpanded() + "");
        drum2rightElem.addContent(drum2rightActiveElem);
        Element drum2rightNoteElem = new Element("NOTE");
        drum2rightNoteElem.addContent(drum2rightnote.getValue() + "");
        drum2rightElem.addContent(drum2rightNoteElem);
        Element drum2rightStrengthElem = new Element("STRENGTH");
        drum2rightStrengthElem.addContent(new Element("HIGH").addContent(drum2rightstrength.getHighPos() + ""));
        drum2rightStrengthElem.addContent(new Element("LOW").addContent(drum2rightstrength.getLowPos() + ""));
        drum2rightElem.addContent(drum2rightStrengthElem);
        drum2Elem.addContent(drum2rightElem);
        Element drum2OrganizerElem = new Element("ORGANIZER");
        drum2OrganizerElem.addContent(organizer2.getSelectedValue() + "");
        drum2Elem.addContent(drum2OrganizerElem);
        root.addContent(drum2Elem);

        Element zElem = new Element("ZAXIS");
        // RANGE is saved without the dial's visual offset. The default position 270 minus the
        // offset 180 is written as "90", the same scale the device reports.
        zElem.addContent(new Element("RANGE").addContent((int) (zAngle.getPos() - zAngle.getVisualOffset()) + ""));
        Element zSmoothingElem = new Element("SMOOTHING");
        zSmoothingElem.addContent(zSmoothing.getPos() + "");
        zElem.addContent(zSmoothingElem);
        Element zCommandElem = new Element("COMMAND");
        zCommandElem.addContent(zCommand.getSelectedValue() + "");
        zElem.addContent(zCommandElem);
        root.addContent(zElem);

        Element plusElem = new Element("PLUS");
        // The plus section stores the two CC values, whose defaults in init are 0 for CCON and 127
        // for CCOFF.
        Element plucCCOnElem = new Element("CCON");
        plucCCOnElem.addContent(plusCCOn.getValue() + "");
        plusElem.addContent(plucCCOnElem);
        Element plucCCOffElem = new Element("CCOFF");
        plucCCOffElem.addContent(plusCCOff.getValue() + "");
        plusElem.addContent(plucCCOffElem);

        root.addContent(plusElem);
        // The advanced section holds the four channels, the four controller numbers, the kill
        // curve and duration, and the start mode stored as COMMAND1.
        Element advanced = new Element("ADVANCED");

        Element midiChannel1Elem = new Element("MIDICHANNEL1");
        midiChannel1Elem.addContent(channel1.getValue() + "");
        advanced.addContent(midiChannel1Elem);
        Element midiChannel2Elem = new Element("MIDICHANNEL2");
        midiChannel2Elem.addContent(channel2.getValue() + "");
        advanced.addContent(midiChannel2Elem);
        Element midiChannelZElem = new Element("MIDICHANNELZ");
        midiChannelZElem.addContent(channelZ.getValue() + "");
        advanced.addContent(midiChannelZElem);
        Element midiChannelPlusElem = new Element("MIDICHANNELPLUS");
        midiChannelPlusElem.addContent(channelPlus.getValue() + "");
        advanced.addContent(midiChannelPlusElem);


        Element ccnumber1Elem = new Element("CCNUMBER1");
        ccnumber1Elem.addContent(ccno1.getValue() + "");
        advanced.addContent(ccnumber1Elem);
        Element ccnumber2Elem = new Element("CCNUMBER2");
        ccnumber2Elem.addContent(ccno2.getValue() + "");
        advanced.addContent(ccnumber2Elem);
        Element ccnumberZElem = new Element("CCNUMBERZ");
        ccnumberZElem.addContent(ccnoZ.getValue() + "");
        advanced.addContent(ccnumberZElem);
        Element ccnumberPlusElem = new Element("CCNUMBERPLUS");
        ccnumberPlusElem.addContent(ccnoPlus.getValue() + "");
        advanced.addContent(ccnumberPlusElem);

        Element killCurveZElem = new Element("KILLCURVE");
        killCurveZElem.addContent(killMode.getSelectedValue() + "");
        advanced.addContent(killCurveZElem);
        Element killDurationZElem = new Element("KILLDUR");
        // The duration is written in the ×100 scale applied when it was read from the device.
        killDurationZElem.addContent(killMode.getDuration()+"");
        advanced.addContent(killDurationZElem);

        Element advancedMode1 = new Element("COMMAND1");
        advancedMode1.addContent(drum1Mode.getSelectedValue() + "");
        advanced.addContent(advancedMode1);

        root.addContent(advanced);

        // The root is attached last, after every section has been added to it.
        doc.setRootElement(root);
        return doc;
    }

    /**
     * Applies an XML tree built by exportSettings back onto the controls and then relays out both
     * drum columns with animation.
     */
    @Override
    public void importSettings(Document doc) {
        System.out.println("Import drum settings");
        Element rootNode = doc.getRootElement();
        // A document whose root is not DRUMSETTINGS leaves every control unchanged.
        if (!rootNode.getName().equals("DRUMSETTINGS")) {
            return;
        }

        // Each section is optional. A missing DRUM1, DRUM2, ZAXIS, PLUS or ADVANCED element, or a
        // missing direction inside a drum, skips only those controls. A missing leaf element
        // instead passes the null from JDOM's getChildText on to the control's update method.
        Element drum1Elem = rootNode.getChild("DRUM1");
        if (drum1Elem != null) {
            Element drum1downElem = drum1Elem.getChild("DOWN");
            if (drum1downElem != null) {
                // The expanded state is updated from the ACTIVE text here, and placeDrum1 at the
                // end moves the neighbouring views to match it.
                drum1down.updateExpanded(drum1downElem.getChildText("ACTIVE"));
                drum1downnote.updateValue(drum1downElem.getChildText("NOTE"));
                Element strength = drum1downElem.getChild("STRENGTH");
                if (strength != null) {
                    // The LOW text is passed first and the HIGH text second, whatever their order
                    // in the file.
                    drum1downstrength.updateHighLow(strength.getChildText("LOW"), strength.getChildText("HIGH"));
                }
            }
            Element drum1upElem = drum1Elem.getChild("UP");
            if (drum1upElem != null) {
                drum1up.updateExpanded(drum1upElem.getChildText("ACTIVE"));
                drum1upnote.updateValue(drum1upElem.getChildText("NOTE"));
                Element strength = drum1upElem.getChild("STRENGTH");
                if (strength != null) {
                    drum1upstrength.updateHighLow(strength.getChildText("LOW"), strength.getChildText("HIGH"));
                }
            }
            Element drum1leftElem = drum1Elem.getChild("LEFT");
            if (drum1leftElem != null) {
                drum1left.updateExpanded(drum1leftElem.getChildText("ACTIVE"));
                drum1leftnote.updateValue(drum1leftElem.getChildText("NOTE"));
                Element strength = drum1leftElem.getChild("STRENGTH");
                if (strength != null) {
                    drum1leftstrength.updateHighLow(strength.getChildText("LOW"), strength.getChildText("HIGH"));
                }
            }
            Element drum1rightElem = drum1Elem.getChild("RIGHT");
            if (drum1rightElem != null) {
                drum1right.updateExpanded(drum1rightElem.getChildText("ACTIVE"));
                drum1rightnote.updateValue(drum1rightElem.getChildText("NOTE"));
                Element strength = drum1rightElem.getChild("STRENGTH");
                if (strength != null) {
                    drum1rightstrength.updateHighLow(strength.getChildText("LOW"), strength.getChildText("HIGH"));
                }
            }
            // The organizer line sits outside the per-direction checks, so it runs whenever the
            // DRUM1 element exists.
            organizer1.updateSelectedValue(drum1Elem.getChildText("ORGANIZER"));
        }
        Element drum2Elem = rootNode.getChild("DRUM2");
        if (drum2Elem != null) {
            Element drum2downElem = drum2Elem.getChild("DOWN");
            if (drum2downElem != null) {
                drum2down.updateExpanded(drum2downElem.getChildText("ACTIVE"));
                drum2downnote.updateValue(drum2downElem.getChildText("NOTE"));
                Element strength = drum2downElem.getChild("STRENGTH");
                if (strength != null) {
                    drum2downstrength.updateHighLow(strength.getChildText("LOW"), strength.getChildText("HIGH"));
                }
            }
            Element drum2upElem = drum2Elem.getChild("UP");
            if (drum2upElem != null) {
                drum2up.updateExpanded(drum2upElem.getChildText("ACTIVE"));
                drum2upnote.updateValue(drum2upElem.getChildText("NOTE"));
                Element strength = drum2upElem.getChild("STRENGTH");
                if (strength != null) {
                    drum2upstrength.updateHighLow(strength.getChildText("LOW"), strength.getChildText("HIGH"));
                }
            }
            Element drum2leftElem = drum2Elem.getChild("LEFT");
            if (drum2leftElem != null) {
                drum2left.updateExpanded(drum2leftElem.getChildText("ACTIVE"));
                drum2leftnote.updateValue(drum2leftElem.getChildText("NOTE"));
                Element strength = drum2leftElem.getChild("STRENGTH");
                if (strength != null) {
                    drum2leftstrength.updateHighLow(strength.getChildText("LOW"), strength.getChildText("HIGH"));
                }
            }
            Element drum2rightElem = drum2Elem.getChild("RIGHT");
            if (drum2rightElem != null) {
                drum2right.updateExpanded(drum2rightElem.getChildText("ACTIVE"));
                drum2rightnote.updateValue(drum2rightElem.getChildText("NOTE"));
                Element strength = drum2rightElem.getChild("STRENGTH");
                if (strength != null) {
                    drum2rightstrength.updateHighLow(strength.getChildText("LOW"), strength.getChildText("HIGH"));
                }
            }
            organizer2.updateSelectedValue(drum2Elem.getChildText("ORGANIZER"));
        }


        // RANGE is passed unchanged to the dial's updateValue. It is stored without the visual
        // offset, as written by exportSettings.
        Element zaxisElem = rootNode.getChild("ZAXIS");
        if (zaxisElem != null) {
            zAngle.updateValue(zaxisElem.getChildText("RANGE"));
            zSmoothing.updateValue(zaxisElem.getChildText("SMOOTHING"));
            zCommand.updateSelectedValue(zaxisElem.getChildText("COMMAND"));
        }

        Element plusElem = rootNode.getChild("PLUS");
        if (plusElem != null) {
            plusCCOn.updateValue(plusElem.getChildText("CCON"));
            plusCCOff.updateValue(plusElem.getChildText("CCOFF"));
        }

        // Every advanced value is read from its own element, so an older file lacking, for
        // example, MIDICHANNELPLUS still updates the other controls.
        Element advanced = rootNode.getChild("ADVANCED");
        if (advanced != null) {
            channel1.updateValue(advanced.getChildText("MIDICHANNEL1"));
            channel2.updateValue(advanced.getChildText("MIDICHANNEL2"));

            channelZ.updateValue(advanced.getChildText("MIDICHANNELZ"));
            channelPlus.updateValue(advanced.getChildText("MIDICHANNELPLUS"));
            ccno1.updateValue(advanced.getChildText("CCNUMBER1"));
            ccno2.updateValue(advanced.getChildText("CCNUMBER2"));
            ccnoZ.updateValue(advanced.getChildText("CCNUMBERZ"));
            ccnoPlus.updateValue(advanced.getChildText("CCNUMBERPLUS"));
            killMode.updateSelectedValue(advanced.getChildText("KILLCURVE"));
            killMode.updateDuration(advanced.getChildText("KILLDUR"));
            drum1Mode.updateSelectedValue(advanced.getChildText("COMMAND1"));
        }

        // Relayout comes after all values are set, so the move is computed from the final expanded
        // states rather than from each intermediate one.
        placeDrum1(true);
        placeDrum2(true);

    }


    /**
     * The last expanded state placeDrum1 acted on for each drum 1 container. It starts true, and
     * placeDrum1 moves views only for containers whose current state differs from this record.
     */
    private boolean drum1downExpanded = true;
    private boolean drum1upExpanded = true;
    private boolean drum1leftExpanded = true;
    private boolean drum1rightExpanded = true;

    /**
     * Relays out drum column 1 from top to bottom. For each container whose expanded state changed
     * since the last call, counter goes up by one on expand and down by one on collapse. Every
     * view after it shifts by counter × delta. Lower y values sit further down the screen, as
     * init's rows show, so a positive counter pushes the views below downward.
     */
    private void placeDrum1(boolean animate) {
        int l = drum1up.largeSize;
        int s = drum1up.smallSize;

        // delta is the height gained by one expansion, taken from drum1up's large and small sizes
        // for every container in the column.
        int delta = l - s;
        int counter = 0;
        // directionalOffset stays 0, so it adds nothing to any target position.
        int directionalOffset = 0;
        // Worked case: if only drum1down has just expanded, counter becomes 1. drum1up, drum1left,
        // drum1right and organizer1 then each move down by delta. If drum1up collapsed at the same
        // time, counter returns to 0 after drum1up, and the views below it stay put.
        if (drum1down.getExpanded() != drum1downExpanded) {
            if (drum1down.getExpanded()) {
                counter++;
            } else {
                counter--;
            }
            drum1downExpanded = drum1down.getExpanded();
        }

        // A move happens only when counter is nonzero. animate picks an animated transitionTo,
        // otherwise setXY places the view at once, keeping its x.
        if (counter != 0) {
            if (animate) {
                drum1up.transitionTo(drum1up.y - (counter * delta) + (directionalOffset));
            } else {
                drum1up.setXY(drum1up.x, drum1up.y - (counter * delta) + (directionalOffset));
            }
        }
        // Checking drum1up only after moving it means its own change moves the views below it, not
        // drum1up itself.
        if (drum1up.getExpanded() != drum1upExpanded) {
            if (drum1up.getExpanded()) {
                counter++;
            } else {
                counter--;
            }
            drum1upExpanded = drum1up.getExpanded();
        }

        if (counter != 0) {
            if (animate) {
                drum1left.transitionTo(drum1left.y - (counter * delta) + (directionalOffset));
            } else {
                drum1left.setXY(drum1left.x, drum1left.y - (counter * delta) + (directionalOffset));
            }
        }
        if (drum1left.getExpanded() != drum1leftExpanded) {
            if (drum1left.getExpanded()) {
                counter++;
            } else {
                counter--;
            }
            drum1leftExpanded = drum1left.getExpanded();
        }

        if (counter != 0) {
            if (animate) {
                drum1right.transitionTo(drum1right.y - (counter * delta) + (directionalOffset));
            } else {
                drum1right.setXY(drum1right.x, drum1right.y - (counter * delta) + (directionalOffset));
            }
        }
        if (drum1right.getExpanded() != drum1rightExpanded) {
            if (drum1right.getExpanded()) {
                counter++;
            } else {
                counter--;
            }
            drum1rightExpanded = drum1right.getExpanded();
        }

        // organizer1 is last, so it moves by the net change of all four containers.
        if (counter != 0) {
            if (animate) {
                organizer1.transitionTo(organizer1.y - (counter * delta) + (directionalOffset));
            } else {
                organizer1.setXY(organizer1.x, organizer1.y - (counter * delta) + (directionalOffset));
            }
        }
        // The count is rebuilt from scratch rather than adjusted by counter, so it stays correct
        // even when several containers changed in one call.
        ammExpanded1 = 0;

        if (drum1down.getExpanded()) ammExpanded1++;
        if (drum1up.getExpanded()) ammExpanded1++;
        if (drum1left.getExpanded()) ammExpanded1++;
        if (drum1right.getExpanded()) ammExpanded1++;

        // The final counter is passed as the change, so placeSettings sees the net number of
        // expansions, which can range from -4 to 4.
        placeSettings(true, counter, animate);
        // The screen is cast to ScrollView so its scroll position can be reset after the layout
        // has changed height. This requires the inherited screen to be a ScrollView.
        ScrollView scr = (ScrollView) screen;
        scr.reset(true);
    }


    /**
     * The last seen expanded states for drum 2, playing the same role for placeDrum2 as the drum 1
     * flags do for placeDrum1, and also starting true.
     */
    private boolean drum2downExpanded = true;
    private boolean drum2upExpanded = true;
    private boolean drum2leftExpanded = true;
    private boolean drum2rightExpanded = true;

    /**
     * Mirrors placeDrum1 for drum column 2, walking down, up, left, right and then the organizer
     * with a running counter, and ends by calling placeSettings with set1 false.
     */
    private void placeDrum2(boolean animate) {
        int l = drum1up.largeSize;
        int s = drum1up.smallSize;

        // Sizes are read from drum1up here too, and one is subtracted, so each step in this column
        // is one unit less than in column 1.
        int delta = l - s - 1;
        int counter = 0;
        int directionalOffset = 0;
        if (drum2down.getExpanded() != drum2downExpanded) {
            if (drum2down.getExpanded()) {
                counter++;
            } else {
                counter--;
            }
            drum2downExpanded = drum2down.getExpanded();
        }

        if (counter != 0) {
            if (animate) {
                drum2up.transitionTo(drum2up.y - (counter * delta) + (directionalOffset));
            } else {
                drum2up.setXY(drum2up.x, drum2up.y - (counter * delta) + (directionalOffset));
            }
        }
        if (drum2up.getExpanded() != drum2upExpanded) {
            if (drum2up.getExpanded()) {
                counter++;
            } else {
                counter--;
            }
            drum2upExpanded = drum2up.getExpanded();
        }

        if (counter != 0) {
            if (animate) {
                drum2left.transitionTo(drum2left.y - (counter * delta) + (directionalOffset));
            } else {
                drum2left.setXY(drum2left.x, drum2left.y - (counter * delta) + (directionalOffset));
            }
        }
        if (drum2left.getExpanded() != drum2leftExpanded) {
            if (drum2left.getExpanded()) {
                counter++;
            } else {
                counter--;
            }
            drum2leftExpanded = drum2left.getExpanded();
        }

        if (counter != 0) {
            if (animate) {
                drum2right.transitionTo(drum2right.y - (counter * delta) + (directionalOffset));
            } else {
                drum2right.setXY(drum2right.x, drum2right.y - (counter * delta) + (directionalOffset));
            }
        }
        if (drum2right.getExpanded() != drum2rightExpanded) {
            if (drum2right.getExpanded()) {
                counter++;
            } else {
                counter--;
            }
            drum2rightExpanded = drum2right.getExpanded();
        }

        if (counter != 0) {
            if (animate) {
                organizer2.transitionTo(organizer2.y - (counter * delta) + (directionalOffset));
            } else {
                organizer2.setXY(organizer2.x, organizer2.y - (counter * delta) + (directionalOffset));
            }
        }
        ammExpanded2 = 0;

        if (drum2down.getExpanded()) ammExpanded2++;
        if (drum2up.getExpanded()) ammExpanded2++;
        if (drum2left.getExpanded()) ammExpanded2++;
        if (drum2right.getExpanded()) ammExpanded2++;

        // set1 false tells placeSettings that the change came from column 2.
        placeSettings(false, counter, animate);
        ScrollView scr = (ScrollView) screen;
        scr.reset(true);
    }

    /**
     * Set when the advanced panel has been lifted 150 by the first case below and cleared when the
     * third case lowers it again, so the lift is not applied twice in a row.
     */
    boolean inState111 = false;

    /**
     * Moves the advanced panel after a column relayout. set1 says which column changed, and change
     * is that column's net count of expansions. The branches are checked in order and at most one
     * runs, so the first match decides the move.
     */
    private void placeSettings(boolean set1, int change, boolean animate) {
        int l = drum1up.largeSize;
        int s = drum1up.smallSize;

        // This delta is drum1up's large minus small size, used for moves in proportion to the
        // change.
        int delta = l - s;

        // First case: both columns have at most one container expanded, the change was exactly one
        // collapse, and the panel is not already lifted. The panel then moves up by 150. For
        // example, with drum 1 going from 2 to 1 expanded while drum 2 has 1, y rises by 150 and
        // inState111 becomes true.
        if (((ammExpanded2 == 1 && ammExpanded1 == 1) ||
                (ammExpanded2 == 0 && ammExpanded1 == 1) ||
                (ammExpanded2 == 1 && ammExpanded1 == 0) ||
                (ammExpanded2 == 0 && ammExpanded1 == 0))
                && change == -1 && !inState111) {
            System.out.println("case 111");
            inState111 = true;
            if (animate) {
                // Subtracting -150 adds 150 to y, raising the panel.
                settings.transitionTo(settings.y - (-150));
            } else {
                settings.setXY(settings.x, settings.y - (-150));
            }
        } else if ((ammExpanded2 == 0 && ammExpanded1 == 0) ||
                (ammExpanded2 == 0 && ammExpanded1 == 1) ||
                (ammExpanded2 == 1 && ammExpanded1 == 0) ||
                false) {

            // Second case: both columns at 0, or one column at 0 and the other at 1, without the
            // first case applying. Only a log line is printed, and the panel stays where it is.
            System.out.println("Case 222)");
        } else if (((ammExpanded1 == 1 && ammExpanded2 == 2) ||
                (ammExpanded1 == 2 && ammExpanded2 == 1) ||
                (ammExpanded1 == 2 && ammExpanded2 == 0) ||
                (ammExpanded1 == 0 && ammExpanded2 == 2)) && change == 1) {
            // Third case: exactly one expansion that leaves the counts at 1 and 2 (either way
            // round) or at 2 and 0 (either way round). The panel moves down 150 and the lifted
            // flag is cleared, undoing the first case.
            System.out.println("CASE 333");
            inState111 = false;
            if (animate) {
                settings.transitionTo(settings.y - (+150));
            } else {
                settings.setXY(settings.x, settings.y - (+150));
            }
        } else if (

                (ammExpanded1 >= ammExpanded2 && set1 && change < 0) ||
                        (ammExpanded1 <= ammExpanded2 && !set1 && change < 0) ||
                        (ammExpanded1 > ammExpanded2 && set1 && change > 0) ||
                        (ammExpanded1 < ammExpanded2 && !set1 && change > 0)) {
            // Fourth case: the panel follows the changed column by change × delta when that column
            // is at least as tall after a collapse, or strictly taller after an expansion. For
            // example, drum 1 going from 3 to 2 while drum 2 has 2 gives change -1, so y rises by
            // delta. Any other combination leaves the panel in place.
            System.out.println("Case 4)");
            if (animate) {
                settings.transitionTo(settings.y - (change * delta));
            } else {
                settings.setXY(settings.x, settings.y - (change * delta));
            }
        }

    }

    /**
     * Creates every view and attaches it to the screen or to its container. Positions are measured
     * down from viewHeight, rows are 225 apart from viewHeight - 255 to viewHeight - 930, and each
     * control gets the device parameter number the loader reads for it.
     */
    @Override
    public void init() {
        // The integer arithmetic gives 1105 × 240 / 1105 = 240, the x position of the first
        // column.
        int menuOffset = 1105 * 240 / 1105;
        int viewHeight = (int) screen.viewHeight;
        // Empty views placed at the top edge of the view and, for the bottom one, 1410 below it.
        EmptyView top = new EmptyView(screen, 0, viewHeight);
        screen.addChild(top);

        bottom = new EmptyView(screen, menuOffset, viewHeight - 1410);
        screen.addChild(bottom);

        // Column headings sit 175 below the top, 15 to the right of each column's x. The plus sign
        // is set 3 lower still.
        SimpleText drum1Text = new SimpleText(screen, menuOffset + 15, viewHeight - 175, "DRUM 1");
        drum1Text.setSize(DrawElements.ttf18);
        screen.addChild(drum1Text);

        SimpleText Drum2Text = new SimpleText(screen, menuOffset + xOffset + 15, viewHeight - 175, "DRUM 2");
        Drum2Text.setSize(DrawElements.ttf18);
        screen.addChild(Drum2Text);

        SimpleText DrumZText = new SimpleText(screen, menuOffset + xOffset + xOffset + 15, viewHeight - 175, "Z AXIS");
        DrumZText.setSize(DrawElements.ttf18);
        screen.addChild(DrumZText);

        SimpleText plusText = new SimpleText(screen, menuOffset + xOffset + xOffset + xOffset + 15, viewHeight - 175 - 3, "+");
        plusText.setSize(DrawElements.ttf18);
        screen.addChild(plusText);

        ///////
        ///////
        ///////   Drum 1
        ///////
        ///////

        //DRUM DOWN///////////////////// row1
        drum1down = new DrumContainerView(screen, menuOffset, viewHeight - 255, "drum down");
        // The down container gets 45 extra expanded height because its note and strength children
        // sit 45 higher (165 and 45) than in the other containers (120 and 0).
        drum1down.largeSize += 45;
        drum1down.expand(false);
        // The container's own number is the expanded-flag parameter, 18. Its children take 19 for
        // the note and 20 and 21 for the strength limits, the order deviceParamsRunnable reads
        // them in.
        drum1down.setParamNr(18);
        // Toggling this container runs drum1action, which calls placeDrum1 with animation.
        drum1down.setAction(drum1action);
        // Child positions are relative to the container, so these offsets stay valid when
        // placeDrum1 moves the container.
        drum1downnote = new SelectorView(drum1down, 0, 165, "note");
        drum1downnote.setMode(false);
        drum1downnote.setParamNr(19);
        drum1downnote.setDescription("note", "Set the default note you would\nlike to trigger.");
        drum1down.addChild(drum1downnote);

        // The strength range starts at 0 to 100 with handles at 25 and 75. deviceParamsRunnable
        // replaces both the limits and the handles with the device's values.
        drum1downstrength = new RangeHoriSliderView(drum1down, 0, 45, 0, 100, "strength");
        drum1downstrength.setPos(25, 75);
        drum1downstrength.setUnitButtonActive(false);
        drum1downstrength.setParamNrLow(20);
        drum1downstrength.setParamNrHigh(21);
        drum1downstrength.setDescription("strength", "Drag the dots to set the minimum\nand maximum sensitivity of your\ndrum.");
        drum1down.addChild(drum1downstrength);

        // The container is added to the screen only after its children, so it is complete when it
        // is attached.
        screen.addChild(drum1down);

        //DRUM UP///////////////// row2
        drum1up = new DrumContainerView(screen, menuOffset, viewHeight - 480, "drum up");
        // Rows two to four of drum 1 use the standard expanded height and child offsets of 120 for
        // the note and 0 for strength, with parameters 23 to 34.
        drum1up.expand(false);
        drum1up.setAction(drum1action);
        drum1up.setParamNr(23);
        drum1upnote = new SelectorView(drum1up, 0, 120, "note");
        drum1upnote.setMode(false);
        drum1upnote.setParamNr(24);
        drum1upnote.setDescription("note", "Set the default note you would\nlike to trigger.");
        drum1up.addChild(drum1upnote);

        drum1upstrength = new RangeHoriSliderView(drum1up, 0, 0, 0, 100, "strength");
        drum1upstrength.setPos(25, 75);
        drum1upstrength.setUnitButtonActive(false);
        drum1upstrength.setParamNrLow(25);
        drum1upstrength.setParamNrHigh(26);
        drum1upstrength.setDescription("strength", "Drag the dots to set the minimum\nand maximum sensitivity of your\ndrum.");
        drum1up.addChild(drum1upstrength);

        screen.addChild(drum1up);

        //DRUM LEFT///////////////// row3
        drum1left = new DrumContainerView(screen, menuOffset, viewHeight - 705, "drum left");
        drum1left.expand(false);
        drum1left.setAction(drum1action);
        drum1left.setParamNr(27);
        drum1leftnote = new SelectorView(drum1left, 0, 120, "note");
        drum1leftnote.setMode(false);
        drum1leftnote.setParamNr(28);
        drum1leftnote.setDescription("note", "Set the default note you would\nlike to trigger.");
        drum1left.addChild(drum1leftnote);

        drum1leftstrength = new RangeHoriSliderView(drum1left, 0, 0, 0, 100, "strength");
        drum1leftstrength.setPos(25, 75);
        drum1leftstrength.setUnitButtonActive(false);
        drum1leftstrength.setParamNrLow(29);
        drum1leftstrength.setParamNrHigh(30);
        drum1leftstrength.setDescription("strength", "Drag the dots to set the minimum\nand maximum sensitivity of your\ndrum.");
        drum1left.addChild(drum1leftstrength);

        screen.addChild(drum1left);

        //DRUM RIGHT////////////////// row4
        drum1right = new DrumContainerView(screen, menuOffset, viewHeight - 930, "drum right");
        drum1right.expand(false);
        drum1right.setAction(drum1action);
        drum1right.setParamNr(31);
        drum1rightnote = new SelectorView(drum1right, 0, 120, "note");
        drum1rightnote.setMode(false);
        drum1rightnote.setParamNr(32);
        drum1rightnote.setDescription("note", "Set the default note you would\nlike to trigger.");
        drum1right.addChild(drum1rightnote);

        drum1rightstrength = new RangeHoriSliderView(drum1right, 0, 0, 0, 100, "strength");
        drum1rightstrength.setPos(25, 75);
        drum1rightstrength.setUnitButtonActive(false);
        drum1rightstrength.setParamNrLow(33);
        drum1rightstrength.setParamNrHigh(34);
        drum1rightstrength.setDescription("strength", "Drag the dots to set the minimum\nand maximum sensitivity of your\ndrum.");
        drum1right.addChild(drum1rightstrength);

        screen.addChild(drum1right);

        // The organizer sits 1200 below the top, under the four containers, and is the last view
        // placeDrum1 moves.
        organizer1 = new OptionView(screen, menuOffset, viewHeight - 1110 - 90, "drum organizer");
        organizer1.setDescription("drum organizer", "Set the way you navigate between\nnotes when pressing the next or\nprevious button.");
        // Option values 0 and 1 are the numbers stored on the device and in the ORGANIZER element,
        // so the labels can change without breaking saved files.
        organizer1.addOption("leap mode", 0);
        organizer1.setOptionDesc("leap mode", "leap mode", "Jump over sets of notes instead\nof navigating through them one\nby one.\n\nFor example when pressing the\nnext button, the notes change\nfrom C1 to  D#1 and from D#1 to\nF#1.");
        // Leap mode is selected as soon as it is added, so the organizer has a default before step
        // mode is added.
        organizer1.setSelected("leap mode");
        organizer1.addOption("step mode", 1);
        organizer1.setOptionDesc("step mode", "step mode", "Navigate to the next or previous\nnote one by one.\n\nFor example when pressing the\nnext button, the notes change\nfrom C1 to  C#1 and from D1 to\nD#2.");
        organizer1.setParamNr(35);
        screen.addChild(organizer1);


        ///////
        ///////
        ///////   Drum 2 start here
        ///////
        ///////

        //DRUM DOWN///////////////// row1
        drum2down = new DrumContainerView(screen, menuOffset + xOffset, viewHeight - 255, "drum down");
        // Drum 2 repeats drum 1 one column to the right (x + 270), with the same extra 45 on its
        // down container and parameter numbers 36 to 53.
        drum2down.largeSize += 45;
        drum2down.expand(false);
        drum2down.setAction(drum2action);
        drum2down.setParamNr(36);
        drum2downnote = new SelectorView(drum2down, 0, 165, "note");
        drum2downnote.setMode(false);
        drum2downnote.setParamNr(37);
        drum2downnote.setDescription("note", "Set the default note you would\nlike to trigger.");
        drum2down.addChild(drum2downnote);

        drum2downstrength = new RangeHoriSliderView(drum2down, 0, 45, 0, 100, "strength");
        drum2downstrength.setPos(25, 75);
        drum2downstrength.setUnitButtonActive(false);
        drum2downstrength.setParamNrLow(38);
        drum2downstrength.setParamNrHigh(39);
        drum2downstrength.setDescription("strength", "Drag the dots to set the minimum\nand maximum sensitivity of your\ndrum.");
        drum2down.addChild(drum2downstrength);

        screen.addChild(drum2down);

        //DRUM UP///////////////// row2
        drum2up = new DrumContainerView(screen, menuOffset + xOffset, viewHeight - 480, "drum up");
        drum2up.expand(false);
        drum2up.setAction(drum2action);
        drum2up.setParamNr(41);
        drum2upnote = new SelectorView(drum2up, 0, 120, "note");
        drum2upnote.setMode(false);
        drum2upnote.setParamNr(42);
        drum2upnote.setDescription("note", "Set the default note you would\nlike to trigger.");
        drum2up.addChild(drum2upnote);

        drum2upstrength = new RangeHoriSliderView(drum2up, 0, 0, 0, 100, "strength");
        drum2upstrength.setPos(25, 75);
        drum2upstrength.setUnitButtonActive(false);
        drum2upstrength.setParamNrLow(43);
        drum2upstrength.setParamNrHigh(44);
        drum2upstrength.setDescription("strength", "Drag the dots to set the minimum\nand maximum sensitivity of your\ndrum.");
        drum2up.addChild(drum2upstrength);

        screen.addChild(drum2up);

        //DRUM LEFT///////////////// row3
        drum2left = new DrumContainerView(screen, menuOffset + xOffset, viewHeight - 705, "drum left");
        drum2left.expand(false);
        drum2left.setAction(drum2action);
        drum2left.setParamNr(45);
        drum2leftnote = new SelectorView(drum2left, 0, 120, "note");
        drum2leftnote.setMode(false);
        drum2leftnote.setParamNr(46);
        drum2leftnote.setDescription("note", "Set the default note you would\nlike to trigger.");
        drum2left.addChild(drum2leftnote);

        drum2leftstrength = new RangeHoriSliderView(drum2left, 0, 0, 0, 100, "strength");
        drum2leftstrength.setPos(25, 75);
        drum2leftstrength.setUnitButtonActive(false);
        drum2leftstrength.setParamNrLow(47);
        drum2leftstrength.setParamNrHigh(48);
        drum2leftstrength.setDescription("strength", "Drag the dots to set the minimum\nand maximum sensitivity of your\ndrum.");
        drum2left.addChild(drum2leftstrength);

        screen.addChild(drum2left);

        //DRUM RIGHT////////////////// row4
        drum2right = new DrumContainerView(screen, menuOffset + xOffset, viewHeight - 930, "drum right");
        drum2right.expand(false);
        drum2right.setAction(drum2action);
        drum2right.setParamNr(49);
        drum2rightnote = new SelectorView(drum2right, 0, 120, "note");
        drum2rightnote.setMode(false);
        drum2rightnote.setParamNr(50);
        drum2rightnote.setDescription("note", "Set the default note you would\nlike to trigger.");
        drum2right.addChild(drum2rightnote);

        drum2rightstrength = new RangeHoriSliderView(drum2right, 0, 0, 0, 100, "strength");
        drum2rightstrength.setPos(25, 75);
        drum2rightstrength.setUnitButtonActive(false);
        drum2rightstrength.setParamNrLow(51);
        drum2rightstrength.setParamNrHigh(52);
        drum2rightstrength.setDescription("strength", "Drag the dots to set the minimum\nand maximum sensitivity of your\ndrum.");
        drum2right.addChild(drum2rightstrength);

        screen.addChild(drum2right);

        organizer2 = new OptionView(screen, menuOffset + xOffset, viewHeight - 1110 - 90, "drum organizer");
        organizer2.setDescription("drum organizer", "Set the way you navigate between\nnotes when pressing the next or\nprevious button.");
        organizer2.addOption("leap mode", 0);
        organizer2.setOptionDesc("leap mode", "leap mode", "Jump over sets of notes instead\nof navigating through them one\nby one.\n\nFor example when pressing the\nnext button, the notes change\nfrom C1 to D#1 and from D#1 to\nF#1.");
        organizer2.setSelected("leap mode");
        organizer2.addOption("step mode", 1);
        organizer2.setOptionDesc("step mode", "step mode", "Navigate to the next or previous\nnote one by one.\n\nFor example when pressing the\nnext button, the notes change\nfrom C1 to C#1 and from D1 to\nD#1.");
        organizer2.setParamNr(53);
        screen.addChild(organizer2);

        /////
        /////
        ///// z-axis
        /////

        //ZSTART//////////////////////////
        zAngle = new CircleRangeView(screen, menuOffset + xOffset + xOffset, viewHeight - 480, "set angle");
        // A position of 270 with the visual offset of 180 makes the default range 90, which the
        // loader and exporter work with in offset-free form.
        zAngle.setPos(270);
        zAngle.setLinkVisible(false);
        zAngle.setParamNr(56);
        // This offset is added when the device angle is loaded and subtracted when RANGE is
        // exported. onMessageReceived uses 180 as the fixed start of the live marker.
        zAngle.setVisualOffset(180);
        zAngle.setDescription("set angle", "Drag the dot to set the\nrange of the z axis in\n degrees.");
        screen.addChild(zAngle);

        // The slider starts on 0 to 100 at 55. The loader replaces the limits with those of
        // parameter 58.
        zSmoothing = new SliderView(screen, menuOffset + xOffset + xOffset, viewHeight - 615, 0, 100, "smoothing");
        zSmoothing.setLinkVisible(false);
        zSmoothing.setPos(55);
        zSmoothing.setParamNr(58);
        zSmoothing.setDescription("smoothing", "Smoothing smooths out all\nmovements by taking an\naverage of your move-\nments.");
        screen.addChild(zSmoothing);

        // The command type has options 0 and 1 and defaults to cc. The device value for parameter
        // 59 selects by number.
        zCommand = new OptionView(screen, menuOffset + xOffset + xOffset, viewHeight - 675 - 45, "command type");
        zCommand.setDescription("command type", "The type of command you\nsend to your software.");
        zCommand.addOption("cc", 0);
        zCommand.setOptionDesc("cc", "cc", "Control Change command\ntype.");
        zCommand.setSelected("cc");
        zCommand.addOption("pitch bend", 1);
        zCommand.setOptionDesc("pitch bend", "pitch bend", "Pitch bend command type.");
        zCommand.setParamNr(59);
        screen.addChild(zCommand);

        /////
        /////
        ///// PLUS
        /////

        plusCCOn = new SelectorView(screen, menuOffset + xOffset + xOffset + xOffset, viewHeight - 255, "cc on");
        // The plus CC values cover 0 to 127. Their on and off defaults are the two ends of that
        // range, 0 and 127.
        plusCCOn.setMode(true);
        plusCCOn.setValue(0);
        plusCCOn.setMinMax(0, 127);
        plusCCOn.setParamNr(60);
        plusCCOn.setDescription("cc command", "Set Control Change values\nand assign actions or\nparameters to this button.");
        screen.addChild(plusCCOn);

        plusCCOff = new SelectorView(screen, menuOffset + xOffset + xOffset + xOffset, viewHeight - 315, "cc off");
        plusCCOff.setMode(true);
        // The off value defaults to 127, the opposite end from the on value's 0.
        plusCCOff.setValue(127);
        plusCCOff.setMinMax(0, 127);
        plusCCOff.setParamNr(70);
        plusCCOff.setDescription("cc command", "Set Control Change values\nand assign actions or\nparameters to this button.");
        screen.addChild(plusCCOff);

        //////
        //////
        //////   Advanced settings
        //////

        settings = new AdvancedContainerView(screen, menuOffset, viewHeight - 1305, xOffset * 4, 50);
        // The advanced panel spans all four columns (4 × 270 = 1080 wide), starts 1305 below the
        // top, and has an expanded size of 560. Its children are positioned inside it.
        settings.setDescription("advanced settings", "Click for more advanced\nsettings.");
        settings.largeSize = 560;
        screen.addChild(settings);

        // The four channel selectors are laid out in the panel one column apart at height 435,
        // each limited to 1 to 16, with defaults 2, 3, 4 and 5.
        channel1 = new SelectorView(settings, 0, 435, "midi channel");
        channel1.setMode(true);
        channel1.setMinMax(1, 16);
        channel1.setValue(2);
        channel1.setParamNr(61);

        channel1.setDescription("midi channel", "Change the midi channel.");
        settings.addChild(channel1);


        channel2 = new SelectorView(settings, xOffset, 435, "midi channel");
        channel2.setMode(true);
        channel2.setMinMax(1, 16);
        channel2.setValue(3);
        channel2.setParamNr(63);
        channel2.setDescription("midi channel", "Change the midi channel.");
        settings.addChild(channel2);

        channelZ = new SelectorView(settings, xOffset + xOffset, 435, "midi channel");
        channelZ.setMode(true);
        channelZ.setMinMax(1, 16);
        channelZ.setValue(4);
        channelZ.setParamNr(65);
        channelZ.setDescription("midi channel", "Change the midi channel.");
        settings.addChild(channelZ);

        channelPlus = new SelectorView(settings, xOffset + xOffset + xOffset, 435, "midi channel");
        channelPlus.setMode(true);
        channelPlus.setMinMax(1, 16);
        channelPlus.setValue(5);
        channelPlus.setParamNr(71);
        channelPlus.setDescription("midi channel", "Change the midi channel.");
        settings.addChild(channelPlus);


        // The controller-number selectors sit on the row at 375, limited to 1 to 127, with
        // defaults 16, 15, 14 and 13. ccnoZ is the number onMessageReceived compares against.
        ccno1 = new SelectorView(settings, 0, 375, "cc controller no.");
        ccno1.setMode(true);
        ccno1.setMinMax(1, 127);
        ccno1.setValue(16);
        ccno1.setParamNr(62);
        ccno1.setDescription("cc controller no.", "Change the controller\nnumber.");
        settings.addChild(ccno1);


        ccno2 = new SelectorView(settings, xOffset, 375, "cc controller no.");
        ccno2.setMode(true);
        ccno2.setMinMax(1, 127);
        ccno2.setValue(15);
        ccno2.setParamNr(64);
        ccno2.setDescription("cc controller no.", "Change the controller\nnumber.");
        settings.addChild(ccno2);

        ccnoZ = new SelectorView(settings, xOffset + xOffset, 375, "cc controller no.");
        ccnoZ.setMode(true);
        ccnoZ.setMinMax(1, 127);
        ccnoZ.setValue(14);
        ccnoZ.setParamNr(66);
        ccnoZ.setDescription("cc controller no.", "Change the controller\nnumber.");
        settings.addChild(ccnoZ);

        ccnoPlus = new SelectorView(settings, xOffset + xOffset + xOffset, 375, "cc controller no.");
        ccnoPlus.setMode(true);
        ccnoPlus.setMinMax(1, 127);
        ccnoPlus.setValue(13);
        ccnoPlus.setParamNr(72);
        ccnoPlus.setDescription("cc controller no.", "Change the controller\nnumber.");
        settings.addChild(ccnoPlus);

        // The kill mode control sits in the Z axis column of the panel and is given two parameter
        // numbers: 67 for the curve and 68 for the duration box.
        killMode = new KillModeContainerView(settings,xOffset+xOffset, 270, "kill mode curve (ms)", false);
        killMode.setParamNr(67);
        killMode.setBoxParamNr(68);
        killMode.setDescription("kill mode curve", "These curves indicate how\nthe input value will drop\nback to zero in millisec-\nonds. ");
        settings.addChild(killMode);

        // Start mode has options 0 and 1 and is set to index 0 here, rather than by name as the
        // organizers are.
        drum1Mode = new OptionView(settings, xOffset + xOffset, 165, "default start mode");
        drum1Mode.setDescription("default start mode", "Choose the mode you\nwant to start with when\nswitching on the drum.");
        drum1Mode.addOption("kill mode", 0);
        drum1Mode.setOptionDesc("kill mode", "kill mode", "Press and hold the z axis\nbutton to active its\nassigned effect.");
        drum1Mode.addOption("live mode", 1);
        drum1Mode.setOptionDesc("live mode", "live mode", "Press the z axis button\nonce to activate its\nassigned effect. Press a\nsecond time to deactivate.");
        drum1Mode.setSelected(0);
        drum1Mode.setParamNr(69);
        settings.addChild(drum1Mode);

        // All eight drum containers are marked as initialized only at the end, once each has its
        // children, parameter number and action.
        drum1down.setDoneInitializing(true);
        drum1up.setDoneInitializing(true);
        drum1left.setDoneInitializing(true);
        drum1right.setDoneInitializing(true);
        drum2down.setDoneInitializing(true);
        drum2up.setDoneInitializing(true);
        drum2left.setDoneInitializing(true);
        drum2right.setDoneInitializing(true);
    }
}

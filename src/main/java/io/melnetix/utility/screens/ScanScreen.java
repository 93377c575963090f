/*
 * Builds the device settings screen for octave mode, second mode and advanced options, with each
 * control bound to a device parameter number. init creates the views and stores them in the
 * fields. deviceParamsRunnable later reads each parameter from the device into its view and posts
 * progress messages to a queue. exportSettings and importSettings move the same nine values to and
 * from an XML tree, so all three depend on init having run first.
 */
package io.melnetix.utility.screens;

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
import io.melnetix.utility.views.EmptyView;
import io.melnetix.utility.views.OptionView;
import io.melnetix.utility.views.SelectorView;
import io.melnetix.utility.views.SimpleText;
import io.melnetix.utility.views.SliderView;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;

import org.jdom2.Document;
import org.jdom2.Element;

public class ScanScreen extends Screen {

  /**
   * Each view field is assigned in init and used by the parameter callbacks and by export and
   * import; all are null before init runs.
   */
  private SelectorView defaultOctave;
  private BooleanView chromatic;
  private OptionView command;
  private SliderView smoothing;
  private SelectorView channel;
  private SelectorView ccno;
  private SelectorView duration;
  private SelectorView velocity;
  private OptionView startmode;

//Xoffset = 2nd column
  int xOffset = 270;



  /**
   * The base constructor has already created the root view, so it can be hidden here before init
   * fills it with controls.
   */
  public ScanScreen(){
    screen.setVisible(false);
    init();
  }

  /**
   * Incoming messages are ignored on this screen.
   */
  @Override
  public void onMessageReceived(int channel, int data1, int data2, long timeStamp) {
  }

  @Override
  public Runnable deviceParamsRunnable(BlockingQueue<Message> queue) {
    // Reads nine parameters in a fixed order, posting a progress message before each read and one
    // more after the last read.
    return new Runnable() {
      // Posts an ItemsDone message whose val1 is the number of reads started so far and whose val2
      // is the total carried in msg. If interrupted while waiting for queue space, the trace is
      // printed and that progress step is lost.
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
        Message msg = new Message();
        // Total read count used as the progress total; it must equal the number of reads below,
        // because the final progress message carries val1 equal to it.
        msg.val2 = 9;
        int msgDone = 0;
        // Fetches the parameter list once; each read below looks up its entry by the same id that
        // init gave the matching view.
        ArrayList<DeviceParameter> parameters = DeviceParameterHandler.getDeviceParameters(Utility.deviceHandler);

        sendMessage(msg, msgDone++);
        DeviceParameter parameter = DeviceParameterHandler.findParameterById(parameters, 18);
        parameter.getValue(new DeviceParameterReadWriteCallback() {
          @Override
          public void onResult(int parameterId, DeviceParameterValueSize type, int value1, int value2) {
            // The two returned values combine as value1 * 16 + value2; for example, 0 and 1 give
            // 1, which selects the option added with value 1.
            startmode.setSelected(value1 * 16 + value2);
          }
        });

        sendMessage(msg, msgDone++);
        parameter = DeviceParameterHandler.findParameterById(parameters, 19);
        parameter.getValue(new DeviceParameterReadWriteCallback() {
          @Override
          public void onResult(int parameterId, DeviceParameterValueSize type, int value1, int value2) {
            defaultOctave.setValue(value1 * 16 + value2);
          }
        });

        sendMessage(msg, msgDone++);
        parameter = DeviceParameterHandler.findParameterById(parameters, 20);
        parameter.getValue(new DeviceParameterReadWriteCallback() {
          @Override
          public void onResult(int parameterId, DeviceParameterValueSize type, int value1, int value2) {
            // Only value2 is used, and any nonzero value turns chromatic on.
            chromatic.setBool(value2 != 0);
          }
        });

        sendMessage(msg, msgDone++);
        parameter = DeviceParameterHandler.findParameterById(parameters, 21);
        parameter.getValue(new DeviceParameterReadWriteCallback() {
          @Override
          public void onResult(int parameterId, DeviceParameterValueSize type, int value1, int value2) {
            // Selects by option value, so 0 picks cc and 1 picks pitch bend, as added in init.
            command.setSelectedValue(value1 * 16 + value2);
          }
        });

        sendMessage(msg, msgDone++);
        parameter = DeviceParameterHandler.findParameterById(parameters, 30);
        parameter.getValue(new DeviceParameterReadWriteCallback() {
          @Override
          public void onResult(int parameterId, DeviceParameterValueSize type, int value1, int value2) {
            // For example, value1 = 3 and value2 = 7 give 3 * 16 + 7 = 55, the slider's init
            // default.
            smoothing.setPos(value1 * 16 + value2);
          }
        });

        sendMessage(msg, msgDone++);
        parameter = DeviceParameterHandler.findParameterById(parameters, 25);
        parameter.getValue(new DeviceParameterReadWriteCallback() {
          @Override
          public void onResult(int parameterId, DeviceParameterValueSize type, int value1, int value2) {
            // The same combination applies here; for example, 0 and 2 give channel 2.
            channel.setValue(value1 * 16 + value2);
          }
        });

        sendMessage(msg, msgDone++);
        parameter = DeviceParameterHandler.findParameterById(parameters, 26);
        parameter.getValue(new DeviceParameterReadWriteCallback() {
          @Override
          public void onResult(int parameterId, DeviceParameterValueSize type, int value1, int value2) {
            ccno.setValue(value1 * 16 + value2);
          }
        });

        sendMessage(msg, msgDone++);
        parameter = DeviceParameterHandler.findParameterById(parameters, 27);
        parameter.getValue(new DeviceParameterReadWriteCallback() {
          @Override
          public void onResult(int parameterId, DeviceParameterValueSize type, int value1, int value2) {
            duration.setValue(value1 * 16 + value2);
          }
        });

        sendMessage(msg, msgDone++);
        parameter = DeviceParameterHandler.findParameterById(parameters, 29);
        parameter.getValue(new DeviceParameterReadWriteCallback() {
          @Override
          public void onResult(int parameterId, DeviceParameterValueSize type, int value1, int value2) {
            velocity.setValue(value1 * 16 + value2);
          }
        });
          // This is the tenth progress message, so val1 now equals the total of 9.
          sendMessage(msg, msgDone++);
        // After all reads have been requested, control passes to the firmware updater with the
        // shared application queue.
        FirmwareUpdater.handler(Utility.queue);
      }
    };
  }


  @Override
  public Document exportSettings() {
    System.out.println("Save scan settings");
    // Values are grouped under OCTAVEMODE, SECONDMODE and ADVANCED inside the root, and each leaf
    // holds the control's value as text; for example, chromatic on is written as "true".
    Document doc = new Document();
    //root
    Element root = new Element("SCANSETTINGS");
    //octavemode
    Element octave = new Element("OCTAVEMODE");
    Element octaveOctaveElem = new Element("LOWESTOCTAVE");
    octaveOctaveElem.addContent(defaultOctave.getValue()+"");
    octave.addContent(octaveOctaveElem);
    Element octaveChromaticElem = new Element("CHROMATIC");
    octaveChromaticElem.addContent(chromatic.getBool()+"");
    octave.addContent(octaveChromaticElem);
    root.addContent(octave);
    //second mode
    Element second = new Element("SECONDMODE");
    Element secondCommandElem = new Element("COMMAND");
    // The command is stored by option value (0 or 1), not by its label.
    secondCommandElem.addContent(command.getSelectedValue()+"");
    second.addContent(secondCommandElem);
    Element secondSmoothingElem = new Element("SPEED");
    secondSmoothingElem.addContent(smoothing.getPos()+"");
    second.addContent(secondSmoothingElem);
    root.addContent(second);
    //advanced
    Element advanced = new Element("ADVANCED");
    Element midiChannelElem = new Element("MIDICHANNEL");
    midiChannelElem.addContent(channel.getValue()+"");
    advanced.addContent(midiChannelElem);
    Element ccnumberElem = new Element("CCNUMBER");
    ccnumberElem.addContent(ccno.getValue()+"");
    advanced.addContent(ccnumberElem);
    Element minnoteduration = new Element("MINNOTEDURATION");
    minnoteduration.addContent(duration.getValue()+"");
    advanced.addContent(minnoteduration);
    Element noteVelElem = new Element("NOTEVELOCITY");
    noteVelElem.addContent(velocity.getValue()+"");
    advanced.addContent(noteVelElem);
    Element startmodeElem = new Element("STARTMODE");
    // The start mode is likewise stored as its option value.
    startmodeElem.addContent(startmode.getSelectedValue()+"");
    advanced.addContent(startmodeElem);
    root.addContent(advanced);
    doc.setRootElement(root);
    return doc;
  }

  @Override
  public void importSettings(Document doc) {
    System.out.println("Import scan settings");
    Element rootNode = doc.getRootElement();
    // A document with any other root is ignored entirely, so every control keeps its current
    // value.
    if(!rootNode.getName().equals("SCANSETTINGS")) return;
    //octavemode
    Element octavemode = rootNode.getChild("OCTAVEMODE");
    // A missing group is skipped and its controls keep their values; a missing leaf inside a
    // present group passes null from getChildText to the update method.
    if(octavemode != null){
      defaultOctave.updateValue(octavemode.getChildText("LOWESTOCTAVE"));
      chromatic.updateBoolean(octavemode.getChildText("CHROMATIC"));
    }
    //secondmode
    Element secondmode = rootNode.getChild("SECONDMODE");
    if(secondmode != null){
      command.updateSelectedValue(secondmode.getChildText("COMMAND"));
      smoothing.updateValue(secondmode.getChildText("SPEED"));
    }
    //advanced
    Element advanced = rootNode.getChild("ADVANCED");
    if(advanced != null){
      channel.updateValue(advanced.getChildText("MIDICHANNEL"));
      ccno.updateValue(advanced.getChildText("CCNUMBER"));
      duration.updateValue(advanced.getChildText("MINNOTEDURATION"));
      velocity.updateValue(advanced.getChildText("NOTEVELOCITY"));
      startmode.updateSelectedValue(advanced.getChildText("STARTMODE"));
    }
  }



//LAYOUT

  @Override
  public void init(){
    // This is the left edge of the first column; second-column views add xOffset to it.
    int menuOffset = 330;
    // Positions are computed from the root view's height, so the whole layout moves with it.
    int viewHeight = (int) screen.viewHeight;

    //Top menu
    EmptyView top = new EmptyView(screen, menuOffset, viewHeight);
    screen.addChild(top);
    //Bottom menu
    EmptyView bottom = new EmptyView(screen, menuOffset, viewHeight-600);
    screen.addChild(bottom);

    //Octave mode
    SimpleText octaveText = new SimpleText(screen, menuOffset+15, viewHeight-175, "OCTAVE MODE");
    // The two setSize overloads set first the font and then the box size.
    octaveText.setSize(DrawElements.ttf18);
    octaveText.setSize(160,45);
    octaveText.setDescription("octave mode", "Use the arrow buttons on\nthe scan to switch\nbetween octaves.");
    screen.addChild(octaveText);

    defaultOctave = new SelectorView(screen, menuOffset, viewHeight-255, "default lowest note");
    defaultOctave.setMode(false);
    // Parameter 19 is the id deviceParamsRunnable reads into this view; the number must stay in
    // step with that read.
    defaultOctave.setParamNr(19);
    defaultOctave.setDescription("default lowest note", "Set the lowest note.");
    screen.addChild(defaultOctave);

    chromatic = new BooleanView(screen, menuOffset, viewHeight-315, "chromatic");
    // Defaults set in init are shown until device values or imported settings replace them.
    chromatic.setBool(true);
    chromatic.setParamNr(20);
    chromatic.setDescription("chromatic", "Activate to trigger notes\non a chromatic scale.");
    screen.addChild(chromatic);

    //Second mode
    SimpleText secondText = new SimpleText(screen, menuOffset+xOffset+15, viewHeight-175, "SECOND MODE");
    secondText.setSize(DrawElements.ttf18);
    secondText.setSize(160,45);
    secondText.setDescription("second mode", "Use the arrow buttons on\nthe scan to pitch the\nsound or send Control\nChanges.");
    screen.addChild(secondText);

    command = new OptionView(screen, menuOffset+xOffset, viewHeight-300, "command type");
    command.setDescription("command type", "The type of command you\nsend to your software.");
    // The option values 0 and 1 are what the device parameter and the exported XML use.
    command.addOption("cc", 0);
    command.setOptionDesc("cc", "cc","Use Control Change to\ncontrol different parame-\nters.");
    command.addOption("pitch bend", 1);
    command.setOptionDesc("pitch bend", "pitch bend", "Use the arrows on the\ncontroller to pitch the\nsound.");
    command.setSelected("pitch bend");
    command.setParamNr(21);
    screen.addChild(command);


    smoothing = new SliderView(screen, menuOffset+xOffset, viewHeight-435, 0, 100, "speed");
    smoothing.setPos(55);
    smoothing.setLinkVisible(false);
    smoothing.setParamNr(30);
    smoothing.setDescription("speed", "Set the speed of the pitch\nbend or Control Change.");
    screen.addChild(smoothing);

    //Advanced settings
    AdvancedContainerView settings = new AdvancedContainerView(screen, menuOffset, viewHeight-600, xOffset*3, 50);
    settings.setDescription("advanced settings", "Click for more advanced\nsettings.");
    settings.largeSize = 470;
    screen.addChild(settings);
      //Midi Channel
      channel = new SelectorView(settings, 0, 345, "midi channel");
      channel.setMode(true);
      channel.setMinMax(1, 16);
      channel.setValue(2);
      channel.setParamNr(25);
      channel.setDescription("midi channel", "Change the midi channel.");
      settings.addChild(channel);

      //CC Number
      ccno = new SelectorView(settings, 0, 285, "cc controller no.");
      ccno.setMode(true);
      ccno.setMinMax(1, 127);
      ccno.setValue(16);
      ccno.setParamNr(26);
      ccno.setDescription("cc controller no.", "Change the controller\nnumber.");
      settings.addChild(ccno);

      //min note duration
      duration = new SelectorView(settings, 0, 225, "min note duration");
      duration.setMode(true);
      duration.setMinMax(0, 1000);
      duration.setValue(300);
      // Changes move in steps of 100 across the 0 to 1000 range.
      duration.setStep(100);
      duration.setParamNr(27);
      duration.setDescription("min note duration (ms)", "Set the minimum note\nduration of each note in\nmilliseconds.");
      settings.addChild(duration);

      //Note velocity
      velocity = new SelectorView(settings, 0, 165, "note velocity");
      velocity.setMode(true);
      velocity.setMinMax(1, 127);
      velocity.setValue(127);
      velocity.setParamNr(29);
      velocity.setDescription("note velocity", "Set the velocity of all\nnotes.");
      settings.addChild(velocity);

      //Default start mode
      startmode = new OptionView(settings, 0, 60, "default start mode");
      startmode.setDescription("default start mode", "Choose the mode you\nwant to start with when\nswitching on the scan.");
      startmode.addOption("octave", 0);
      startmode.setOptionDesc("octave", "octave mode", "Use the arrows on the\nscan to switch between\noctaves.");
      startmode.addOption("second", 1);
      startmode.setOptionDesc("second", "second mode", "Use the arrows on the\nscan to pitch the sound or\nsend Control Changes.");
      startmode.setSelected("octave");
      // Start mode is parameter 18, the first one read from the device.
      startmode.setParamNr(18);
      settings.addChild(startmode);
  }


}

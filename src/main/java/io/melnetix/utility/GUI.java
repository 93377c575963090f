/*
 * Builds and runs the desktop window for setting up a connected controller: a Swing frame holds an
 * AWT canvas that the LWJGL display renders into, and every widget is a View drawn through OpenGL.
 * start() runs initFrame, init and loop in that order, and each step needs the one before it. init
 * creates the fonts, side menu, top bar, modal overlays and the four device screens, then binds
 * the device reported by Utility.deviceHandler, drawing a loading frame between steps. Each frame,
 * loop takes at most one Message from Utility.queue (settings-loading progress or firmware-update
 * state), routes mouse input with the busy and message overlays taking precedence, and draws the
 * screens list under the views list. currentScreen is shared by the button actions, export and the
 * overlays, and holds the device screen being shown.
 */
package io.melnetix.utility;

import com.apple.eawt.Application;

import io.melnetix.utility.deviceHandling.DeviceHandler;
import io.melnetix.utility.deviceHandling.FirmwareUpdater;
import io.melnetix.utility.deviceHandling.MessageHandlerCallback;
import io.melnetix.utility.screens.DrumScreen;
import io.melnetix.utility.screens.ScanScreen;
import io.melnetix.utility.screens.Screen;
import io.melnetix.utility.screens.WiggleScreen;
import io.melnetix.utility.screens.WobScreen;
import io.melnetix.utility.views.ImageView;
import io.melnetix.utility.views.ScrollView;
import io.melnetix.utility.views.SimpleButton;
import io.melnetix.utility.views.SimpleText;
import io.melnetix.utility.views.View;
import io.melnetix.utility.views.ViewGroup;
import io.melnetix.utility.views.drag.DragView;
import io.melnetix.utility.views.drag.ResizeBottomView;
import io.melnetix.utility.views.drag.ResizeLeftView;
import io.melnetix.utility.views.drag.ResizeRightView;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Font;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.prefs.Preferences;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.jdom2.Document;
import org.lwjgl.LWJGLException;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.PixelFormat;

import sun.java2d.SunGraphicsEnvironment;

import static org.lwjgl.opengl.GL11.*;

/**
 * Holds every root view and the shared selection state. The setup methods fill these fields during
 * init(), and afterwards the button actions, the frame loop and input polling read them.
 */
public class GUI {

    /**
     * Title and body of the info box at the bottom of the side menu; handleMouseOver rewrites both
     * from the description of the view under the pointer.
     */
    private SimpleText infoTextTitle;
    private SimpleText infoTextText;

    /**
     * Top-bar label shown while no device is bound. It is a single text view, created in
     * setupTopBar.
     */
    private SimpleText noConnectedScreen;

    /**
     * The four device screens, created in init() after the menu buttons; the menu actions
     * null-check them because those actions are built before these fields are assigned.
     */
    private Screen wobScreen = null;
    private Screen wiggleScreen = null;
    private Screen drumScreen = null;
    private Screen scanScreen = null;
    /**
     * The device screen being shown. Export, the message and program overlays and the menu actions
     * all dereference it, so it must be set before any of them runs; init() assigns it in the
     * no-device branch or when a button reports online.
     */
    private Screen currentScreen = null;

    /**
     * Views waiting to be added to or removed from views. The loop merges them at the start of a
     * frame while the display is active, so the change lands between frames and not during the
     * draw or input passes.
     */
    private ArrayList<View> viewsToAdd = new ArrayList<>();
    private ArrayList<View> viewsToRemove = new ArrayList<>();

    /**
     * Menu buttons, one per device screen. The online flag marks the device the handler reported,
     * and the selected flag marks the screen being shown.
     */
    private SimpleButton wob;
    private SimpleButton wiggle;
    private SimpleButton drum;
    private SimpleButton scan;

    /**
     * Arrays aligned by index: slot i holds the update button, programming overlay and status text
     * for menu row i, in the order wob, wiggle, drum, scan, the same order as the images in
     * setupProgramScreen.
     */
    private SimpleButton[] updateDevice = new SimpleButton[4];
    private ViewGroup[] programScreens = new ViewGroup[4];
    private SimpleText[] programStatus = new SimpleText[4];

    /**
     * Root views, drawn after the screens and offered input before them; insertion order is draw
     * order, so later entries paint on top.
     */
    private ArrayList<View> views;
    /**
     * Scroll views of the four device screens, drawn first each frame so that everything in views
     * appears over them.
     */
    private ArrayList<View> screens;

    /**
     * Modal flags read by pollInput and handleMouseOver: while busyScreenActive is set, only the
     * busy overlay gets input; otherwise, while messageScreenActive is set, only the message
     * overlay does.
     */
    private boolean messageScreenActive = false;
    private ViewGroup messageScreen;
    private SimpleText messageScreenMessage;

    private boolean busyScreenActive = false;
    private ViewGroup busyScreen;
    private SimpleText busyPercentage;
    private ViewGroup messageScreenControls;

    private ViewGroup topBarControls;
    private ViewGroup busyScreenControls;

    /**
     * Threads running the two firmware programmers started by an update button; the loop
     * interrupts the one whose success message arrives.
     */
    private Thread programmerOld;
    private Thread programmerNew;

    /**
     * Draggable strip of the top bar, created and resized only on Windows.
     */
    private DragView dragView;

    /**
     * Lower-cased OS name. Any name containing "win" is treated as Windows, which gets an
     * undecorated frame with drawn window controls; every other system keeps the normal frame
     * decoration.
     */
    private final String OS = System.getProperty("os.name").toLowerCase();
    private JFrame frame;
    /**
     * AWT canvas the LWJGL display is parented to; assigned inside initFrame, on the event
     * dispatch thread when the caller is not already on it.
     */
    public Canvas c;

    /**
     * Set by close(); the loop tests it alongside the display's own close request.
     */
    private boolean closeRequested = false;

    private ViewGroup topBar;
    private ViewGroup topBarMenu;

    /**
     * Only allocates the view lists; start() builds all the widgets.
     */
    GUI() {
        views = new ArrayList<View>();
        screens = new ArrayList<View>();
    }

    /**
     * The canvas must exist before init() can create the GL display in it, and loop() ends by
     * exiting the process rather than returning. The finally destroys the display if a phase
     * throws.
     */
    public void start() {
        try {
            initFrame();
            init();
            loop();
        } finally {
            Display.destroy();
        }
    }


    /**
     * Creates the frame and the canvas the GL display will live in. Display.setParent has to run
     * before Display.create in init(), so the off-EDT branch uses invokeAndWait, which blocks
     * until the canvas is added and parented. Exceptions in either path are only printed.
     */
    private void initFrame() {
        frame = new JFrame("midis");
        ImageIcon icon = new ImageIcon("resources/icon2.png");
        frame.setIconImage(icon.getImage());

        // Outside Windows the dock icon is also set through the AWT Application class; the toolkit
        // image is replaced by the classpath resource when that read succeeds.
        if(!OS.contains("win")) {
            Application application = Application.getApplication();
            Image image = Toolkit.getDefaultToolkit().getImage("resources/icon2.png");
            try {
                image = ImageIO.read(getClass().getResource("resources/icon2.png"));
            } catch (IOException e) {
                e.printStackTrace();
            }
            application.setDockIconImage(image);
        }

        // Replaces the icon loaded from a file path above with the classpath resource of the same
        // name.
        try {
            frame.setIconImage(ImageIO.read(getClass().getResource("resources/icon2.png")));
        } catch (IOException e) {
            e.printStackTrace();
        }
        frame.getContentPane().setBackground(new java.awt.Color(Utils.BackgroundColor().r, Utils.BackgroundColor().g, Utils.BackgroundColor().b));
        // Windows gets no native decoration; setupControls and the drag and resize views supply
        // the title-bar behaviour instead.
        if (OS.contains("win")) {
            frame.setUndecorated(true);
        }

        frame.setResizable(true);
        frame.setSize(Utility.WIDTH, Utility.HEIGHT);
        frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        frame.setFocusable(true);
        frame.setVisible(true);

        // Both branches build the same canvas. The check exists because invokeAndWait refuses to
        // run when called from the event dispatch thread itself.
        if (SwingUtilities.isEventDispatchThread()) {
            System.out.println("IsEventDispatchThread");
            c = new Canvas();
            c.setSize(Utility.WIDTH, Utility.HEIGHT);
            c.setFocusable(true);
            c.setIgnoreRepaint(true);
            c.setBackground(new java.awt.Color(Utils.BackgroundColor().r, Utils.BackgroundColor().g, Utils.BackgroundColor().b));
            frame.add(c, BorderLayout.CENTER);
            frame.setVisible(true);
            try {
                Display.setParent(c);
            } catch (LWJGLException e) {
                e.printStackTrace();
            }
        } else {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    @Override
                    public void run() {
                        c = new Canvas();
                        c.setSize(Utility.WIDTH, Utility.HEIGHT);
                        c.setFocusable(true);
                        c.setIgnoreRepaint(true);
                        frame.add(c, BorderLayout.CENTER);
                        frame.setVisible(true);

                        try {
                            Display.setParent(c);
                        } catch (LWJGLException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates the GL display, sets up 2D state and builds every view, drawing loading frames in
     * between. Order matters: fonts come before any view that sizes text, setupTopBar before
     * noConnectedScreen is touched, the menu buttons before the screens, and the screens before
     * the device check, onResize and the first-run panels.
     */
    private void init() {
        try {
            Display.setDisplayMode(new DisplayMode(Utility.WIDTH, Utility.HEIGHT));
            // Tries 8-sample multisampling, then 4 samples, then a default pixel format, so a
            // driver that rejects multisampling still gets a display. Only the last attempt can
            // reach the outer catch.
            try {
                Display.create(new PixelFormat(8, 8, 0, 8));
            } catch (Exception e) {
                try {
                    Display.create(new PixelFormat(8, 8, 0, 4));
                } catch (Exception e2) {
                    Display.create();
                }
            }

            Display.setVSyncEnabled(false);
            Display.setTitle("Utility");
            // On Windows, resizing is done by the custom resize views instead of the display.
            if (OS.contains("win")) {
                Display.setResizable(false);
            } else {
                Display.setResizable(true);
            }
        } catch (LWJGLException e) {
            e.printStackTrace();
        }

        // enable textures since we're going to use these for our sprites
        glEnable(GL_TEXTURE_2D);

        // disable the OpenGL depth test since we're rendering 2D graphics
        glShadeModel(GL_SMOOTH);
        glDisable(GL_DEPTH_TEST);
        glDisable(GL_LIGHTING);

        glClearDepth(1);
        // Standard alpha blending, which the translucent overlays such as the 0.9-alpha
        // backgrounds rely on.
        glEnable(GL_BLEND);
        glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);

        glViewport(0, 0, Utility.WIDTH, Utility.HEIGHT);
        glMatrixMode(GL_MODELVIEW);
        glMatrixMode(GL_PROJECTION);
        glLoadIdentity();
        // Pixel-based orthographic projection with the origin at the bottom left and y growing
        // upward, which is why the top bar sits at HEIGHT-74; on a display 720 pixels high it
        // spans y 646 to 720.
        glOrtho(0, Utility.WIDTH, 0, Utility.HEIGHT, 1, -1);
        glMatrixMode(GL_MODELVIEW);

        // loadingUtilityDraw needs the 20-point font and the background, so they come before the
        // first loading frame; the other sizes follow before any view uses them.
        DrawElements.ttf20 = new TrueTypeFont(Utils.getFont(20f, Font.PLAIN), true);
        DrawElements.initBackgroundImage();
        loadingUtilityDraw(0);

        DrawElements.ttf13 = new TrueTypeFont(Utils.getFont(13f, Font.PLAIN), true);
        DrawElements.ttf16 = new TrueTypeFont(Utils.getFont(16f, Font.PLAIN), true);
        DrawElements.ttf18 = new TrueTypeFont(Utils.getFont(18f, Font.PLAIN), true);
        DrawElements.ttf40 = new TrueTypeFont(Utils.getFont(40f, Font.PLAIN), true);

        setupMenuList();

        loadingUtilityDraw(5);

        setupTopBar();
        loadingUtilityDraw(10);

        setupBusyScreen();
        loadingUtilityDraw(15);

        setupMessageScreen();
        setupProgramScreen();

        loadingUtilityDraw(20);
        // noConnectedScreen is created and added to topBar in setupTopBar. It shows only while no
        // device is bound.
        noConnectedScreen.setVisible(false);


        // Each block enables a menu button, starts it offline and builds its screen; the numbers
        // passed to loadingUtilityDraw are only progress labels.
        wob.setActive(true);
        wob.setOnline(false);
        wobScreen = new WobScreen();
        screens.add(wobScreen.screen);
        wobScreen.screen.setOnline(false);

        loadingUtilityDraw(45);

        wiggle.setActive(true);
        wiggle.setOnline(false);
        wiggleScreen = new WiggleScreen();
        screens.add(wiggleScreen.screen);
        wiggleScreen.screen.setOnline(false);

        loadingUtilityDraw(60);

        drum.setActive(true);
        drum.setOnline(false);
        drumScreen = new DrumScreen();
        screens.add(drumScreen.screen);
        drumScreen.screen.setOnline(false);

        loadingUtilityDraw(85);

        scan.setActive(true);
        scan.setOnline(false);
        scanScreen = new ScanScreen();
        screens.add(scanScreen.screen);
        scanScreen.screen.setOnline(false);

        loadingUtilityDraw(95);


        // Each branch below assigns onlineScreen exactly once, which keeps it effectively final so
        // the anonymous callback can capture it.
        Screen onlineScreen;
        System.out.println("ammconndev: " + Utility.deviceHandler.getAmmDevices());
        // A single reported device is mapped by name to its button and screen; any other count
        // falls through to the wob screen with the no-device label. An unrecognised name leaves
        // onlineScreen null, and incoming messages are then dropped.
        if(Utility.deviceHandler.getAmmDevices() == 1){
            String name = Utility.deviceHandler.getDeviceName();
            if(name.equals("Wob")){
                wob.setOnline(true);
                onlineScreen = wobScreen;
            }else if(name.equals("Wiggle")){
                wiggle.setOnline(true);
                onlineScreen = wiggleScreen;
            }else if(name.equals("Airdrums")){
                drum.setOnline(true);
                onlineScreen = drumScreen;
            }else if(name.equals("Scan")){
                scan.setOnline(true);
                onlineScreen = scanScreen;
            }else{
                onlineScreen = null;
            }

            //Just load new device
            Utility.deviceHandler.messageHandler.setMessageCallback(new MessageHandlerCallback() {
                @Override
                public void byteAvailable(int channel, int value, int function, long timestamp) {
                    // Forwards each device message only to the matched screen.
                    if(onlineScreen != null){
                        onlineScreen.onMessageReceived(channel, value, function, timestamp);
                    }
                }
            });
            // Passes Utility.queue, the queue the frame loop polls, to the matched screen.
            if(onlineScreen != null){
                onlineScreen.setDeviceParams(Utility.queue);
            }
        }else{
            // When no device is connected
            wobScreen.setVisible(true);
            // Even with no device, currentScreen needs a value, because the menu actions and the
            // final setOnline call below dereference it.
            currentScreen = wobScreen;
            // Select the new button
            wob.setSelected(true);
            // Show the message
            noConnectedScreen.setVisible(true);
        }

        //Check what screen is active
        if (wob.getOnline()) {
            // The first online button in menu order wins; only the single-device branch above can
            // set any button online.
            wobScreen.setVisible(true);
            // Select the new button
            wob.setSelected(true);
            // Hide the message
            noConnectedScreen.setVisible(false);
            // Set the current screen to the new one
            currentScreen = wobScreen;
        } else if (wiggle.getOnline()) {
            wiggleScreen.setVisible(true);
            // Select the new button
            wiggle.setSelected(true);
            // Hide the message
            noConnectedScreen.setVisible(false);
            // Set the current screen to the new one
            currentScreen = wiggleScreen;
        } else if (drum.getOnline()) {
            drumScreen.setVisible(true);
            // Select the new button
            drum.setSelected(true);
            // Hide the message
            noConnectedScreen.setVisible(false);
            // Set the current screen to the new one
            currentScreen = drumScreen;
        } else if (scan.getOnline()) {
            scanScreen.setVisible(true);
            // Select the new button
            scan.setSelected(true);
            // Hide the message
            noConnectedScreen.setVisible(false);
            // Set the current screen to the new one
            currentScreen = scanScreen;
        }
        //Select
        currentScreen.screen.setOnline(true);

        loadingUtilityDraw(100);
        DrawElements.dot7 = DrawElements.Circle(0, 0, 7, 20);
        DrawElements.dot15 = DrawElements.Circle(0, 0, 15, 20);
        DrawElements.dot3 = DrawElements.Circle(0, 0, 3, 20);

        // Aligns the layout with the size the display actually has, which can differ from the
        // requested Utility.WIDTH and HEIGHT.
        onResize();

        // A boolean in a preference node named after this class marks the first run. It is written
        // before the tutorial is built, so the tutorial appears once per user even if it is never
        // finished.
        Preferences prefs = Preferences.userRoot().node(this.getClass().getName());
        if(prefs.getBoolean("midis", false) == false) {
            prefs.putBoolean("midis", true);
            System.out.println("First run");
            setupFirstRun();
        }else{
            System.out.println("Not first run");
        }

        (new Thread(FirmwareUpdater.checkUtilityVersion())).start();
    }

    /**
     * Draws one complete loading frame outside the main loop: clear, dot background, two centred
     * labels, buffer swap. For 45 the second label reads "45 %", 30 pixels below the first. Fresh
     * text views are made on every call and none are kept.
     */
    private void loadingUtilityDraw(int percentage){
        glClear(GL_COLOR_BUFFER_BIT);
        glClearColor(Utils.ColorBackground.r, Utils.ColorBackground.g, Utils.ColorBackground.b, 1);


        DrawElements.drawBackgroundDots();
        SimpleText owow = new SimpleText(null, Utility.WIDTH/2, Utility.HEIGHT/2, "loading utility");
        owow.setColor(new Color(1.0f));
        owow.setAlign(2);
        owow.setSize(DrawElements.ttf20);
        owow.drawText();

        SimpleText busyPercentage = new SimpleText(busyScreen, Utility.WIDTH/2, Utility.HEIGHT/2-30, percentage+" %");
        busyPercentage.setColor(new Color(1.0f));
        busyPercentage.setAlign(2);
        busyPercentage.setSize(DrawElements.ttf20);
        busyPercentage.drawText();

        Display.update();
    }

    /**
     * Builds three full-window tutorial panels that chain hello, connect and info, and the last
     * one hides itself. They are appended to views last, so they draw over everything else.
     */
    private void setupFirstRun(){
        ViewGroup tutHello = new ViewGroup(null, 0, 0, Utility.WIDTH, Utility.HEIGHT);
        ViewGroup tutConnect = new ViewGroup(null, 0, 0, Utility.WIDTH, Utility.HEIGHT);
        ViewGroup tutInfo = new ViewGroup(null, 0, 0, Utility.WIDTH, Utility.HEIGHT);
        tutConnect.setVisible(false);
        tutInfo.setVisible(false);

        // Hellooo
        {
            tutHello.setBackGroundColor(new Color(0, 0, 0, 0.95f));

            SimpleText hello = new SimpleText(tutHello, Utility.WIDTH/2, Utility.HEIGHT/2+100, "Hello");
            hello.setColor(new Color(1.0f));
            hello.setAlign(2);
            hello.setSize(DrawElements.ttf20);
            tutHello.addChild(hello);

            SimpleText welcome = new SimpleText(tutHello, Utility.WIDTH/2, Utility.HEIGHT/2+20, "Welcome to the midis utility, a magical\nplace where you can personalize all settings\nof your midis.");
            welcome.setColor(new Color(1.0f));
            welcome.setAlign(2);
            welcome.setSize(DrawElements.ttf16);
            tutHello.addChild(welcome);

            SimpleButton tutHelloButton = new SimpleButton(tutHello, Utility.WIDTH/2-15, Utility.HEIGHT/2-100, "Two tips to get started", 0);
            tutHelloButton.setColor(Utils.YellowColor());
            tutHelloButton.setTextAlign(2);
            tutHelloButton.setSize(DrawElements.ttf18);
            // The labelled button and the full-window overlay below share this one action, so a
            // click anywhere on the panel moves on to the connect panel.
            Action action = new Action() {
                public void onTrigger() {
                    tutHello.setVisible(false);
                    tutConnect.setVisible(true);
                }
            };
            tutHelloButton.setAction(action);
            tutHello.addChild(tutHelloButton);

            // Normally the whole panel can be clicked
            SimpleButton tutHelloOverlayButton = new SimpleButton(tutHello, 0, 0, "", 0);
            tutHelloOverlayButton.setSize(Utility.WIDTH, Utility.HEIGHT);
            tutHelloOverlayButton.setAction(action);
            tutHello.addChild(tutHelloOverlayButton);

            views.add(tutHello);
        }

        // Connect
        {
            tutConnect.setBackGroundColor(new Color(0, 0, 0, 0.95f));

            SimpleText connect = new SimpleText(tutConnect, Utility.WIDTH/2, Utility.HEIGHT/2+100, "Connect");
            connect.setColor(new Color(1.0f));
            connect.setAlign(2);
            connect.setSize(DrawElements.ttf20);
            tutConnect.addChild(connect);

            SimpleText connectyour = new SimpleText(tutConnect, Utility.WIDTH/2, Utility.HEIGHT/2+20, "Connect your MIDIS via usb and click the \n\n screen.");
            connectyour.setColor(new Color(1.0f));
            connectyour.setAlign(2);
            connectyour.setSize(DrawElements.ttf16);
            tutConnect.addChild(connectyour);

            SimpleText detect = new SimpleText(tutConnect, Utility.WIDTH/2-110, Utility.HEIGHT/2, "detect");
            detect.setColor(Utils.GreenColor());
            detect.setAlign(2);
            detect.setSize(DrawElements.ttf16);
            tutConnect.addChild(detect);

            SimpleText button = new SimpleText(tutConnect, Utility.WIDTH/2+30, Utility.HEIGHT/2, "button on the top right of your");
            button.setColor(new Color(1.0f));
            button.setAlign(2);
            button.setSize(DrawElements.ttf16);
            tutConnect.addChild(button);

            // Outside Windows an extra note is shown and the next button moves 60 pixels lower to
            // make room, to y HEIGHT/2-160 instead of HEIGHT/2-100.
            int yoffset = 0;

            String OS = System.getProperty("os.name").toLowerCase();
            if(!OS.contains("win")){
                SimpleText note = new SimpleText(tutConnect, Utility.WIDTH/2, Utility.HEIGHT/2-50, "Note: the utility will reboot after you\nclick detect and will load the setting of\nyour controllers automatically.");
                note.setColor(new Color(1.0f));
                note.setAlign(2);
                note.setSize(DrawElements.ttf16);
                tutConnect.addChild(note);

                yoffset = 60;
            }

            SimpleButton tutConnectButton = new SimpleButton(tutConnect, Utility.WIDTH/2-15, Utility.HEIGHT/2-100-yoffset, "next", 0);
            tutConnectButton.setColor(Utils.YellowColor());
            tutConnectButton.setTextAlign(2);
            tutConnectButton.setSize(DrawElements.ttf18);
            Action action = new Action() {
                public void onTrigger() {
                    tutConnect.setVisible(false);
                    tutInfo.setVisible(true);
                }
            };
            tutConnectButton.setAction(action);
            tutConnect.addChild(tutConnectButton);

            // Normally the whole panel can be clicked
            SimpleButton tutConnectOverlayButton = new SimpleButton(tutConnect, 0, 0, "", 0);
            tutConnectOverlayButton.setSize(Utility.WIDTH, Utility.HEIGHT);
            tutConnectOverlayButton.setAction(action);
            tutConnect.addChild(tutConnectOverlayButton);

            views.add(tutConnect);
        }

        // Info
        {
            tutInfo.setBackGroundColor(new Color(0, 0, 0, 0.95f));

            SimpleText info = new SimpleText(tutInfo, Utility.WIDTH/2, Utility.HEIGHT/2+100, "Info");
            info.setColor(new Color(1.0f));
            info.setAlign(2);
            info.setSize(DrawElements.ttf20);
            tutInfo.addChild(info);

            SimpleText theinteractive = new SimpleText(tutInfo, Utility.WIDTH/2, Utility.HEIGHT/2+20, "The interactive infobox on the left will\ngive you all the information you need\nwith the utility.");
            theinteractive.setColor(new Color(1.0f));
            theinteractive.setAlign(2);
            theinteractive.setSize(DrawElements.ttf16);
            tutInfo.addChild(theinteractive);

            SimpleText note = new SimpleText(tutInfo, Utility.WIDTH/2, Utility.HEIGHT/2-50, "Move your mouse over a certain part in\nthe utility, to get some extra information.\nJust like that.");
            note.setColor(new Color(1.0f));
            note.setAlign(2);
            note.setSize(DrawElements.ttf16);
            tutInfo.addChild(note);

            // Fixed offset that puts this panel's start button where the connect panel's button
            // sits outside Windows.
            int yoffset = 60;

            SimpleButton tutInfoButton = new SimpleButton(tutInfo, Utility.WIDTH/2-15, Utility.HEIGHT/2-100-yoffset, "start", 0);
            tutInfoButton.setColor(Utils.YellowColor());
            tutInfoButton.setTextAlign(2);
            tutInfoButton.setSize(DrawElements.ttf18);
            // The last step only hides its panel; all three panels stay in views, invisible.
            Action action = new Action() {
                public void onTrigger() {
                    tutInfo.setVisible(false);
                }
            };
            tutInfoButton.setAction(action);
            tutInfo.addChild(tutInfoButton);

            // Normally the whole panel can be clicked
            SimpleButton tutInfoOverlayButton = new SimpleButton(tutInfo, 0, 0, "", 0);
            tutInfoOverlayButton.setSize(Utility.WIDTH, Utility.HEIGHT);
            tutInfoOverlayButton.setAction(action);
            tutInfo.addChild(tutInfoOverlayButton);

            views.add(tutInfo);
        }
    }

    /**
     * Keeps the routing flag and the overlay's visibility in step.
     */
    public void setBusyScreenActive(boolean b){
        busyScreenActive = b;
        busyScreen.setVisible(busyScreenActive);
    }

    /**
     * Builds the loading overlay: a 90% opaque black panel whose background ignores clicks, a
     * progress label the loop updates, and a drag strip plus window controls so the window can
     * still be moved, and on Windows closed, while input is confined to this overlay. It starts
     * hidden.
     */
    private void setupBusyScreen(){
        busyScreen = new ViewGroup(null, 0, 0, Utility.WIDTH, Utility.HEIGHT);

        View background = new View(busyScreen, 0, 0, Utility.WIDTH, Utility.HEIGHT) {

            @Override
            public void draw() {
                Utils.ColorBackground();
                glColor4f(0, 0, 0, 0.9f);
                glBegin(GL_QUADS);
                {
                    glVertex2f(zerozero.x, zerozero.y);
                    glVertex2f(zerozero.x, zerozero.y + viewHeight);
                    glVertex2f(zerozero.x + viewWidth, zerozero.y + viewHeight);
                    glVertex2f(zerozero.x + viewWidth, zerozero.y);
                }
                glEnd();
            }

            // The empty handlers make the background absorb clicks and releases without side
            // effects.
            @Override
            public void onClick(int x, int y) {
            }

            @Override
            public void onRelease() {
            }
        };
        busyScreen.addChild(background);

        SimpleText loading = new SimpleText(busyScreen, Utility.WIDTH/2, Utility.HEIGHT/2, "loading settings");
        loading.setColor(new Color(1.0f));
        loading.setAlign(2);
        loading.setSize(DrawElements.ttf20);
        busyScreen.addChild(loading);

        busyPercentage = new SimpleText(busyScreen, Utility.WIDTH/2, Utility.HEIGHT/2-30, "0 %");
        busyPercentage.setColor(new Color(1.0f));
        busyPercentage.setAlign(2);
        busyPercentage.setSize(DrawElements.ttf20);
        busyScreen.addChild(busyPercentage);

        // Covers the same 74-pixel strip as the top bar.
        DragView dragStrip = new DragView(busyScreen, frame, 0, Utility.HEIGHT-74, Utility.WIDTH, 74);
        busyScreen.addChild(dragStrip);

        busyScreenControls = new ViewGroup(busyScreen, Utility.WIDTH - 120, Utility.HEIGHT - 36, 80, 33);
        setupControls(busyScreenControls);
        busyScreen.addChild(busyScreenControls);

        views.add(busyScreen);

        busyScreen.setVisible(false);
    }

    // MESSAGE SCREEN

    public void setMessageScreenActive(boolean b, String message){
        // Shows or hides the message overlay with the given text. The current screen is
        // deactivated in both cases, so a caller that hides the overlay must reactivate the screen
        // itself, as the OK action does; currentScreen must not be null.
        messageScreenMessage.setText(message);
        messageScreen.setVisible(b);
        messageScreenActive = b;

        // Handle also interactivity because its top
        currentScreen.screen.setActive(false);
    }

    /**
     * Same layout as the busy overlay, plus an OK button and a full-window button that share one
     * action, so any click dismisses the message.
     */
    private void setupMessageScreen(){
        messageScreen = new ViewGroup(null, 0, 0, Utility.WIDTH, Utility.HEIGHT);

        View background = new View(messageScreen, 0, 0, Utility.WIDTH, Utility.HEIGHT) {

            @Override
            public void draw() {
                Utils.ColorBackground();
                glColor4f(0, 0, 0, 0.9f);
                glBegin(GL_QUADS);
                {
                    glVertex2f(zerozero.x, zerozero.y);
                    glVertex2f(zerozero.x, zerozero.y + viewHeight);
                    glVertex2f(zerozero.x + viewWidth, zerozero.y + viewHeight);
                    glVertex2f(zerozero.x + viewWidth, zerozero.y);
                }
                glEnd();
            }

            @Override
            public void onClick(int x, int y) {
            }

            @Override
            public void onRelease() {
            }
        };
        messageScreen.addChild(background);

        SimpleButton messageScreenButton = new SimpleButton(messageScreen, Utility.WIDTH/2-5, Utility.HEIGHT/2-100, "OK", 0);
        messageScreenButton.setColor(Utils.BlueColor());
        messageScreenButton.setTextAlign(2);
        messageScreenButton.setSize(DrawElements.ttf18);
        // Hiding goes through setMessageScreenActive, which deactivates the screen, so the
        // reactivation has to come after it.
        Action action = new Action() {
            public void onTrigger() {
                setMessageScreenActive(false, "");
                currentScreen.screen.setActive(true);
            }
        };
        messageScreenButton.setAction(action);
        messageScreen.addChild(messageScreenButton);

        // Normally the whole panel can be clicked
        SimpleButton messageScreenButtonOverlay = new SimpleButton(messageScreen, 0, 0, "", 0);
        messageScreenButtonOverlay.setSize(Utility.WIDTH, Utility.HEIGHT);
        messageScreenButtonOverlay.setColor(Utils.BlueColor());
        messageScreenButtonOverlay.setTextAlign(2);
        messageScreenButtonOverlay.setSize(DrawElements.ttf18);
        messageScreenButtonOverlay.setAction(action);
        messageScreen.addChild(messageScreenButtonOverlay);

        // Placeholder text; each show replaces it.
        messageScreenMessage = new SimpleText(messageScreen, Utility.WIDTH/2, Utility.HEIGHT/2, "0 %");
        messageScreenMessage.setColor(new Color(1.0f));
        messageScreenMessage.setAlign(2);
        messageScreenMessage.setSize(DrawElements.ttf20);
        messageScreen.addChild(messageScreenMessage);

        DragView dragStrip = new DragView(messageScreen, frame, 0, Utility.HEIGHT-74, Utility.WIDTH, 74);
        messageScreen.addChild(dragStrip);

        messageScreenControls = new ViewGroup(messageScreen, Utility.WIDTH - 120, Utility.HEIGHT - 36, 80, 33);
        setupControls(messageScreenControls);
        messageScreen.addChild(messageScreenControls);

        views.add(messageScreen);

        messageScreen.setVisible(false);
    }

    /**
     * On Windows, adds minimise, maximise and close buttons at x 0, 30 and 60 inside the 80-pixel
     * group; on other systems the group stays empty.
     */
    private void setupControls(final ViewGroup controls){
        String OS = System.getProperty("os.name").toLowerCase();
        if(OS.contains("win")) {
            SimpleButton closeButton = new SimpleButton(controls, 60, 0, "", 13);
            closeButton.setSize(20, 20);

            SimpleButton maximizeButton = new SimpleButton(controls, 30, 0, "", 14);
            maximizeButton.setSize(20, 20);

            SimpleButton iconizeButton = new SimpleButton(controls, 0, 0, "", 15);
            iconizeButton.setSize(20, 20);

            closeButton.setAction(new Action() {
                public void onTrigger() {
                    close();
                }
            });
            controls.addChild(closeButton);

            maximizeButton.setAction(new Action() {
                public void onTrigger() {

                    // The maximised bounds come from the usable area of the frame's screen, so the
                    // window stops at the taskbar. The state toggles between maximised and normal
                    // by testing both MAXIMIZED bits.
                    GraphicsConfiguration config = frame.getGraphicsConfiguration();
                    Rectangle usableBounds = SunGraphicsEnvironment.getUsableBounds(config.getDevice());
                    frame.setMaximizedBounds(new Rectangle(0, 0, usableBounds.width, usableBounds.height));
                    frame.setExtendedState((frame.getExtendedState() & JFrame.MAXIMIZED_BOTH) == JFrame.MAXIMIZED_BOTH ? JFrame.NORMAL : JFrame.MAXIMIZED_BOTH);
                }
            });
            controls.addChild(maximizeButton);

            iconizeButton.setAction(new Action() {
                public void onTrigger() {
                    frame.setState(JFrame.ICONIFIED);
                }
            });
            controls.addChild(iconizeButton);
        }
    }

    /**
     * Ends the process directly after tearing down the frame and display.
     */
    public void close() {
        closeRequested = true;
        frame.setVisible(false);
        frame.dispose();
        Display.destroy();
        System.exit(0);
    }

    // Setup list with available devices
    private void setupMenuList() {
        // The side menu is a 200x300 root group. Its device rows sit at y 235, 190, 145 and 100,
        // 45 pixels apart, in wob, wiggle, drum, scan order.
        Utils.menu = new ViewGroup(null, 0, 325, 200, 300);

        SimpleText DeviceText = new SimpleText(Utils.menu, 15, 310, "MIDIS");
        DeviceText.setSize(DrawElements.ttf18);
        Utils.menu.addChild(DeviceText);


        wob = new SimpleButton(Utils.menu, 15, 235, "wob", 1);
        wob.setColor(Utils.GrayColor());
        wob.setSelectedColor(new Color(1.0f));

        wiggle = new SimpleButton(Utils.menu, 15, 190, "wiggle", 2);
        wiggle.setColor(Utils.GrayColor());
        wiggle.setSelectedColor(new Color(1.0f));

        drum = new SimpleButton(Utils.menu, 15, 145, "drum", 3);
        drum.setColor(Utils.GrayColor());
        drum.setSelectedColor(new Color(1.0f));

        scan = new SimpleButton(Utils.menu, 15, 100, "scan", 4);
        scan.setColor(Utils.GrayColor());
        scan.setSelectedColor(new Color(1.0f));

        // These stay disabled until init() has built the screens and enables them.
        wob.setActive(false);
        wiggle.setActive(false);
        drum.setActive(false);
        scan.setActive(false);

        // Each menu action selects its own button, shows only its own screen, scrolls the screen
        // being left back with scrollTo(1), then makes its screen current. The cast needs every
        // screen view to be a ScrollView, and currentScreen must already be set.
        Action wobAction = new Action() {
            public void onTrigger() {
                wob.setSelected(true);
                wiggle.setSelected(false);
                drum.setSelected(false);
                scan.setSelected(false);

                if (wobScreen != null) {
                    wobScreen.setVisible(true);
                }
                if (wiggleScreen != null) {
                    wiggleScreen.setVisible(false);
                }
                if (drumScreen != null) {
                    drumScreen.setVisible(false);
                }
                if (scanScreen != null) {
                    scanScreen.setVisible(false);
                }

                ScrollView s = (ScrollView) currentScreen.screen;
                s.scrollTo(1);
                currentScreen = wobScreen;
            }
        };
        wob.setAction(wobAction);

        Action wiggleAction = new Action() {
            public void onTrigger() {
                wob.setSelected(false);
                wiggle.setSelected(true);
                drum.setSelected(false);
                scan.setSelected(false);


                if (wobScreen != null) {
                    wobScreen.setVisible(false);
                }
                if (wiggleScreen != null) {
                    wiggleScreen.setVisible(true);
                }
                if (drumScreen != null) {
                    drumScreen.setVisible(false);
                }
                if (scanScreen != null) {
                    scanScreen.setVisible(false);
                }

                ScrollView s = (ScrollView) currentScreen.screen;
                s.scrollTo(1);
                currentScreen = wiggleScreen;
            }
        };
        wiggle.setAction(wiggleAction);

        Action drumAction = new Action() {
            public void onTrigger() {
                wob.setSelected(false);
                wiggle.setSelected(false);
                drum.setSelected(true);
                scan.setSelected(false);

                if (wobScreen != null) {
                    wobScreen.setVisible(false);
                }
                if (wiggleScreen != null) {
                    wiggleScreen.setVisible(false);
                }
                if (drumScreen != null) {
                    drumScreen.setVisible(true);
                }
                if (scanScreen != null) {
                    scanScreen.setVisible(false);
                }

                ScrollView s = (ScrollView) currentScreen.screen;
                s.scrollTo(1);
                currentScreen = drumScreen;
            }
        };
        drum.setAction(drumAction);

        Action scanAction = new Action() {
            public void onTrigger() {
                wob.setSelected(false);
                wiggle.setSelected(false);
                drum.setSelected(false);
                scan.setSelected(true);

                if (wobScreen != null) {
                    wobScreen.setVisible(false);
                }
                if (wiggleScreen != null) {
                    wiggleScreen.setVisible(false);
                }
                if (drumScreen != null) {
                    drumScreen.setVisible(false);
                }
                if (scanScreen != null) {
                    scanScreen.setVisible(true);
                }

                ScrollView s = (ScrollView) currentScreen.screen;
                s.scrollTo(1);
                currentScreen = scanScreen;
            }
        };
        scan.setAction(scanAction);

        Utils.menu.addChild(wob);
        Utils.menu.addChild(wiggle);
        Utils.menu.addChild(drum);
        Utils.menu.addChild(scan);

        // set description
        Utils.menu.setDescription("midis", "This is an overview of all\navailable midis. Click on a\nspecific controller to open\nup its settings.\n\nThis utility can only detect\none controller at the time.");

        // Add update button and hide because of async
        for(int i = 0; i < 4; i++) {
            // Update buttons sit at x 120 on their device's row: for i = 2, y is 235-90 = 145, the
            // drum row. They stay hidden until the loop gets an Updating message with val2 -1
            // naming that index.
            updateDevice[i] = new SimpleButton(Utils.menu, 120, 235 - (45 * i), "update", 0);
            updateDevice[i].setColor(Utils.GreenColor());
            updateDevice[i].setSelectedColor(Utils.GreenColor());
            updateDevice[i].setVisible(false);
            final int finalI = i;
            updateDevice[i].setAction(new Action() {
                @Override
                public void onTrigger() {
                    System.out.println("Click on update:" + finalI);
                    // Opens this row's programming overlay and stops input to the device screen
                    // until the overlay's close button reactivates it.
                    programScreens[finalI].setVisible(true);
                    currentScreen.screen.setActive(false);

                    //Start two different firmware updaters for different bootloaders (old and new vid / pid)
                    programmerOld = new Thread(FirmwareUpdater.program());
                    // Both programmers start at once. The loop interrupts whichever one reports
                    // success, told apart by val1 -1 for programmerOld and -2 for programmerNew.
                    programmerOld.start();
                    programmerNew = new Thread(FirmwareUpdater.programNewVID());
                    programmerNew.start();
                }
            });
            Utils.menu.addChild(updateDevice[i]);
        }

        // Kept without a parent, like every other root entry in views.
        Utils.menu.parent = null;
        views.add(Utils.menu);

        SimpleText info = new SimpleText(Utils.menu, 15, 40, "INFO");
        info.setSize(DrawElements.ttf16);
        Utils.menu.addChild(info);

        // Starts empty; handleMouseOver fills it with the hovered view's title.
        infoTextTitle = new SimpleText(Utils.menu, 15, 17, "");
        infoTextTitle.setSize(DrawElements.ttf13);
        Utils.menu.addChild(infoTextTitle);

        infoTextText = new SimpleText(Utils.menu, 15, 0, "Hover your mouse over\ncertain parts of this Utility\nand find all the information\nyou need over here.");
        infoTextText.setSize(DrawElements.ttf13);
        infoTextText.setColor(Utils.GrayColor());
        Utils.menu.addChild(infoTextText);
    }
    
    /**
     * Builds one hidden programming overlay per device, indexed like the update buttons.
     */
    private void setupProgramScreen() {
        String[] images = {"wob.png", "wiggle.png", "drum.png", "scan.png"};

        for (int i = 0; i < 4; i++) {
            programScreens[i] = new ViewGroup(null, 0, 0, Utility.WIDTH, Utility.HEIGHT);
            programScreens[i].setBackGroundColor(new Color(0, 0, 0, 0.9f));
            
            //Different image placement and width per device
            int x, width;
            // Indices 1 and 2 use a 2048-wide image at x 95, and indices 0 and 3 a 1024-wide image
            // at x 269; all are 512 high at y 150.
            if(i != 0 && i != 3){
                x = 95;
                width = 2048;
            }else{
                x = 269;
                width = 1024;
            }

            ImageView deviceImage = new ImageView(programScreens[i], x, 150, width, 512, images[i]);
            System.out.println("Viewwidth: " +deviceImage.viewWidth+" "+deviceImage.viewHeight);
            programScreens[i].setVisible(false);

            SimpleButton btn = new SimpleButton(programScreens[i], Utility.WIDTH / 2 - 15, 70, "", 17);
            btn.setColor(Utils.GrayColor());
            btn.setSelectedColor(new Color(1.0f));
            btn.setMouseOverColorChange(true);
            final int finalI = i;
            // Closing only hides the overlay and reactivates the screen; this action does not
            // touch the programmer threads.
            btn.setAction(new Action() {
                @Override
                public void onTrigger() {
                    programScreens[finalI].setVisible(false);
                    currentScreen.screen.setActive(true);
                }
            });

            // The loop writes each programming stage into all four of these texts at once,
            // whichever overlay is open.
            programStatus[i] = new SimpleText(programScreens[i], Utility.WIDTH/2, 120, "Initializing...");
            programStatus[i].setAlign(2);
            programStatus[i].setSize(DrawElements.ttf20);
            programScreens[i].addChild(programStatus[i]);

            programScreens[i].addChild(btn);
            programScreens[i].addChild(deviceImage);

            views.add(programScreens[i]);
        }
    }

    // Top bar is the section at the top
    private void setupTopBar() {
        // Outside Windows the menu is shifted 200 pixels right; yOffset stays 0. onResize later
        // overrides the menu's x on every system.
        int xOffset = 0;
        int yOffset = 0;

        String OS = System.getProperty("os.name").toLowerCase();
        if(!OS.contains("win")) {
            xOffset = 200;
        }

        topBar = new ViewGroup(null, 0, Utility.HEIGHT-74, Utility.WIDTH , 74);
        topBar.setBackGroundColor(Utils.BackgroundColor());

        noConnectedScreen = new SimpleText(topBar, 135, 31+yOffset, "No devices connected");
        noConnectedScreen.setColor(Utils.GrayColor());
        noConnectedScreen.setSize(DrawElements.ttf18);
        topBar.addChild(noConnectedScreen);

        topBarMenu = new ViewGroup(topBar, 775+xOffset, 14+yOffset, 500, 45);
        topBarMenu.debug();

        SimpleButton scanDevices = new SimpleButton(topBarMenu, 0, 0, "detect", 0);
        scanDevices.setColor(new Color(0.36f, 0.64f, 0.4f));
        scanDevices.setSize(100, (int)scanDevices.viewHeight);
        if(OS.contains("win")) {
            scanDevices.setDescription("detect", "Click detect and the utility\nwill load the current settings\nof your controller.");
        }else{
            scanDevices.setDescription("detect", "Click detect and the utility\nwill automatically restart\nand load the current\nsetting of your controller.");
        }

        // Detect clears every online flag, replaces the global DeviceHandler and scans again; the
        // rest runs only when exactly one device is found. Otherwise every button stays offline
        // and the shown screen is left as it was.
        scanDevices.setAction(new Action() {
            public void onTrigger() {
                setNoDevicesConnected();

                Utility.deviceHandler = new DeviceHandler();
                // When scan for devices is clicked:
                if(Utility.deviceHandler.scanForDevices(true) == 1){
                    Screen onlineScreen;
                    String name = Utility.deviceHandler.getDeviceName();
                    if(name.equals("Wob")){
                        wob.setOnline(true);
                        // Unlike init(), this also marks the matched screen online, because
                        // setNoDevicesConnected has just cleared it.
                        wobScreen.screen.setOnline(true);
                        onlineScreen = wobScreen;
                    }else if(name.equals("Wiggle")){
                        wiggle.setOnline(true);
                        wiggleScreen.screen.setOnline(true);
                        onlineScreen = wiggleScreen;
                    }else if(name.equals("Airdrums")){
                        drum.setOnline(true);
                        drumScreen.screen.setOnline(true);
                        onlineScreen = drumScreen;
                    }else if(name.equals("Scan")){
                        scan.setOnline(true);
                        scanScreen.screen.setOnline(true);
                        onlineScreen = scanScreen;
                    }else{
                        onlineScreen = null;
                    }

                    //Just load new device
                    Utility.deviceHandler.messageHandler.setMessageCallback(new MessageHandlerCallback() {
                        @Override
                        public void byteAvailable(int channel, int value, int function, long timestamp) {
                            if(onlineScreen != null){
                                onlineScreen.onMessageReceived(channel, value, function, timestamp);
                            }
                        }
                    });
                    if(onlineScreen != null){
                        onlineScreen.setDeviceParams(Utility.queue);
                    }

                    // All four screens are hidden and their buttons deselected before the online
                    // one is reselected. The menu buttons stay active, as after the start, so the
                    // other screens can still be opened.
                    wob.setActive(true);
                    wobScreen.setVisible(false);
                    wob.setSelected(false);

                    scan.setActive(true);
                    scanScreen.setVisible(false);
                    scan.setSelected(false);

                    drum.setActive(true);
                    drumScreen.setVisible(false);
                    drum.setSelected(false);

                    wiggle.setActive(true);
                    wiggleScreen.setVisible(false);
                    wiggle.setSelected(false);

                    //Check what screen is active
                    if (wob.getOnline()) {
                        wobScreen.setVisible(true);
                        // Select the new button
                        wob.setSelected(true);
                        // Hide the message
                        noConnectedScreen.setVisible(false);
                        // Set the current screen to the new one
                        currentScreen = wobScreen;
                    } else if (wiggle.getOnline()) {
                        wiggleScreen.setVisible(true);
                        // Select the new button
                        wiggle.setSelected(true);
                        // Hide the message
                        noConnectedScreen.setVisible(false);
                        // Set the current screen to the new one
                        currentScreen = wiggleScreen;
                    } else if (drum.getOnline()) {
                        drumScreen.setVisible(true);
                        // Select the new button
                        drum.setSelected(true);
                        // Hide the message
                        noConnectedScreen.setVisible(false);
                        // Set the current screen to the new one
                        currentScreen = drumScreen;
                    } else if (scan.getOnline()) {
                        scanScreen.setVisible(true);
                        // Select the new button
                        scan.setSelected(true);
                        // Hide the message
                        noConnectedScreen.setVisible(false);
                        // Set the current screen to the new one
                        currentScreen = scanScreen;
                    }
                    //Select the the current screen
                    currentScreen.screen.setOnline(true);
                }
            }
        });
        topBarMenu.addChild(scanDevices);

        // Import passes all four screens to Utils.openSettingsFile, not only the current one.
        SimpleButton importSettings = new SimpleButton(topBarMenu, 100, 0, "import", 0);
        importSettings.setSize(100, (int) importSettings.viewHeight);
        importSettings.setAction(new Action() {
            public void onTrigger() {
                System.out.println("import settings");
                Utils.openSettingsFile(wobScreen, wiggleScreen, drumScreen, scanScreen);
            }
        });
        importSettings.setDescription("import", "Import settings.");
        topBarMenu.addChild(importSettings);

        SimpleButton exportSettings = new SimpleButton(topBarMenu, 200, 0, "export", 0);
        exportSettings.setSize(100, (int) exportSettings.viewHeight);
        exportSettings.setAction(new Action() {
            public void onTrigger() {
                // The file extension follows the identity of currentScreen, and the document comes
                // from that screen's exportSettings.
                System.out.println("export settings" + currentScreen);
                String extension = "";
                if(currentScreen == wobScreen) {
                    extension = "wob";
                }
                if(currentScreen == wiggleScreen) {
                    extension = "wiggle";
                }
                if(currentScreen == drumScreen) {
                    extension = "drum";
                }
                if(currentScreen == scanScreen) {
                    extension = "scan";
                }
                Document d = currentScreen.exportSettings();
                Utils.saveSettingsFile(d, extension);
            }
        });
        exportSettings.setDescription("export", "Export the current settings.");
        topBarMenu.addChild(exportSettings);

        SimpleButton uploadSettings = new SimpleButton(topBarMenu, 300, 0, "upload", 0);
        uploadSettings.setColor(Utils.YellowColor());
        uploadSettings.setSize(100, (int) exportSettings.viewHeight);
        uploadSettings.setAction(new Action() {
            public void onTrigger() {
                // Start uploading to eeprom
                System.out.println("upload settings");
                // Check if device is connected
                if(Utility.deviceHandler.getAmmDevices() == 1) {
                    Utility.deviceHandler.messageHandler.sendUploadToEEPROMCommand();
                    if(Utility.deviceHandler.getAmmDevices() == 1) {
                        setMessageScreenActive(true, "Settings successfully uploaded");
                    }else{
                        // If not, an error occured while uploading
                        setNoDevicesConnected();
                        setMessageScreenActive(true, "No devices detected");
                    }
                }else{
                    // Message screen
                    setNoDevicesConnected();
                    setMessageScreenActive(true, "No devices detected");
                }
            }
        });
        uploadSettings.setDescription("upload", "Upload the settings to your controller.");
        topBarMenu.addChild(uploadSettings);

        System.out.println("t"+topBarMenu.children.size());



        // The window controls start 120 pixels from the right edge; on Windows, onResize moves
        // them to 100.
        topBarControls = new ViewGroup(topBar, Utility.WIDTH - 120, 33, 80, 33);
        setupControls(topBarControls);
        topBar.addChild(topBarControls);
        topBar.addChild(topBarMenu);

        // Windows only: the drag area covers the top bar except its rightmost 550 pixels, where
        // the menu and controls sit, and three 5-pixel edge views handle resizing. These are added
        // to views before topBar.
        if(OS.contains("win")) {
            // Add draggable area to the top bar
            dragView = new DragView(topBar, frame, 0, 0, Utility.WIDTH - 550, 69);
            topBar.addChild(dragView);

            // Resize view
            ResizeLeftView resizeLeft = new ResizeLeftView(null, frame, Utility.WIDTH-5, 0, 5, Utility.HEIGHT);
            views.add(resizeLeft);

            ResizeRightView resizeRight = new ResizeRightView(null, frame, 0, 0, 5, Utility.HEIGHT);
            views.add(resizeRight);

            ResizeBottomView resizeBottom = new ResizeBottomView(null, frame, 0, 0, Utility.WIDTH, 5);
            views.add(resizeBottom);
        }

        views.add(topBar);
    }

    // When nothing is connected to the app, set al the buttons gray
    public void setNoDevicesConnected(){
        // Clears online state on the buttons and screens and hides every update button; selection,
        // visibility, currentScreen and the no-device label stay as they are. All four screens
        // must already exist, so this cannot run before init() builds them.
        wob.setOnline(false);
        wiggle.setOnline(false);
        drum.setOnline(false);
        scan.setOnline(false);

        updateDevice[0].setVisible(false);
        updateDevice[1].setVisible(false);
        updateDevice[2].setVisible(false);
        updateDevice[3].setVisible(false);

        wobScreen.screen.setOnline(false);
        wiggleScreen.screen.setOnline(false);
        drumScreen.screen.setOnline(false);
        scanScreen.screen.setOnline(false);
    }

    // onResize Callback for the layout, updates the size and location of all items
    private void onResize() {
        // Rebuilds the projection for the display's current size and writes that size back into
        // Utility.WIDTH and HEIGHT, which later layout reads.
        glViewport(0, 0, Display.getWidth(), Display.getHeight());
        glMatrixMode(GL_PROJECTION);
        glLoadIdentity();
        glOrtho(0, Display.getWidth(), 0, Display.getHeight(), 1, -1);
        glMatrixMode(GL_MODELVIEW);

        Utility.WIDTH = Display.getWidth();
        Utility.HEIGHT = Display.getHeight();

        topBar.setXY(0, Utility.HEIGHT-74);
        topBar.setSize(Utility.WIDTH, 74);

        String OS = System.getProperty("os.name").toLowerCase();
        if(OS.contains("win")) {
            dragView.setXY(0, 0);
            dragView.setSize(Utility.WIDTH - 550, 74);
            // On Windows the controls end up 100 pixels from the right edge and the menu 525;
            // elsewhere the menu sits at WIDTH-425. With a 1280-wide display that is x 755 or 855.
            topBarControls.setXY(Utility.WIDTH - 100, topBarControls.y);
            busyScreenControls.setXY(Utility.WIDTH - 100, busyScreenControls.y);
            messageScreenControls.setXY(Utility.WIDTH - 100, messageScreenControls.y);

            topBarMenu.setXY(Utility.WIDTH - 525, topBarMenu.y);
        }else{
            topBarMenu.setXY(Utility.WIDTH - 525 + 100, topBarMenu.y);
        }

        // Keeps the top edge of the 300-high menu 185 pixels below the window top: for a height of
        // 720, y is 235 and the top edge is at 535.
        Utils.menu.setXY(Utils.menu.x, Utility.HEIGHT - 185 - 300);

        // Every device screen fills the window; visibility decides which one shows.
        wobScreen.screen.setXY(0, 0);
        wobScreen.screen.setSize(Utility.WIDTH, Utility.HEIGHT);

        wiggleScreen.screen.setXY(0, 0);
        wiggleScreen.screen.setSize(Utility.WIDTH, Utility.HEIGHT);

        drumScreen.screen.setXY(0, 0);
        drumScreen.screen.setSize(Utility.WIDTH, Utility.HEIGHT);

        scanScreen.screen.setXY(0, 0);
        scanScreen.screen.setSize(Utility.WIDTH, Utility.HEIGHT);
    }

    /**
     * One iteration per frame, capped near 60 by Display.sync. Each frame handles at most one
     * queued message, merges pending views and polls input only while the window has focus,
     * redraws everything, and exits the process once a close is requested.
     */
    private void loop() {
        while (!Display.isCloseRequested() && !closeRequested) {
            // Clear the screen
            glClear(GL_COLOR_BUFFER_BIT);
            glClearColor(Utils.ColorBackground.r, Utils.ColorBackground.g, Utils.ColorBackground.b, 1);

            // Handle incoming messages from other thread
            Message msg = Utility.queue.poll();
            if (msg != null) {
                if (msg.type == MessageType.ItemsDone) {
                    // Progress is val1 done out of val2: 3 of 12 gives (3/12)*100 = 25, shown as
                    // "25 %". The overlay hides once val1 reaches val2. With val2 0, the float
                    // division gives NaN for 0/0, which casts to 0, or infinity, which casts to
                    // Integer.MAX_VALUE.
                    if(msg.val1 >= msg.val2) {
                        setBusyScreenActive(false);
                    }
                    int percentage = (int)((float)msg.val1/msg.val2*100f);
                    busyPercentage.setText(percentage+" %");
                } else if (msg.type == MessageType.Updating && msg.val2 == -1){
                    // val2 -1 reveals the update button whose index is in val1.
                    updateDevice[msg.val1].setVisible(true);
                } else if (msg.type == MessageType.Updating && (msg.val1 == -1 || msg.val1 == -2)){
                    //val1 -1 = old vid / pid and -2 new vid / pid
                    System.out.println("Firmware updater: " + (msg.val1 == -1 ? "old" : "new"));

                    // val2 values 1, 2 and 3 are the programming stages; on success the online
                    // flags are cleared and only the reporting thread is interrupted.
                    if(msg.val2 == 1){
                        for(int i = 0; i < 4; i++){
                            programStatus[i].setText("Waiting for midi...");
                        }
                    }

                    if(msg.val2 == 2){
                        for(int i = 0; i < 4; i++){
                            programStatus[i].setText("Programming...");
                        }
                    }

                    if(msg.val2 == 3){
                        for(int i = 0; i < 4; i++){
                            programStatus[i].setText("Success!");
                        }
                        setNoDevicesConnected();
                        if(msg.val1 == -1){
                            programmerOld.interrupt();
                        }else{
                            programmerNew.interrupt();
                        }
                    }

                }
            }



            // Pending views are merged and input read only while the window has focus; drawing
            // goes on either way.
            if(Display.isActive()) {
                if (viewsToAdd.size() > 0) {
                    views.addAll(viewsToAdd);
                    viewsToAdd.clear();
                }
                if (viewsToRemove.size() > 0) {
                    views.removeAll(viewsToRemove);
                    viewsToRemove.clear();
                }

                pollInput();
            }

            DrawElements.drawBackgroundDotsImg();

            // Checked before drawing so this frame already uses the new layout.
            if (Display.wasResized()) {
                onResize();
            }

            // Screens draw first and views over them, each in list order.
            for (View s : screens) {
                s.draw();
            }

            for (View v : views) {
                v.draw();
            }

            Display.update();
            Display.sync(60);

            // A close requested during this frame ends the process here rather than at the loop
            // condition.
            if (Display.isCloseRequested() || closeRequested) {
                Display.destroy();
                System.exit(0);
            }
        }
        Display.destroy();
        System.exit(0);
    }

    // code that deals with handling input goes inside here
    private Boolean mouseDown = false;
    /**
     * Views hit during the current press, each listed once; cleared at release.
     */
    private ArrayList<View> onClickList = new ArrayList<>();

    /**
     * Runs hover handling, then press or release. While button 0 is held, every frame calls
     * onClick again on each hit view, so views see repeated clicks at frame rate; the release pass
     * runs once, on the first frame the button is seen up.
     */
    private void pollInput() {
        handleMouseOver();

        if (Mouse.isButtonDown(0)) {
            mouseDown = true;
            int x = Mouse.getX();
            int y = Mouse.getY();

            // Modal precedence for clicks: the busy screen blocks everything, then the message
            // screen. Only when neither is active do the normal views and screens get input.
            ArrayList<View> allviews = new ArrayList<View>();
            if(busyScreenActive) {
                allviews.add(busyScreen);
            }else{
                if(messageScreenActive) {
                    allviews.add(messageScreen);
                } else {
                    allviews.addAll(views);
                    allviews.addAll(screens);
                }
            }

            for (View v : allviews) {
                Point relative = Utils.AbsRel(null, new Point(x, y));
                // Every view whose bounds contain the point gets the click, not just the topmost
                // one; while Utility.focus is not -1, every candidate gets it regardless of
                // bounds. The point is converted for each view through Utils.AbsRelRec.
                if (v.bounds.contains((int) relative.x, (int) relative.y) || (Utility.focus != -1)) {
                    Point relative2 = Utils.AbsRelRec(v, new Point(x, y));
                    v.onClick((int) relative2.x, (int) relative2.y);
                    if (onClickList.contains(v) == false) {
                        onClickList.add(v);
                    }
                }
            }
        } else {
            if (mouseDown) {
                ArrayList<View> allviews = new ArrayList<View>();
                if(busyScreenActive) {
                    allviews.add(busyScreen);
                }else {
                    if(messageScreenActive) {
                        allviews.add(messageScreen);
                    } else {
                        allviews.addAll(views);
                        allviews.addAll(screens);
                    }
                }

                for (View v : allviews) {
                    // The release goes to every candidate view, whether or not it was hit.
                    v.onRelease();
                }
                onClickList.clear();
                mouseDown = false;
            }
        }
    }

    /**
     * Sends the wheel delta to each visible view under the pointer and reads its description.
     * Later matches overwrite earlier ones, so the last matching view in the list decides the info
     * text.
     */
    private void handleMouseOver() {
        // LWJGL returns the wheel movement since the previous call, so it is read once per frame
        // and the same delta goes to every hovered view.
        int dWheel = Mouse.getDWheel();
        int x = Mouse.getX();
        int y = Mouse.getY();

        ArrayList<View> allviews = new ArrayList<View>();
        if(busyScreenActive) {
            allviews.add(busyScreen);
        }else if(messageScreenActive) {
            allviews.add(messageScreen);
        }else {
            allviews.addAll(views);
            allviews.addAll(screens);
        }

        // The menu and top bar are appended even while an overlay is active, so their hover text
        // and scrolling keep working; with no overlay they appear in the list twice.
        allviews.add(Utils.menu);
        allviews.add(topBar);

        for (View v : allviews) {
            Point relative = Utils.AbsRel(null, new Point(x, y));
            if (v.getVisible() && v.bounds.contains((int) relative.x, (int) relative.y)) {
                v.scroll(dWheel);
                String[] desc = v.getDescription();
                // A missing description, title or body each falls back to the default hint text.
                if (desc != null) {
                    if(desc[0] != null) {
                        if(desc[1] == null){
                            infoTextTitle.setText("");
                            infoTextText.setText("Hover your mouse over\ncertain parts of this Utility\nand find all the information\nyou need over here.");
                        }else {
                            infoTextTitle.setText(desc[0]);
                            infoTextText.setText(desc[1]);
                        }
                    }else{
                        infoTextTitle.setText("");
                        infoTextText.setText("Hover your mouse over\ncertain parts of this Utility\nand find all the information\nyou need over here.");
                    }
                }else{
                    infoTextTitle.setText("");
                    infoTextText.setText("Hover your mouse over\ncertain parts of this Utility\nand find all the information\nyou need over here.");
                }
            }
        }
    }
}

package io.melnetix.utility;

import io.melnetix.utility.views.View;

import java.awt.Robot;

import org.lwjgl.opengl.Display;
import java.awt.event.InputEvent;
import java.lang.reflect.Field;
import java.nio.file.Files;

/**
 * Starts the utility once for the whole test run, as its main method does, and drives it with
 * the mouse and keyboard as a person would.
 */
public class Program {
	public static Robot robot;

	/** Starts the utility with fresh preferences, so that this is its first run. */
	public static synchronized void start() throws Exception {
		// Only the first call starts the program; later calls return at once.
		if (robot != null) return;
		// A fresh preferences folder makes the utility see a first run and show its tutorial.
		System.setProperty("java.util.prefs.userRoot", Files.createTempDirectory("prefs").toString());
		// Update checks read the local stubs/site folder.
		System.setProperty("midis.updateSite", new java.io.File("stubs/site").toURI().toString());
		Thread main = new Thread(() -> Utility.main(new String[0]));
		// The thread is a daemon, so the test JVM can exit while the GUI loop still runs.
		main.setDaemon(true);
		main.start();
		robot = new Robot();
		while (Utility.gui == null || field(Utility.gui, "currentScreen") == null) Thread.sleep(100);
		Thread.sleep(1000);
		focus();
	}

	/** Gives the window the focus, as a click on it does: input counts only while it has it. */
	public static void focus() throws Exception {
		javax.swing.SwingUtilities.invokeAndWait(() -> Utility.gui.c.requestFocus());
		// This waits at most 50 × 100 ms = 5 s and carries on even if the window never becomes
		// active.
		for (int i = 0; i < 50 && !Display.isActive(); i++) Thread.sleep(100);
	}

	/** Answers the file dialog that the utility has opened with a path, then gives the focus back. */
	public static void answerFileDialog(String path) throws Exception {
		// The delays give the dialog time to appear. The mouse is moved towards the middle of the
		// screen.
		robot.delay(2000);
		robot.mouseMove(700, 450);
		robot.delay(300);
		// The newline confirms the dialog. Each character is pressed without shift.
		for (char c : (path + "\n").toCharArray()) {
			int key = java.awt.event.KeyEvent.getExtendedKeyCodeForChar(c);
			robot.keyPress(key);
			robot.keyRelease(key);
			robot.delay(20);
		}
		robot.delay(1000);
		focus();
	}

	/** Starts the utility and clicks its tutorial away. */
	public static void ready() throws Exception {
		boolean first = robot == null;
		start();
		if (first) {
			// Three clicks page through the tutorial, and only after the very first start.
			for (int i = 0; i < 3; i++) click(20, 20);
		}
	}

	/** Clicks at a point of the GL window, whose y grows upwards. */
	public static void click(float x, float y) {
		move(x, y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		// held for several frames, since the program looks at the button once a frame
		robot.delay(250);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		robot.delay(400);
	}

	/** Clicks a view at a point relative to its origin. */
	public static void click(View v, float dx, float dy) {
		click(v.zerozero.x + dx, v.zerozero.y + dy);
	}

	/** Presses at one point of the GL window, moves to another in steps and releases there. */
	public static void drag(float fromX, float fromY, float toX, float toY) {
		move(fromX, fromY);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.delay(300);
		// The move is made in ten steps, so the program sees motion over several frames.
		for (int i = 1; i <= 10; i++) {
			move(fromX + (toX - fromX) * i / 10, fromY + (toY - fromY) * i / 10);
		}
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		robot.delay(400);
	}

	public static void move(float x, float y) {
		java.awt.Point canvas = Utility.gui.c.getLocationOnScreen();
		// GL y grows upwards and screen y downwards, so GL y = HEIGHT maps to the canvas's top
		// row.
		robot.mouseMove(canvas.x + (int) x, canvas.y + Utility.HEIGHT - (int) y);
		robot.delay(200);
	}

	public static void type(int... keys) {
		for (int key : keys) {
			robot.keyPress(key);
			robot.delay(50);
			robot.keyRelease(key);
			robot.delay(100);
		}
		robot.delay(300);
	}

	/** Scrolls the screen with the wheel until the view stands inside the window. */
	public static void scrollTo(View view) throws Exception {
		move(1100, 300);
		// Up to 30 wheel steps are taken until the view lies above y 40 and at least 80 pixels
		// below the top.
		for (int i = 0; i < 30 && (view.zerozero.y < 40 || view.zerozero.y + view.viewHeight > Utility.HEIGHT - 80); i++) {
			robot.mouseWheel(view.zerozero.y < 40 ? 3 : -3);
			robot.delay(400);
		}
		// the screen scrolls on for a while
		for (float y = Float.NaN; y != view.zerozero.y; robot.delay(300)) y = view.zerozero.y;
	}

	/** Colour of the GL window at a point, as red, green and blue. */
	public static java.awt.Color colorAt(float x, float y) {
		java.awt.Point canvas = Utility.gui.c.getLocationOnScreen();
		return robot.getPixelColor(canvas.x + (int) x, canvas.y + Utility.HEIGHT - (int) y);
	}

	/** Waits until the condition holds, for ten seconds at most. */
	public static boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
		// It tries 100 times at 100 ms each, then checks once more so a late success still counts.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) Thread.sleep(100);
		return condition.getAsBoolean();
	}

	/**
	 * Has the utility draw the view, and give it input, as one of its own from its next frame on,
	 * or stop doing so.
	 */
	@SuppressWarnings("unchecked")
	public static void show(View view, boolean shown) throws Exception {
		Field views = GUI.class.getDeclaredField("views");
		views.setAccessible(true);
		// a new list, as the utility's own thread may be going through the one it has
		java.util.ArrayList<View> drawn = new java.util.ArrayList<>((java.util.List<View>) views.get(Utility.gui));
		drawn.remove(view);
		if (shown) drawn.add(view);
		// Setting the new list in one step leaves the utility's current pass on the old list.
		views.set(Utility.gui, drawn);
		robot.delay(300);
	}

	/** Two bytes of a controller's memory, joined as a 14-bit parameter with its sign. */
	public static int joined(int[] memory, int parameter) {
		// The low byte comes first, and the short cast sign-extends bit 15. For example, 0xA6,
		// 0xFF gives -90.
		return (short) (memory[parameter + 1] << 8 | memory[parameter]);
	}

	/** A field of the GUI. */
	public static Object gui(String name) {
		return field(Utility.gui, name);
	}

	/** A button of the top bar: 0 detect, 1 import, 2 export, 3 upload. */
	public static View topBarButton(int index) {
		return ((io.melnetix.utility.views.ViewGroup) gui("topBarMenu")).children.get(index);
	}

	/** A private field of the program, read as the person reads it off the screen. */
	public static Object field(Object o, String name) {
		// The loop walks up the class chain, because getDeclaredField sees only a class's own
		// fields.
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		throw new IllegalArgumentException(name);
	}
}

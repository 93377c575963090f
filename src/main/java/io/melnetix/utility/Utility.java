package io.melnetix.utility;

import io.melnetix.utility.deviceHandling.DeviceHandler;
import io.melnetix.utility.deviceHandling.Version;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Starts the utility: finds the connected controller, then opens the GUI and runs its loop.
 */
public class Utility {
	public static final Version VERSION = new Version(1, 0);

	/**
	 * This is the window size in pixels. Program maps GL y to screen y through HEIGHT.
	 */
	public static int WIDTH = 1300;
	public static int HEIGHT = 810;

	// ID of the view that holds the mouse or keyboard, -1 while none does
	public static int focus = -1;

	public static DeviceHandler deviceHandler;
	public static BlockingQueue<Message> queue;
	public static GUI gui;

	/**
	 * The queue and the handler exist, and the scan has finished, before the GUI is made.
	 */
	public static void main(String[] args) {
		queue = new LinkedBlockingQueue<>();
		deviceHandler = new DeviceHandler();
		// There is no GUI yet to show a message on
		deviceHandler.scanForDevices(false);
		gui = new GUI();
		gui.start();
	}
}

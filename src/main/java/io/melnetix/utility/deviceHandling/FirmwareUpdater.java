/*
 * Checks for newer firmware for the connected device and for the utility itself, then flashes the
 * firmware through an external programmer. handler picks the device from its name and starts the
 * getRunnable thread. That thread asks the device for its version over MIDI, compares it with the
 * version online, downloads the firmware, unpacks two programmer jars to temporary files and posts
 * an Updating message. program or programNewVID then runs one jar as a child java process and
 * turns its output into progress messages, so they must run only after getRunnable has filled the
 * shared static paths.
 */
package io.melnetix.utility.deviceHandling;

import io.melnetix.utility.Message;
import io.melnetix.utility.MessageType;
import io.melnetix.utility.Utility;
import io.melnetix.utility.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class FirmwareUpdater {
	/**
	 * Path of the downloaded firmware; it stays empty until an update is found, and both program
	 * runnables do nothing while it is empty.
	 */
	private static String filePath = "";
	private static String programmerPath = "";
	private static String programmerPathNewVid = "";
	private static Devices device;
	private static BlockingQueue<Message> queue = Utility.queue;

	/**
	 * Asks for flash byte 127 and splits the answered value into two nibbles: val1 1 and val2 3
	 * give 19, which is 0x13, so version 1.3.
	 */
	private static Version getDeviceVersion() {
		// Held in an array so the callback, which runs on another thread, can write the result.
		final int[] versionDigits = new int[2];
		final CountDownLatch versionRead = new CountDownLatch(1);
		DeviceHandler d = Utility.deviceHandler;
		MessageHandler m = d.messageHandler;
		m.sendCommand(MessageHandler.COMMAND_READ_FLASH_BYTE, 127, 0, d.midiOut, new SysExHandlerCallback() {

			@Override
			public void byteAvailable(int val1, int val2, long timeStamp) {
				int val = val1 * 16 + val2;
				versionDigits[0] = (val & 0xf0) >> 4;
				versionDigits[1] = val & 0xf;
				versionRead.countDown();
			}
		});
		// The reply comes in on the MIDI thread; without one within a second the version is 0.0.
		try {
			versionRead.await(1, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return new Version(versionDigits[0], versionDigits[1]);
	}

	private static Version getDeviceVersionForTesting() {
		return new Version(0, 2);
	}

	/**
	 * The message screen is shown only when the online version is strictly newer than
	 * Utility.VERSION; network errors are printed and nothing is shown.
	 */
	public static Runnable checkUtilityVersion(){
				return new Runnable(){

		@Override
		public void run() {
			Version utilityVersion = Utility.VERSION;
			Version online;
			try {
				online = new Version(UrlUtils.getVersion(Devices.utility));
				if (online.isLargerThan(utilityVersion)){
					Utility.gui.setMessageScreenActive(true, "There is a new version of the utility available.\nGo to www.vendor.example to download the new version.");
					
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}};
	}
	
	public static Runnable getRunnable() {

		return new Runnable() {
			@Override
			public void run() {
				Version deviceVersion = getDeviceVersion();
				Version online;

				Message msg;
				try {
					online = new Version(UrlUtils.getVersion(device));
					System.out.println("Version device: " + deviceVersion + ", online: " + online);
					// A device that did not answer reads 0.0 and is skipped, as is 0.1. For
					// example, device 1.2 with online 1.3 passes, and device 1.3 with online 1.3
					// does not.
					if (online.isLargerThan(deviceVersion) && deviceVersion.isLargerThan(new Version(0, 1))) {
						filePath = UrlUtils.downloadFile(device);
						try {
							// The child java process needs a real file, so the bundled jar is
							// copied to a temporary file that is removed when the JVM exits.
							InputStream is = Utils.class.getResource("resources/FirmwareProgrammerOld.jar").openStream();
							File outputPath = File.createTempFile("vendor", ".jar");
							outputPath.deleteOnExit();
							OutputStream os = new FileOutputStream(outputPath);
							byte[] buffer = new byte[2048];
							int length;
							while ((length = is.read(buffer)) != -1) {
								os.write(buffer, 0, length);
							}
							is.close();
							os.close();

							programmerPath = outputPath.getAbsolutePath();

							is = Utils.class.getResource("resources/FirmwareProgrammerNew.jar").openStream();
							outputPath = File.createTempFile("vendorvid", ".jar");
							outputPath.deleteOnExit();
							os = new FileOutputStream(outputPath);
							buffer = new byte[2048];
							while ((length = is.read(buffer)) != -1) {
								os.write(buffer, 0, length);
							}
							is.close();
							os.close();

							programmerPathNewVid = outputPath.getAbsolutePath();
						} catch (IOException e) {

							e.printStackTrace();
							// Without both programmers no update is offered
							return;
						}

						msg = new Message();
						msg.type = MessageType.Updating;
						msg.val1 = device.getNr();
						// val2 -1 marks the first Updating message, sent before any programmer
						// output; val1 carries the device number.
						msg.val2 = -1;
						// offer does not block, so this spins until the queue has room.
						while (!queue.offer(msg)) {
							System.out.println("offer meessage");
						}

						System.out.println("Message sent");
					}
				} catch (IOException e) {
					e.printStackTrace();
				}

				Thread.currentThread().interrupt();
			}
		};
	}

	/**
	 * Reports the programmer's stages as Updating messages with val1 -1 and val2 1, 2 or 3 for the
	 * library-load, bootloader-found and DONE lines. The loop ends when the child closes its
	 * output.
	 */
	public static Runnable program() {

		return new Runnable() {
			@Override
			public void run() {
				if (filePath.length() > 0) {

					String[] command = { "java", "-cp", programmerPath, "Programmer", "direct", filePath };
					Process proc = null;
					try {
						// The programmer's errors go to the utility's own, so its error pipe never fills up
						proc = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();

						InputStream in = proc.getInputStream();

						BufferedReader reader = new BufferedReader(new InputStreamReader(in));
						String line = null;
						// Markers are tested in order, so a line holding two of them reports only
						// the first; every line is also echoed to the console.
						while ((line = reader.readLine()) != null) {

							if (line.contains("lib/usblib64.dll...")) {
								System.out.println("Line containsOld");
								sendMessage(MessageType.Updating, -1, 1);
							} else if (line.contains("bootloader found!")) {
								System.out.println("programmingOld");
								sendMessage(MessageType.Updating, -1, 2);
							} else if (line.contains("DONE")) {
								System.out.println("SuccessOld");
								sendMessage(MessageType.Updating, -1, 3);
							}
							System.out.println(line);
						}
						reader.close();
					} catch (IOException e) {

						e.printStackTrace();
					}

				}
			}
		};
	}

	/**
	 * Works like program, but runs the newer programmer jar and reports with val1 -2, so the
	 * receiver can tell the two apart.
	 */
	public static Runnable programNewVID() {

		return new Runnable() {
			@Override
			public void run() {
				if (filePath.length() > 0) {

					String[] command = { "java", "-cp", programmerPathNewVid, "Programmer", "direct", filePath };
					Process proc = null;
					try {
						// The programmer's errors go to the utility's own, so its error pipe never fills up
						proc = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();

						InputStream in = proc.getInputStream();

						BufferedReader reader = new BufferedReader(new InputStreamReader(in));
						String line = null;
						while ((line = reader.readLine()) != null) {

							if (line.contains("lib/usblib64.dll...")) {
								System.out.println("Line containsNew");
								sendMessage(MessageType.Updating, -2, 1);
							} else if (line.contains("bootloader found!")) {
								System.out.println("programmingNew");
								sendMessage(MessageType.Updating, -2, 2);
							} else if (line.contains("DONE")) {
								System.out.println("SuccessNew");
								sendMessage(MessageType.Updating, -2, 3);
							}
							System.out.println(line);
						}
						reader.close();
					} catch (IOException e) {

						e.printStackTrace();
					}

				}
			}
		};
	}

	/**
	 * Builds one message and retries offer until the queue accepts it.
	 */
	private static void sendMessage(MessageType type, int val1, int val2) {
		Message msg;
		msg = new Message();
		msg.type = type;
		msg.val1 = val1;
		msg.val2 = val2;
		while (!queue.offer(msg)) {
			System.out.println("Put message");
		}
	}

	/**
	 * With no device connected, or with a name matching none of the four, no check is started.
	 */
	public static void handler(BlockingQueue<Message> queue) {
			if (Utility.deviceHandler.devicesConnected>0){
				String name = Utility.deviceHandler.deviceName;
				 if(name.equals("Wob")){
							device = Devices.wob;
					} else if (name.equals("Wiggle")){
							device = Devices.wiggle;
					} else if	(name.equals("Airdrums")){
							device = Devices.drum;
					} else if (name.equals("Scan")) {
							device = Devices.scan;
					} else{
						return;
					}
					 new Thread(getRunnable()).start();
			}
	}
}

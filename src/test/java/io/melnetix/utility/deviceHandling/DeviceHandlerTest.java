/*
 * Checks controller discovery and parameter transfer through DeviceHandler, with controllers
 * connected via StandInController; each test disconnects them all afterwards. A scan finds nothing
 * when none is connected, names a single controller by its type even when it answers late, and
 * lists two connected controllers once each. A 14-bit parameter set to -90 lands in two session
 * bytes and reads back whole. The last test starts the utility in a second JVM with two
 * controllers, waits for its eight "Found: " lines, confirms its dialog with Enter and expects
 * exit code 0.
 */
package io.melnetix.utility.deviceHandling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.melnetix.utility.Program;

import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.StandInController;

class DeviceHandlerTest {

	@AfterEach
	void disconnect() {
		StandInController.disconnectAll();
	}

	@Test
	void fourPortsMakeOneControllerThatItsTypeNames() {
		DeviceHandler none = new DeviceHandler();
		// scanForDevices returns the number of controllers it found.
		assertEquals(0, none.scanForDevices(false));
		assertEquals(0, none.getAmmDevices());

		StandInController.connect("drum");
		DeviceHandler handler = new DeviceHandler();
		assertEquals(1, handler.scanForDevices(false));
		assertEquals("Airdrums", handler.getDeviceName());

		// a controller whose answer comes after the request's pause
		StandInController.disconnectAll();
		// The controller answers each request 300 ms late.
		StandInController.connect("scan").replyDelay = 300;
		DeviceHandler slow = new DeviceHandler();
		assertEquals(1, slow.scanForDevices(false));
		assertEquals("Scan", slow.getDeviceName());
	}

	@Test
	void scanListsEachConnectedControllerOnce() {
		StandInController.connect("wob");
		StandInController.connect("scan");
		List<String> names = new ArrayList<>();
		for (OWOWDevice device : new DeviceHandler().Scan()) {
			names.add(device.deviceName);
			// A MIDI device that reports 0 as its receiver limit takes no receivers.
			assertTrue(device.midiOut.getMaxReceivers() != 0);
		}
		// Sorting makes the check independent of the order the scan returns the controllers in.
		names.sort(null);
		assertEquals(List.of("scan", "wob"), names);
	}

	@Test
	void aFourteenBitValueIsSentAsNibblesAndReadBackWhole() {
		StandInController wiggle = StandInController.connect("wiggle");
		DeviceHandler handler = new DeviceHandler();
		handler.scanForDevices(false);
		DeviceParameter range = DeviceParameterHandler.findParameterById(DeviceParameterHandler.getDeviceParameters(handler), 21);
		range.setValue(-90, (id, size, value, status) -> { });
		// -90 as 16 bits is 0xFFA6, so the low byte 0xA6 goes to index 21 and the high byte 0xFF
		// to index 22.
		assertEquals(0xA6, wiggle.session[21]);
		assertEquals(0xFF, wiggle.session[22]);

		handler.messageHandler.sendCommand(MessageHandler.COMMAND_SESSION_TO_EEPROM, 1, 1, handler.midiOut, null);
		List<Integer> read = new ArrayList<>();
		// The two parts the read reports are joined as value1 * 16 + value2, which must give -90
		// again.
		range.getValue((id, size, value1, value2) -> read.add(value1 * 16 + value2));
		assertEquals(List.of(-90), read);
	}

	@Test
	void twoControllersEndTheProgramAfterItsDialog() throws Exception {
		Program.start();
		// The new JVM gets the same library and class paths as this one, plus
		// midis.controllers=wob,scan.
		Process program = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Djava.library.path=" + System.getProperty("java.library.path"), "-Dmidis.controllers=wob,scan",
				"-cp", System.getProperty("java.class.path"), "io.melnetix.utility.Utility").redirectErrorStream(true).start();
		BufferedReader output = new BufferedReader(new InputStreamReader(program.getInputStream()));
		List<String> found = new ArrayList<>();
		// Reads until eight "Found: " lines have appeared or the output ends.
		while (found.size() < 8) {
			String line = output.readLine();
			if (line == null) break;
			if (line.startsWith("Found: ")) found.add(line);
		}
		assertEquals(8, found.size());
		Thread.sleep(2000);
		// The pointer is put over the middle of the screen before Enter confirms the dialog.
		Program.robot.mouseMove(700, 450);
		Program.type(KeyEvent.VK_ENTER);
		assertTrue(program.waitFor(10, TimeUnit.SECONDS));
		assertEquals(0, program.exitValue());
	}
}

/*
 * Checks the update flow against update sites given as file URLs: the default folder stubs/site,
 * or a new temporary folder offering one version for every device. Detecting a wob controller
 * shows an update button. Clicking it opens the programming panel, which must report "Success!"
 * and leave the controller offline. No button may appear when the site offers only 0.2 or cannot
 * be reached, and a controller that answers 300 ms late still gets one on a second check. A
 * utility version above 1.0 raises a message. An empty firmware file leaves the programmer
 * waiting. Each test restores the default site and disconnects every controller.
 */
package io.melnetix.utility.deviceHandling;

import static io.melnetix.utility.Program.field;
import static io.melnetix.utility.Program.gui;
import static io.melnetix.utility.Program.topBarButton;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.melnetix.utility.Program;
import io.melnetix.utility.Utility;
import io.melnetix.utility.views.SimpleButton;
import io.melnetix.utility.views.View;
import io.melnetix.utility.views.ViewGroup;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;

import standin.StandInController;

@Order(4)
class FirmwareUpdaterTest {
	/**
	 * The same site that Program.start sets; each test switches back to it afterwards.
	 */
	private static final String SITE = new File("stubs/site").toURI().toString();

	/** An update site in a new folder, offering the given version for every device. */
	private static String site(String version) throws Exception {
		Path folder = Files.createTempDirectory("site");
		for (Devices device : Devices.values()) {
			// getVersion trims the trailing newline before the version is read.
			Files.writeString(folder.resolve(device + ".version"), version + "\n");
			Files.writeString(folder.resolve(device + ".hex"), "firmware");
		}
		return folder.toUri().toString();
	}

	private static void detectWob() throws Exception {
		StandInController.connect("wob");
		Program.click(topBarButton(0), 20, 20);
		// Detection is finished once the busy screen has closed.
		assertTrue(Program.waitFor(() -> !(Boolean) gui("busyScreenActive")));
	}

	@AfterEach
	void restore() {
		StandInController.disconnectAll();
		System.setProperty("midis.updateSite", SITE);
	}

	@Test
	void updateProgramsTheControllerThroughBothProgrammers() throws Exception {
		Program.ready();
		detectWob();
		SimpleButton update = ((SimpleButton[]) gui("updateDevice"))[0];
		assertTrue(Program.waitFor(update::getVisible));
		Program.click(update, 20, 20);
		ViewGroup panel = ((ViewGroup[]) gui("programScreens"))[0];
		assertTrue(panel.getVisible());
		View status = ((View[]) gui("programStatus"))[0];
		assertTrue(Program.waitFor(() -> "Success!".equals(field(status, "text"))));
		assertFalse(((SimpleButton) gui("wob")).getOnline());
		// Clicking every button on the panel must close it.
		for (View v : panel.children) {
			if (v instanceof SimpleButton) Program.click(v, 10, 10);
		}
		assertFalse(panel.getVisible());
	}

	@Test
	void noUpdateWhenTheSiteOffersNothingNewerOrCannotBeReached() throws Exception {
		Program.ready();
		SimpleButton update = ((SimpleButton[]) gui("updateDevice"))[0];
		// First a site whose version is 0.2, then a folder that does not exist.
		for (String site : new String[] {site("0.2"), SITE + "missing/"}) {
			System.setProperty("midis.updateSite", site);
			detectWob();
			assertTrue(((SimpleButton) gui("wob")).getOnline());
			// the check follows the loading at once
			Thread.sleep(3000);
			assertFalse(update.getVisible());
			// Disconnects so that the next round's detect finds a single wob again.
			StandInController.disconnectAll();
		}
	}

	@Test
	void aSlowControllerStillGetsItsUpdate() throws Exception {
		Program.ready();
		System.setProperty("midis.updateSite", site("0.2"));
		detectWob();
		SimpleButton update = ((SimpleButton[]) gui("updateDevice"))[0];
		Thread.sleep(3000);
		assertFalse(update.getVisible());

		System.setProperty("midis.updateSite", SITE);
		// The first connected controller now answers 300 ms late, while the default site is back.
		// Running the check again must still show the button.
		StandInController.connected.get(0).replyDelay = 300;
		FirmwareUpdater.handler(Utility.queue);
		assertTrue(Program.waitFor(update::getVisible));
	}

	@Test
	void aNewerUtilityIsAnnounced() throws Exception {
		Program.ready();
		System.setProperty("midis.updateSite", site("1.0"));
		// Calling run directly performs the check on the test thread, so its result can be
		// asserted at once.
		FirmwareUpdater.checkUtilityVersion().run();
		assertFalse((Boolean) gui("messageScreenActive"));

		// 1.1 is larger than VERSION 1.0, so this check must raise the message.
		System.setProperty("midis.updateSite", site("1.1"));
		FirmwareUpdater.checkUtilityVersion().run();
		assertTrue((Boolean) gui("messageScreenActive"));
		assertTrue(((String) field(gui("messageScreenMessage"), "text")).startsWith("There is a new version of the utility"));
		Program.click(20, 20);
		assertFalse((Boolean) gui("messageScreenActive"));
	}

	@Test
	void theProgrammerRefusesAnEmptyFirmware() throws Exception {
		Program.ready();
		Path empty = Files.createTempFile("firmware", ".hex");
		Field filePath = FirmwareUpdater.class.getDeclaredField("filePath");
		filePath.setAccessible(true);
		// Points the programmer's private static filePath at the empty file.
		filePath.set(null, empty.toString());
		View status = ((View[]) gui("programStatus"))[0];
		FirmwareUpdater.program().run();
		assertTrue(Program.waitFor(() -> "Waiting for midi...".equals(field(status, "text"))));
		// Half a second later the status must still be waiting.
		Thread.sleep(500);
		assertEquals("Waiting for midi...", field(status, "text"));
	}
}

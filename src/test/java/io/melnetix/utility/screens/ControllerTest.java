/*
 * Drives the running utility through detection, editing and upload, with controllers connected via
 * StandInController, which holds an eeprom array and a session array of byte values. Each test
 * presets eeprom bytes and clicks detect. It then checks what the screens show, or what the
 * session and the eeprom hold after clicks, typing and drags. Detect counts as finished only once
 * the busy screen has closed and one of the four update buttons is visible. Messages are checked
 * and then dismissed with a click. Values wider than a byte are split low byte first across two
 * neighbouring indices, the order in which Program.joined reads them back.
 */
package io.melnetix.utility.screens;

import static io.melnetix.utility.Program.field;
import static io.melnetix.utility.Program.gui;
import static io.melnetix.utility.Program.topBarButton;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.melnetix.utility.Program;
import io.melnetix.utility.views.AdvancedContainerView;
import io.melnetix.utility.views.CircleRangeView;
import io.melnetix.utility.views.SelectorView;
import io.melnetix.utility.views.SliderView;
import io.melnetix.utility.views.SimpleButton;
import io.melnetix.utility.views.View;

import java.awt.event.KeyEvent;

import javax.sound.midi.ShortMessage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.lwjgl.util.Rectangle;

import standin.StandInController;

@Order(3)
class ControllerTest {

	/** Clicks detect and waits until the settings are loaded, the update check being the last step. */
	private static void detect() throws Exception {
		Program.click(topBarButton(0), 20, 20);
		SimpleButton[] update = (SimpleButton[]) gui("updateDevice");
		assertTrue(Program.waitFor(() -> !(Boolean) gui("busyScreenActive")
				&& (update[0].getVisible() || update[1].getVisible() || update[2].getVisible() || update[3].getVisible())));
	}

	private static void assertMessage(String message) throws Exception {
		assertTrue((Boolean) gui("messageScreenActive"));
		assertEquals(message, field(gui("messageScreenMessage"), "text"));
		// A click at this corner must dismiss the message.
		Program.click(20, 20);
		assertFalse((Boolean) gui("messageScreenActive"));
	}

	private static void setJoined(int[] memory, int parameter, int value) {
		// 300 gives 44 at parameter and 1 at parameter + 1. -90 gives 0xA6 and 0xFF, because &
		// 0xFF keeps each two's-complement byte.
		memory[parameter] = value & 0xFF;
		memory[parameter + 1] = (value >> 8) & 0xFF;
	}

	/**
	 * Opens each advanced section of the screen by clicking its first child, then waits until the
	 * section has grown to its large size.
	 */
	private static void openAdvanced(Screen screen) throws Exception {
		for (View v : screen.screen.children) {
			if (v instanceof AdvancedContainerView) {
				AdvancedContainerView settings = (AdvancedContainerView) v;
				Program.scrollTo(settings.children.get(0));
				Program.click(settings.children.get(0), 20, 20);
				assertTrue(Program.waitFor(() -> settings.viewHeight == settings.largeSize));
			}
		}
	}

	@AfterEach
	void disconnect() {
		StandInController.disconnectAll();
	}

	@Test
	void detectBindsEachControllerAndLoadsItsSettings() throws Exception {
		Program.ready();
		StandInController wob = StandInController.connect("wob");
		// Bytes 21, 26 and 30 must show up after detect as smoothing 33, chromatic off and channel
		// 5.
		wob.eeprom[21] = 33;
		wob.eeprom[26] = 0;
		wob.eeprom[30] = 5;
		detect();
		WobScreen wobScreen = (WobScreen) gui("wobScreen");
		assertTrue(((SimpleButton) gui("wob")).getOnline());
		assertSame(wobScreen, gui("currentScreen"));
		assertTrue(wobScreen.screen.getOnline());
		// The loading progress must have reached 100 %.
		assertEquals("100 %", field(gui("busyPercentage"), "text"));
		assertEquals(33, wobScreen.waveSmoothing.getPos());
		assertFalse(wobScreen.noteChromatic.getBool());
		assertEquals(5, wobScreen.channel.getValue());

		StandInController.disconnectAll();
		StandInController wiggle = StandInController.connect("wiggle");
		// Stored as -90, the X angle must show 90. The screen's position is the signed value plus
		// 180, as the drag check below relies on.
		setJoined(wiggle.eeprom, 21, -90);
		wiggle.eeprom[23] = 40;
		detect();
		WiggleScreen wiggleScreen = (WiggleScreen) gui("wiggleScreen");
		assertSame(wiggleScreen, gui("currentScreen"));
		// Detecting another kind of controller takes the wob button offline.
		assertFalse(((SimpleButton) gui("wob")).getOnline());
		assertEquals(90, ((CircleRangeView) field(wiggleScreen, "xAngle")).getPos());
		assertEquals(40, ((SliderView) field(wiggleScreen, "xSmoothing")).getPos());

		StandInController.disconnectAll();
		StandInController drum = StandInController.connect("drum");
		// 45 plus the offset of 180 shows as 225.
		setJoined(drum.eeprom, 56, 45);
		drum.eeprom[58] = 12;
		detect();
		DrumScreen drumScreen = (DrumScreen) gui("drumScreen");
		assertSame(drumScreen, gui("currentScreen"));
		assertEquals(225, ((CircleRangeView) field(drumScreen, "zAngle")).getPos());
		assertEquals(12, ((SliderView) field(drumScreen, "zSmoothing")).getPos());

		StandInController.disconnectAll();
		StandInController scan = StandInController.connect("scan");
		// The duration shows its 14-bit value with no offset.
		setJoined(scan.eeprom, 27, 300);
		scan.eeprom[30] = 70;
		detect();
		ScanScreen scanScreen = (ScanScreen) gui("scanScreen");
		assertSame(scanScreen, gui("currentScreen"));
		assertEquals(300, ((SelectorView) field(scanScreen, "duration")).getValue());
		assertEquals(70, ((SliderView) field(scanScreen, "smoothing")).getPos());
	}

	@Test
	void detectWithoutControllerShowsAMessage() throws Exception {
		Program.ready();
		Program.click(topBarButton(0), 20, 20);
		// With nothing connected, both detect and upload report the same message.
		assertMessage("No devices detected");
		Program.click(topBarButton(3), 20, 20);
		assertMessage("No devices detected");
	}

	@Test
	void editsReachTheSessionAndUploadStoresThem() throws Exception {
		Program.ready();
		StandInController wob = StandInController.connect("wob");
		// Chromatic starts on, so one click on it must send 0.
		wob.eeprom[26] = 1;
		detect();
		WobScreen screen = (WobScreen) gui("wobScreen");
		Program.scrollTo(screen.waveCommand);
		for (View option : screen.waveCommand.children) {
			if (option instanceof SimpleButton && ((SimpleButton) option).getText().equals("pitch bend")) {
				Program.click(option, 20, 20);
			}
		}
		// An edit goes to the session at once; the eeprom keeps its old byte until upload.
		assertEquals(1, wob.session[22]);
		Program.click(screen.noteChromatic, 20, 20);
		assertEquals(0, wob.session[26]);
		// A click on the right value box starts typing. The later click away from it ends editing
		// and sends 20.
		Program.click((View) field(field(screen.firstNoteCount, "right"), "box"), 10, 10);
		Program.type(KeyEvent.VK_2, KeyEvent.VK_0);
		Program.click(1100, 300);
		assertEquals(20, wob.session[28]);
		Rectangle dot = (Rectangle) field(screen.waveSmoothing, "dotBounds");
		// The dot's bounds are relative to the view, so the press aims 10 pixels into the dot.
		float dotX = screen.waveSmoothing.zerozero.x + dot.getX() + 10, dotY = screen.waveSmoothing.zerozero.y + dot.getY() + 10;
		Program.drag(dotX, dotY, dotX + 60, dotY);
		assertNotEquals(0, screen.waveSmoothing.getPos());
		assertEquals(screen.waveSmoothing.getPos(), wob.session[21]);
		// Before upload the eeprom still holds 0 for the wave command.
		assertEquals(0, wob.eeprom[22]);

		Program.click(topBarButton(3), 20, 20);
		assertMessage("Settings successfully uploaded");
		assertEquals(1, wob.eeprom[22]);
		assertEquals(20, wob.eeprom[28]);
		// Changes the view locally, so that detecting again must bring 20 back from the uploaded
		// eeprom.
		screen.firstNoteCount.setRightValue(16);
		detect();
		assertEquals(20, screen.firstNoteCount.getRightValue());
	}

	@Test
	void fourteenBitEditsArriveWhole() throws Exception {
		Program.ready();
		StandInController scan = StandInController.connect("scan");
		detect();
		ScanScreen scanScreen = (ScanScreen) gui("scanScreen");
		openAdvanced(scanScreen);
		View duration = (View) field(scanScreen, "duration");
		View box = (View) field(duration, "box");
		Program.scrollTo(box);
		// The box's text is right-aligned, so its click area lies left of its x and -10 lands
		// inside it.
		Program.click(box, -10, 10);
		Program.type(KeyEvent.VK_5, KeyEvent.VK_0, KeyEvent.VK_0);
		Program.click(1100, 300);
		// 500 needs two bytes, 0xF4 and 0x01, which join back to 500.
		assertEquals(500, Program.joined(scan.session, 27));

		StandInController.disconnectAll();
		StandInController wiggle = StandInController.connect("wiggle");
		setJoined(wiggle.eeprom, 21, 60);
		detect();
		CircleRangeView xAngle = (CircleRangeView) field(gui("wiggleScreen"), "xAngle");
		Program.scrollTo(xAngle);
		Rectangle dot = (Rectangle) field(xAngle, "dotBounds");
		float centerX = (Float) field(xAngle, "circleCenterX"), centerY = (Float) field(xAngle, "circleCenterY");
		float x = xAngle.zerozero.x, y = xAngle.zerozero.y;
		// from the dot to the left of the circle
		Program.drag(x + dot.getX() + 10, y + dot.getY() + 10, x + centerX - 80, y + centerY);
		// The test expects a position under 180 left of the centre, which gives a negative value
		// to send.
		assertEquals((int) xAngle.getPos() - 180, Program.joined(wiggle.session, 21));
		assertTrue(Program.joined(wiggle.session, 21) < 0);
	}

	@Test
	void controllerMessagesMoveTheLiveMarkers() throws Exception {
		Program.ready();
		StandInController wob = StandInController.connect("wob");
		wob.eeprom[19] = 80;
		wob.eeprom[30] = 2;
		wob.eeprom[31] = 7;
		detect();
		WobScreen screen = (WobScreen) gui("wobScreen");
		// Controller 7 with value 127, the largest 7-bit value, must show the live marker at the
		// range's high end.
		wob.send(new ShortMessage(ShortMessage.CONTROL_CHANGE, 1, 7, 127));
		assertTrue((Boolean) field(screen.waveRange, "realTimeVisible"));
		assertEquals((float) screen.waveRange.getHighPos(), (Float) field(screen.waveRange, "realTimePos"));
	}
}

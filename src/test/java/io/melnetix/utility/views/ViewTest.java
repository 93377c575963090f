package io.melnetix.utility.views;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.melnetix.utility.Color;
import io.melnetix.utility.Program;
import io.melnetix.utility.Utility;
import io.melnetix.utility.deviceHandling.DeviceHandler;
import io.melnetix.utility.views.drag.DragView;

import javax.swing.JFrame;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.StandInController;

class ViewTest {

	@AfterEach
	void disconnect() {
		StandInController.disconnectAll();
	}

	@Test
	void onlyAnOnlineViewSendsAndUnforcedSendsWaitHalfASecond() {
		StandInController wob = StandInController.connect("wob");
		Utility.deviceHandler = new DeviceHandler();
		Utility.deviceHandler.scanForDevices(false);
		View view = new EmptyView(null, 0, 0);
		// While the view is offline even a forced send does not go out.
		view.sendToDevice(true, 21, 10);
		assertEquals(0, wob.session[21]);

		view.setOnline(true);
		// Two unforced sends in quick succession: only the first, 10, goes out, and 20 is held
		// back for half a second.
		view.sendToDevice(false, 21, 10);
		view.sendToDevice(false, 21, 20);
		assertEquals(10, wob.session[21]);
		// A forced send goes out at once.
		view.sendToDevice(true, 21, 30);
		assertEquals(30, wob.session[21]);
	}

	@Test
	void linkedViewsSendOnlyWhatTheyShow() throws Exception {
		Program.start();
		StandInController wiggle = StandInController.connect("wiggle");
		Utility.deviceHandler = new DeviceHandler();
		Utility.deviceHandler.scanForDevices(false);

		// a partner with its own link off does not follow the drag, so it is not sent
		SliderView x = new SliderView(null, 0, 0, 0, 100, "smoothing"), y = new SliderView(null, 0, 0, 0, 100, "smoothing");
		x.addLink(y);
		x.setLinkActive(true);
		x.setParamNr(23);
		y.setParamNr(30);
		x.setOnline(true);
		y.setOnline(true);
		x.onClick(120, 30);
		x.onRelease();
		assertEquals(50, wiggle.session[23]);
		assertEquals(0, wiggle.session[30]);

		// with forceLink it follows, so it is sent
		CircleRangeView a = new CircleRangeView(null, 0, 0, "range"), b = new CircleRangeView(null, 0, 0, "range");
		a.addLink(b);
		a.setLinkActive(true);
		a.forceLink(true);
		a.setParamNr(21);
		b.setParamNr(28);
		a.setOnline(true);
		b.setOnline(true);
		// from the dot on the left of the ring to its top
		a.onClick(21, 128);
		a.onClick(120, 227);
		a.onRelease();
		assertEquals(180, (int) b.getPos());
		assertEquals(180, Program.joined(wiggle.session, 21));
		assertEquals(180, Program.joined(wiggle.session, 28));
	}

	@Test
	void selectingNotesByIndexShowsChromaticAndStartNote() throws Exception {
		Program.start();
		OptionView command = new OptionView(null, 0, 200, "command type");
		command.initNoteBonusBool();
		// Options are selected by index: 0 is "notes", added first, even though its value is 2.
		command.addOption("notes", 2);
		command.addOption("cc", 0);
		command.setSelected(0);
		assertTrue(command.chromatic.getVisible());
		assertTrue(command.startnote.getVisible());
		command.setSelected(1);
		assertFalse(command.chromatic.getVisible());
		assertFalse(command.startnote.getVisible());
	}

	@Test
	void rangeSlidersTakeTheRangeAskedForAndCountDragsFromTheirMinimum() throws Exception {
		Program.start();
		RangeSliderView range = new RangeSliderView(null, 0, 0, 0, 100, "set range");
		range.setPos(70, 90);
		assertEquals(70, range.getLowPos());
		assertEquals(90, range.getHighPos());
		RangeHoriSliderView strength = new RangeHoriSliderView(null, 0, 0, 0, 100, "strength");
		strength.setPos(70, 90);
		assertEquals(70, strength.getLowPos());
		assertEquals(90, strength.getHighPos());

		// the high dot dragged to the middle of the bar of a slider from 20 to 120
		RangeSliderView high = new RangeSliderView(null, 0, 0, 20, 120, "set range");
		high.onClick(120, 120);
		high.onRelease();
		// 69 lies near the middle of 20..120, not of 0..100, so the drag is counted from the
		// minimum 20.
		assertEquals(69, high.getHighPos());
	}

	@Test
	void aButtonFadesToItsSelectedColourAndStopsThere() throws Exception {
		// A button with no selected colour set must take a mouse-over without failing.
		new SimpleButton(null, 0, 0, "plain", 0).onMouseOver();

		SimpleButton button = new SimpleButton(null, 0, 0, "fades", 0);
		button.setColor(new Color(0f));
		button.setSelectedColor(new Color(1f));
		button.onMouseOver();
		// a slow frame: more than the whole fade in one step
		Thread.sleep(600);
		button.animateColor();
		Thread.sleep(100);
		// Once the fade is done, a further step must leave r at 1 instead of passing it.
		button.animateColor();
		assertEquals(1f, button.animateColor.r, 0.011f);
	}

	@Test
	void aDragStripMovesTheWindowOnlyWhileItHoldsTheFocus() {
		JFrame frame = new JFrame();
		frame.setLocation(100, 100);
		DragView strip = new DragView(null, frame, 0, 0, 100, 20);
		// a resize strip holds the focus
		Utility.focus = strip.ID + 1;
		strip.onClick(10, 10);
		// With another view holding the focus, the click does not start a drag.
		assertEquals(new java.awt.Point(100, 100), frame.getLocation());

		Utility.focus = -1;
		strip.onClick(10, 10);
		// A drag from x 10 to x 20 moves the frame 10 to the right, from 100 to 110, and the
		// release frees the focus.
		strip.onClick(20, 10);
		strip.onRelease();
		assertEquals(new java.awt.Point(110, 100), frame.getLocation());
		assertEquals(-1, Utility.focus);
		frame.dispose();
	}

	@Test
	void containersDrawAndGrowInPlace() throws Exception {
		Program.start();
		ScrollView screen = new ScrollView(null, 0, 0, Utility.WIDTH, Utility.HEIGHT);
		// sized before it has children, as onResize may do
		screen.setSize(Utility.WIDTH, Utility.HEIGHT);
		screen.addChild(new EmptyView(screen, 900, Utility.HEIGHT));
		AdvancedContainerView settings = new AdvancedContainerView(screen, 900, 600, 300, 45);
		screen.addChild(settings);
		DrumContainerView drum = new DrumContainerView(screen, 900, 300, "drum down");
		screen.addChild(drum);
		RangeHoriSliderView strength = new RangeHoriSliderView(screen, 900, 100, 0, 100, "strength");
		strength.setPos(50, 60);
		strength.setRealTimePos(10);
		strength.setRealTimeVisible(true);
		screen.addChild(strength);
		Program.show(screen, true);
		try {
			// the trigger's border is drawn only while its container is visible
			View trigger = settings.children.get(0);
			assertTrue(Program.colorAt(trigger.zerozero.x + 1, trigger.zerozero.y + 20).getRed() > 28);
			settings.setVisible(false);
			Program.robot.delay(300);
			assertTrue(Program.colorAt(trigger.zerozero.x + 1, trigger.zerozero.y + 20).getRed() < 28);

			// the real-time marker sits on the bar at its value, a tenth of the way along
			java.awt.Color marker = Program.colorAt(strength.zerozero.x + 36, strength.zerozero.y + 30);
			assertTrue(marker.getRed() > 200 && marker.getBlue() < 120, marker.toString());

			// a collapsed drum container grows upwards, its trigger keeping its place on screen
			drum.expand(true);
			assertTrue(Program.waitFor(() -> drum.viewHeight == drum.largeSize));
			assertEquals(drum.largeSize - drum.smallSize, drum.children.get(0).y);
		} finally {
			// The screen is hidden even when an assertion fails, so later tests do not draw over
			// it.
			Program.show(screen, false);
		}
	}
}

/*
 * Checks the utility's first start and its basic interaction: the window, the starting screen, the
 * tutorial and its stored flag, switching screens from the menu, hover text, typing into a
 * selector box, wheel scrolling and opening advanced settings. The methods run in their @Order
 * sequence against the same running utility. Later methods rely on the state that earlier ones
 * leave, such as the tutorial being done and the wob screen being current.
 */
package io.melnetix.utility.screens;

import static io.melnetix.utility.Program.field;
import static io.melnetix.utility.Program.gui;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.melnetix.utility.Program;
import io.melnetix.utility.Utility;
import io.melnetix.utility.views.AdvancedContainerView;
import io.melnetix.utility.views.ScrollView;
import io.melnetix.utility.views.View;

import java.awt.event.KeyEvent;
import java.util.prefs.Preferences;

import javax.swing.JFrame;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

// Runs first, while the utility starts for the first time
@Order(1)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class StartTest {

	@Test
	@Order(1)
	void startShowsTheWobScreenAndTheTutorialOnlyOnTheFirstRun() throws Exception {
		Program.start();
		assertEquals("midis", ((JFrame) gui("frame")).getTitle());
		WobScreen wob = (WobScreen) gui("wobScreen");
		assertSame(wob, gui("currentScreen"));
		assertTrue(wob.screen.getVisible());
		// With no controller connected, the view for that case is shown.
		assertTrue(((View) gui("noConnectedScreen")).getVisible());

		// The tutorial darkens the whole window until three clicks move through its panels
		assertTrue(Program.colorAt(5, 5).getRed() < 10);
		Program.click(20, 20);
		Program.click(20, 20);
		assertTrue(Program.colorAt(5, 5).getRed() < 10);
		Program.click(20, 20);
		assertTrue(Program.colorAt(5, 5).getRed() > 15);
		// Finishing the tutorial stores true under "midis". The default of false makes this fail
		// if it was never written.
		assertTrue(Preferences.userRoot().node("io.melnetix.utility.GUI").getBoolean("midis", false));
	}

	@Test
	@Order(2)
	void menuOpensEachScreen() throws Exception {
		Program.ready();
		// The list ends with wob, so the wob screen is current again for the later tests.
		for (String name : new String[] {"wiggle", "drum", "scan", "wob"}) {
			Program.click((View) gui(name), 20, 20);
			Screen screen = (Screen) gui(name + "Screen");
			assertSame(screen, gui("currentScreen"));
			// Exactly one screen, the current one, is visible.
			for (String other : new String[] {"wobScreen", "wiggleScreen", "drumScreen", "scanScreen"}) {
				assertEquals(gui(other) == screen, ((Screen) gui(other)).screen.getVisible());
			}
		}
	}

	@Test
	@Order(3)
	void hoverShowsTheTitleAndTextInTheInfoBox() throws Exception {
		Program.ready();
		WobScreen wob = (WobScreen) gui("wobScreen");
		// The pointer rests inside the smoothing slider, and the 300 ms delay gives the info box
		// time to update.
		Program.move(wob.waveSmoothing.zerozero.x + 60, wob.waveSmoothing.zerozero.y + 20);
		Program.robot.delay(300);
		assertEquals("smoothing", field(gui("infoTextTitle"), "text"));
		assertTrue(((String) field(gui("infoTextText"), "text")).startsWith("Smoothing smooths out all\n"));
	}

	@Test
	@Order(4)
	void selectorBoxTakesATypedValue() throws Exception {
		Program.ready();
		WobScreen wob = (WobScreen) gui("wobScreen");
		// The box is reached through the selector's "right" part.
		View box = (View) field(field(wob.firstNoteCount, "right"), "box");
		Program.click(box, 10, 10);
		// The keys 2 and 0 give 20. A click far from the box ends the edit, after which no view
		// holds the focus (-1).
		Program.type(KeyEvent.VK_2, KeyEvent.VK_0);
		Program.click(1000, 300);
		assertEquals(20, wob.firstNoteCount.getRightValue());
		assertEquals(-1, Utility.focus);
	}

	@Test
	@Order(5)
	void wheelScrollsAndAdvancedSettingsOpen() throws Exception {
		Program.ready();
		WobScreen wob = (WobScreen) gui("wobScreen");
		ScrollView screen = (ScrollView) wob.screen;
		AdvancedContainerView settings = null;
		for (View v : screen.children) {
			if (v instanceof AdvancedContainerView) settings = (AdvancedContainerView) v;
		}
		View trigger = settings.children.get(0);
		// settings.y plus the scroll position must stay constant while the screen scrolls.
		int before = screen.scrollPos, anchored = settings.y + screen.scrollPos;
		Program.move(1000, 300);
		Program.robot.mouseWheel(10);
		assertTrue(Program.waitFor(() -> screen.scrollPos != before && trigger.zerozero.y > 0));
		// Polls every 300 ms until two reads give the same scroll position, meaning the scrolling
		// has stopped.
		for (int pos = before; pos != screen.scrollPos; Program.robot.delay(300)) pos = screen.scrollPos;
		// the views move by as much as the scroll position, also on its last, shorter step
		assertEquals(anchored, settings.y + screen.scrollPos);

		Program.click(trigger, 20, 20);
		// A final copy is needed for the lambda, because settings was assigned in the loop.
		final AdvancedContainerView panel = settings;
		assertTrue(Program.waitFor(() -> panel.viewHeight == panel.largeSize));
	}
}

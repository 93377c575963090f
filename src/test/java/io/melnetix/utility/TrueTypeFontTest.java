/*
 * Checks the font sizes of the running utility. Each size is taller than the one before it, and it
 * measures text additively and by its widest line. Right-aligned text read back from the window's
 * pixels must end at its anchor point.
 */
package io.melnetix.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.melnetix.utility.views.BooleanView;
import io.melnetix.utility.views.View;

import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;

// Runs before a controller is detected, which leaves only its own screen in the menu
@Order(2)
class TrueTypeFontTest {

	@Test
	void eachSizeMeasuresItsTextByItsWidestLine() throws Exception {
		Program.start();
		TrueTypeFont[] fonts = {DrawElements.ttf13, DrawElements.ttf16, DrawElements.ttf18, DrawElements.ttf20, DrawElements.ttf40};
		for (int i = 0; i < fonts.length; i++) {
			TrueTypeFont font = fonts[i];
			// The sizes are listed from smallest to largest.
			if (i > 0) assertTrue(font.getHeight() > fonts[i - 1].getHeight());
			assertTrue(font.getWidth("m") > font.getWidth("i"));
			// The degree sign lies inside the rendered range, so it adds its width like any other
			// character.
			assertEquals(font.getWidth("ab") + font.getWidth("c\u00b0"), font.getWidth("abc\u00b0"));
			assertEquals(font.getWidth("abc"), font.getWidth("a\nabc\nab"));
		}
	}

	@Test
	void rightAlignedTextEndsAtItsPoint() throws Exception {
		Program.ready();
		Program.click((View) Program.field(Utility.gui, "wob"), 20, 20);
		BooleanView chromatic = (BooleanView) Program.field(Program.field(Utility.gui, "wobScreen"), "noteChromatic");
		Program.scrollTo(chromatic);
		// "on" or "off" is drawn right-aligned 15 pixels left of the view's right edge
		int end = (int) (chromatic.zerozero.x + chromatic.viewWidth - 15);
		// The row at the vertical middle of the label's text.
		int y = (int) (chromatic.zerozero.y + chromatic.viewHeight / 2 - 12 + DrawElements.ttf16.getHeight() / 2);
		int rightmost = -1, leftmost = -1;
		for (int x = end - 60; x <= end + 15; x++) {
			java.awt.Color color = Program.colorAt(x, y);
			// A pixel with red or green above 80 counts as part of the text.
			if (Math.max(color.getRed(), color.getGreen()) > 80) {
				rightmost = x;
				if (leftmost == -1) leftmost = x;
			}
		}
		// The last lit pixel may fall up to 4 pixels short of the anchor.
		assertTrue(rightmost <= end && rightmost >= end - 4, "rightmost " + rightmost + ", end " + end);
		assertTrue(leftmost >= end - DrawElements.ttf16.getWidth(chromatic.getBool() ? "on" : "off"), "leftmost " + leftmost);
	}
}

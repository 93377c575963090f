/*
 * Tests TextBox clicks and typing. A click far to the left keeps the text, while one on the box
 * clears it for new input. In style 0 a click does not clear it.
 */
package io.melnetix.utility.views;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.melnetix.utility.Point;

import org.junit.jupiter.api.Test;
import org.lwjgl.input.Keyboard;

class TextBoxTest {

	@Test
	void aClickOnTheBoxStartsAnEmptyTextThatTakesPrintableCharactersUpToItsLength() {
		TextBox box = new TextBox(null, 220, 10, 1);
		box.setText("36");
		box.onClick(-300, 10);
		box.onClicked();
		assertEquals("36", box.getText());

		box.onClick(-10, 10);
		box.onClicked();
		assertEquals("", box.getText());
		box.type(Keyboard.KEY_1, '1');
		// Return is not printable and is dropped. The 9 is refused because the text already has
		// three characters.
		box.type(Keyboard.KEY_RETURN, '\r');
		box.type(Keyboard.KEY_2, '2');
		box.type(Keyboard.KEY_7, '7');
		box.type(Keyboard.KEY_9, '9');
		assertEquals("127", box.getText());
		box.type(Keyboard.KEY_BACK, '\b');
		assertEquals("12", box.getText());

		box.setStyle(0);
		box.latestClick = new Point(-10, 10);
		box.onClicked();
		assertEquals("12", box.getText());
	}
}

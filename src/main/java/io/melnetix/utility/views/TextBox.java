package io.melnetix.utility.views;

import io.melnetix.utility.DrawElements;
import io.melnetix.utility.Point;
import io.melnetix.utility.Utility;
import io.melnetix.utility.Utils;

import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.GL11;

/**
 * The value box of a selector. It shows the value and, while its owner holds the focus after a
 * click on the box, takes typed characters.
 */
public class TextBox extends View {

	private String text = "";
	/**
	 * By default, up to 3 characters can be typed.
	 */
	private int maxLength = 3;
	// 0 = text starts at x, 1 = text ends at x
	private int style = 1;
	private int ownerId;
	private boolean editing = false;

	public Point latestClick;

	public TextBox(View Parent, int X, int Y, int ownerId) {
		super(Parent, X, Y, 60, 25);
		this.ownerId = ownerId;
	}

	public void setMaxLength(int i) {
		maxLength = i;
	}

	public void setText(String t) {
		text = t;
	}

	public String getText() {
		return text;
	}

	public void setStyle(int s) {
		style = s;
	}

	private boolean isEditing() {
		// Both conditions are needed, so focus moving to another view ends editing without a click
		// here.
		return editing && Utility.focus == ownerId;
	}

	/**
	 * Ends a click on the owner: a click that was on the box starts editing with an empty text,
	 * any other ends it.
	 */
	public void onClicked() {
		// Style 1 ends the text at x, so the box spans -viewWidth to 0. With width 60, that is x
		// from -60 to 0.
		float left = style == 0 ? 0 : -viewWidth;
		// latestClick is relative to the box. A null latestClick means no press was seen, and it
		// ends editing.
		editing = latestClick != null && latestClick.x >= left && latestClick.x <= left + viewWidth
				&& latestClick.y >= 0 && latestClick.y <= viewHeight;
		if (editing) {
			// Editing starts from empty text, not from the old value.
			text = "";
			// forget what was typed before editing started
			while (Keyboard.isCreated() && Keyboard.next()) ;
		}
	}

	/**
	 * Backspace removes one character. Only printable ASCII 32 to 126 is added, up to maxLength,
	 * and other keys are dropped.
	 */
	void type(int key, char c) {
		if (key == Keyboard.KEY_BACK) {
			if (text.length() > 0) text = text.substring(0, text.length() - 1);
		} else if (c >= 32 && c < 127 && text.length() < maxLength) {
			text += c;
		}
	}

	@Override
	public void draw() {
		if (!getVisible()) return;
		if (isEditing()) {
			// Keyboard events are read here once a frame, and only while editing.
			while (Keyboard.next()) {
				// Only key presses count; releases are skipped.
				if (Keyboard.getEventKeyState()) type(Keyboard.getEventKey(), Keyboard.getEventCharacter());
			}
			Utils.ColorYellow();
		} else {
			GL11.glColor3f(0.96f, 0.96f, 0.96f);
		}
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		// style is passed as drawString's align: 0 means the text starts at x, 1 means it ends at
		// x.
		DrawElements.ttf16.drawString(zerozero.x, zerozero.y + 2, text, 1.0f, 1.0f, style);
		GL11.glDisable(GL11.GL_TEXTURE_2D);
	}

	@Override
	public void onClick(int x, int y) {
		latestClick = new Point(x, y);
	}

	@Override
	public void onRelease() {
	}
}

/*
 * Draws a horizontal slider with a title, a value label and a "link" toggle button. The user drags
 * its dot to pick an integer between min and max, and the value is written to device parameter
 * paramNr through View.sendToDevice. onClick grabs the dot when the press hits it (mouseBound 1)
 * and moves it with placeDot; presses elsewhere go to the link button. onRelease sends the value
 * and drops the grab. Sliders added with addLink form a group: while link is active, dragging one
 * moves the others, and the release sends the same value to each of them under its own parameter
 * number.
 */
package io.melnetix.utility.views;

import io.melnetix.utility.Action;
import io.melnetix.utility.Color;
import io.melnetix.utility.DrawElements;
import io.melnetix.utility.Point;
import io.melnetix.utility.TrueTypeFont;
import io.melnetix.utility.Utility;
import io.melnetix.utility.Utils;

import java.util.ArrayList;

import org.lwjgl.util.Rectangle;

import static org.lwjgl.opengl.GL11.*;

public class SliderView extends View {

	private int barWidth = 210;
	/**
	 * Field initializers run after the View constructor has set viewWidth to 240, so this is 120,
	 * and setSize does not recompute it. With barWidth 210 the bar spans local x 15 to 225 (120 -
	 * 105 to 120 + 105).
	 */
	private float centerX = viewWidth / 2;
	private float centerY = 30;
	private String title;
	private int min;
	private int max;
	/**
	 * The constructor starts this at 100 whatever min and max are. setPos and updateValue store
	 * values unclamped; only placeDot clamps to [min, max].
	 */
	private int dotPos = 0;
	/**
	 * Hit box of the dot in view-local coordinates (zerozero not added), 20 by 20 around the dot
	 * centre. drawDot rebuilds it on each draw, so presses are tested against the last drawn
	 * position.
	 */
	private Rectangle dotBounds;
	/**
	 * 1 while the dot is grabbed, from the press that hit it until onRelease; 0 otherwise.
	 */
	private int mouseBound = 0;
	/**
	 * -1 means unset, and sendToDevice then prints a message and sends nothing.
	 */
	private int paramNr = -1;

	private TrueTypeFont trueTypeFont;
	private TrueTypeFont trueTypeFontSmall;

	SimpleButton linkButton;
	private boolean linkActive = false;
	/**
	 * Links are one-way, so each member of a group needs addLink for every other member.
	 */
	private ArrayList<SliderView> linked = new ArrayList<>();

	public SliderView(View Parent, int X, int Y, int Min, int Max, String Title) {
		super(Parent, X, Y, 240, 120);
		min = Min;
		max = Max;
		title = Title;
		dotPos = 100;
		dotBounds = new Rectangle((int) centerX - 10, (int) centerY - 10, 20, 20);
		initText();
		setupLinkedButton();
	}

	/**
	 * dotPos is left as it is, so a value outside the new range is drawn off the bar until the
	 * next drag clamps it.
	 */
	public void setMinMax(int min, int max) {
		this.min = min;
		this.max = max;
	}


	public void setLinkActive(boolean b) {
		linkActive = b;
		linkButton.setSelected(b);
	}

	public void addLink(SliderView view) {
		linked.add(view);
	}

	@Override
	public void setXY(int X, int Y) {
		super.setXY(X, Y);
		// Re-applies the button's own position so its zerozero, which View.setXY derives from the
		// parent, follows this view to its new place.
		linkButton.setXY(linkButton.x, linkButton.y);
	}

	public void forceLink(boolean b) {
		forceLink = b;
	}

	public void setLinkVisible(boolean b) {
		linkButton.setVisible(b);
	}

	public boolean getLinkActive() {
		return linkActive;
	}

	public void setLinkDesc(String title, String desc) {
		linkButton.setDescription(title, desc);
	}

	private void setupLinkedButton() {
		// Placed at (190, 78) in the 240 by 120 view, so with width 50 the button's right edge
		// sits on the view's right edge.
		linkButton = new SimpleButton(this, (int) viewWidth - 50, (int) viewHeight - 42, "link", 0);
		linkButton.setSize(DrawElements.ttf16);
		// Keeps the height the button has after the previous call and fixes its width at 50.
		linkButton.setSize(50, (int) linkButton.viewHeight);
		linkButton.setSelectedColor(Utils.BlueColor());
		linkButton.setColor(new Color(1f));

		Action linkAction = new Action() {
			@Override
			public void onTrigger() {
				linkActive = !linkActive;
				// Turning the link on adopts a linked value. newPos starts at this slider's own
				// value and is overwritten by each active linked slider in list order, so the last
				// active one wins. With forceLink every partner is switched on first, so the last
				// in the list wins. setLinkActive does not run a partner's action, so partners
				// send nothing here.
				if (linkActive) {
					linkButton.setSelected(true);
					float newPos = dotPos;
					for (SliderView view : linked) {
						if (forceLink) view.setLinkActive(true);
						if (view.getLinkActive()) {
							newPos = view.dotPos;
						}
					}

					setPos((int) newPos);
					// Forced, so the 500 ms throttle does not drop it. Only this slider's
					// parameter is written.
					sendToDevice(true, paramNr, (byte) newPos);
				} else {
					linkButton.setSelected(false);
					// Only forceLink switches the partners off; otherwise they keep their own link
					// state.
					if (forceLink) {
						for (SliderView view : linked) {
							view.setLinkActive(false);
						}
					}
				}
			}
		};
		linkButton.setAction(linkAction);
		addChild(linkButton);
	}

	/**
	 * Null or non-numeric text is ignored, and an unchanged value sends nothing. The value is
	 * neither clamped to [min, max] nor passed to linked sliders.
	 */
	public void updateValue(String input) {
		if (input != null) {
			try {
				int x = Integer.parseInt(input);
				if (x != dotPos) {
					setPos(x);
					sendToDevice(true, paramNr, (byte) dotPos);
				}
			} catch (NumberFormatException e) {
				return;
			}
		}
	}

	/**
	 * When true, toggling and dragging act on every linked slider whatever its own link state.
	 */
	private boolean forceLink = false;

	public void setParamNr(int s) {
		paramNr = s;
	}

	public void setPos(int p) {
		dotPos = p;
	}

	private void initText() {
		trueTypeFont = DrawElements.ttf18;
		trueTypeFontSmall = DrawElements.ttf16;
	}

	public int getPos() {
		return dotPos;

	}

	private void drawDot() {
		float dotY = centerY;
		// Example with min 0, max 200, dotPos 100: 210 * 100 / 200 = 105, and dotX = 120 - 105 +
		// 105 = 120, the bar centre. barWidth / 2 is integer division (105).
		float heightOnBar = ((float) barWidth) * ((dotPos - min)) / (max - min);
		float dotX = centerX - barWidth / 2 + heightOnBar;

		dotBounds = new Rectangle((int) dotX - 10, (int) dotY - 10, 20, 20);

		// Halo of radius 15: the centre vertex takes the background colour and each rim vertex
		// transparent black, so the colour is interpolated outward across the fan.
		Utils.ColorBackground();
		glBegin(GL_TRIANGLE_FAN);
		glVertex2f(dotX + zerozero.x, dotY + zerozero.y);
		Point[] dotPoints = DrawElements.Circle(0, 0, 15, 30);
		float alpha = 0;
		glColor4f(0 * alpha, 0 * alpha, 0 * alpha, alpha);
		for (Point dotPoint : dotPoints) {
			glVertex2f(dotPoint.x + dotX + zerozero.x, dotPoint.y + dotY + zerozero.y);
		}
		// Repeats the first rim point to close the fan.
		glVertex2f(dotPoints[0].x + dotX + zerozero.x, dotPoints[0].y + dotY + zerozero.y);
		glEnd();

		dotPoints = null;

		// Inner disc of radius 7, blue while linked and white otherwise.
		if (linkActive) {
			Utils.ColorBlue();
		} else {
			glColor3f(1f, 1f, 1f);
		}
		glBegin(GL_TRIANGLE_FAN);
		glVertex2f(dotX + zerozero.x, dotY + zerozero.y);
		dotPoints = DrawElements.Circle(0, 0, 7, 30);
		for (Point dotPoint : dotPoints) {
			glVertex2f(dotPoint.x + dotX + zerozero.x, dotPoint.y + dotY + zerozero.y);
		}
		glVertex2f(dotPoints[0].x + dotX + zerozero.x, dotPoints[0].y + dotY + zerozero.y);
		glEnd();

		dotPoints = null;
	}

	private void drawRange() {
		// dotX here is measured from centerX, so the filled quad runs from the bar's left end to
		// the dot.
		float widthOnBar = ((float) barWidth) * ((dotPos - min)) / (max - min);
		float dotX = widthOnBar - barWidth / 2;

		if (linkActive) {
			Utils.ColorBlue();
		} else {
			Utils.ColorYellow();
		}
		glBegin(GL_QUADS);
		glVertex2f(zerozero.x + centerX - barWidth / 2, zerozero.y + centerY - 2);
		glVertex2f(zerozero.x + centerX - barWidth / 2, zerozero.y + centerY + 2);
		glVertex2f(zerozero.x + centerX + dotX, zerozero.y + centerY + 2);
		glVertex2f(zerozero.x + centerX + dotX, zerozero.y + centerY - 2);
		glEnd();

		// Round cap of radius 2 at the bar's left end.
		glBegin(GL_TRIANGLE_FAN);
		glVertex2f(zerozero.x + centerX - barWidth / 2, zerozero.y + centerY);
		Point[] dotPoints = DrawElements.Circle(zerozero.x + centerX - barWidth / 2, zerozero.y + centerY, 2, 30);
		for (int i = 0; i < dotPoints.length; i++) {
			glVertex2f(dotPoints[i].x, dotPoints[i].y);
		}
		glVertex2f(dotPoints[0].x, dotPoints[0].y);
		glEnd();
		dotPoints = null;
	}

	private void placeDot(int x) {
		// position on the bar relative to its left end, mapped onto [min, max]
		x = x - (int) centerX + (int) (barWidth / 2f);
		// Example with min 0, max 200: a press at x 120 gives 120 - 120 + 105 = 105, then 105 /
		// 210 = 0.5, then 0 + (int) (0.5 * 200) = 100. Only x is used, so moving off the bar
		// vertically still moves the dot.
		float heightOnBar = ((float) x) / barWidth;
		int temp = min + (int) (heightOnBar * (max - min));
		// Presses left of the bar give a negative fraction and presses right of it a fraction
		// above 1; both are clamped to min or max.
		if (temp <= min) temp = min;
		if (temp >= max) temp = max;
		dotPos = temp;
		// Linked sliders only move locally here; their values are sent in onRelease.
		if (linkActive) {
			for (SliderView view : linked) {
				if (view.getLinkActive() || forceLink) {
					view.setPos(dotPos);
				}
			}
		}
	}

	private void drawText() {
		glEnable(GL_TEXTURE_2D);
		Utils.ColorGray();
		// Title sits at the lower left; the value label follows the dot's x, 10 below the bar.
		trueTypeFontSmall.drawString(zerozero.x + 12, zerozero.y + viewHeight - 33, title + "", 1, 1, 0);
		glColor3f(1f, 1f, 1f);
		float heightOnBar = ((float) barWidth) * ((dotPos - min)) / (max - min);
		float dotX = centerX - barWidth / 2 + heightOnBar;
		trueTypeFont.drawString(zerozero.x + dotX - 3, zerozero.y + centerY + 10, dotPos + "", 1, 1, 2);
		// Texturing is enabled only around the text, so the shapes drawn afterwards are
		// untextured.
		glDisable(GL_TEXTURE_2D);
	}

	@Override
	public void draw() {
		if (getVisible()) {
			// Grey track over the full bar width with a radius 2 cap at its right end; drawRange
			// paints the filled part on top.
			glColor3f(0.3f, 0.3f, 0.3f);

			glBegin(GL_QUADS);
			glVertex2f(zerozero.x + centerX - barWidth / 2, zerozero.y + centerY - 2);
			glVertex2f(zerozero.x + centerX - barWidth / 2, zerozero.y + centerY + 2);
			glVertex2f(zerozero.x + centerX + barWidth / 2, zerozero.y + centerY + 2);
			glVertex2f(zerozero.x + centerX + barWidth / 2, zerozero.y + centerY - 2);
			glEnd();

			glBegin(GL_TRIANGLE_FAN);
			glVertex2f(zerozero.x + centerX + barWidth / 2, zerozero.y + centerY);
			Point[] dotPoints = DrawElements.Circle(zerozero.x + centerX + barWidth / 2, zerozero.y + centerY, 2, 30);
			for (int i = 0; i < dotPoints.length; i++) {
				glVertex2f(dotPoints[i].x, dotPoints[i].y);
			}
			glVertex2f(dotPoints[0].x, dotPoints[0].y);
			glEnd();

			// Dark frame pieces: a strip down the left edge, one along the bottom, and a short
			// bracket at the top right.
			int borderWidth = 2;
			int cornerSize = 6;
			glColor3f(0.13f, 0.13f, 0.13f);
			glBegin(GL_QUADS);
			glVertex2f(zerozero.x, zerozero.y);
			glVertex2f(zerozero.x, zerozero.y + viewHeight);
			glVertex2f(zerozero.x + borderWidth, zerozero.y + viewHeight);
			glVertex2f(zerozero.x + borderWidth, zerozero.y);

			glVertex2f(zerozero.x, zerozero.y + viewHeight);
			glVertex2f(zerozero.x, zerozero.y + viewHeight + borderWidth);
			glVertex2f(zerozero.x + viewWidth, zerozero.y + viewHeight + borderWidth);
			glVertex2f(zerozero.x + viewWidth, zerozero.y + viewHeight);

			glVertex2f(zerozero.x + viewWidth - cornerSize, zerozero.y);
			glVertex2f(zerozero.x + viewWidth - cornerSize, zerozero.y + borderWidth);
			glVertex2f(zerozero.x + viewWidth, zerozero.y + borderWidth);
			glVertex2f(zerozero.x + viewWidth, zerozero.y);

			glVertex2f(zerozero.x + viewWidth, zerozero.y);
			glVertex2f(zerozero.x + viewWidth, zerozero.y + cornerSize + borderWidth);
			glVertex2f(zerozero.x + viewWidth + borderWidth, zerozero.y + cornerSize + borderWidth);
			glVertex2f(zerozero.x + viewWidth + borderWidth, zerozero.y);
			glEnd();

			// Call order sets stacking: range over the track, dot over the range, link button
			// last.
			drawText();
			drawRange();
			drawDot();
			linkButton.draw();
		}
	}

	/**
	 * Views this slider forwarded a press to, in practice only the link button. Each is added
	 * once, onRelease passes the release on to them, and the list is never cleared.
	 */
	ArrayList<View> onClickList = new ArrayList<>();

	@Override
	public void onClick(int x, int y) {
		if (getActive() && getVisible()) {
			// Any Utility.focus other than -1 blocks all slider input.
			if (Utility.focus == -1) {
				if (mouseBound == 0) {
					// A press on the dot starts a drag. A press elsewhere goes to the link button,
					// with the point converted by Utils.AbsRel.
					if (dotBounds.contains(x, y)) {
						mouseBound = 1;
					} else {
						Point relative2 = Utils.AbsRel(linkButton, new Point(x, y));
						linkButton.onClick((int) relative2.x, (int) relative2.y);
						if (!onClickList.contains(linkButton)) onClickList.add(linkButton);
					}
				}
				// Also runs right after the grab, so the grabbing press already sets the value;
				// each later onClick while grabbed moves it again.
				if (mouseBound == 1) {
					placeDot(x);
				}
			}
		}

	}

	@Override
	public void onRelease() {
		if (getActive() && getVisible()) {
			if (Utility.focus == -1) {
				if (mouseBound == 1) {
					// Values are sent only on release, not during the drag, and the linked sliders that
					// followed the drag receive this slider's value, each under its own paramNr.
					sendToDevice(true, paramNr, (byte) dotPos);
					if (linkActive) {
						for (SliderView view : linked) {
							if (view.getLinkActive() || forceLink) view.sendToDevice(true, view.paramNr, (byte) dotPos);
						}
					}
				}
				// Reset whether or not a drag happened, so the next press tests dotBounds again.
				mouseBound = 0;
				for (View v : onClickList) v.onRelease();
			}
		}
	}

}

/*
 * Draws a horizontal two-handle range slider with OpenGL immediate mode, where a low and a high
 * handle each hold an integer between min and max and low is kept below high. Positions map
 * linearly to pixels along a bar centred in the view. draw() recomputes the handle hit boxes each
 * frame, onClick() grabs a handle and moves it through placeDot(), and onRelease() sends the final
 * value through sendToDevice with the matching parameter number. Values can also be set in code
 * through setPos() or from text through updateHighLow(). A unit button switches the labels between
 * centimetres and inches, and an optional yellow dot marks a live value on the same bar.
 */
package io.melnetix.utility.views;

import static org.lwjgl.opengl.GL11.*;

import io.melnetix.utility.Action;
import io.melnetix.utility.DrawElements;
import io.melnetix.utility.Point;
import io.melnetix.utility.TrueTypeFont;
import io.melnetix.utility.Utility;
import io.melnetix.utility.Utils;

import java.util.ArrayList;

import org.lwjgl.util.Rectangle;

public class RangeHoriSliderView extends View
{
	/**
	 * Field initializers run after the super constructor returns, so these read the viewWidth and
	 * viewHeight it set. For example, if viewWidth is 240, the bar is 210 px wide and spans local
	 * x 15 to 225 around centerX 120.
	 */
	private int barWidth = (int) viewWidth - 30;
	private String title;
	private float centerX = viewWidth / 2;
	/**
	 * The bar, range, handles and labels all sit on this row, 30 px above the vertical middle.
	 */
	private float centerY = viewHeight / 2 - 30;
	/**
	 * dotLPos and dotHPos are in slider units, not pixels; every draw method maps them onto the
	 * bar.
	 */
	private int min, max, dotLPos = 0, dotHPos = 0;
	private Rectangle dotLBounds, dotHBounds;
	/**
	 * 0 means no handle is held, 1 means the high handle is being dragged, 2 means the low handle.
	 */
	private int mouseBound = 0;
	private boolean unitInCm = true;
	private boolean unitButtonActive = true;
	
	private boolean realTimeVisible = false;
	private float realTimePos = 0;
	
	/**
	 * Parameter numbers passed to sendToDevice; they stay -1 until the setters are called.
	 */
	private int paramNrHigh = -1;
	private int paramNrLow = -1;
	
	private TrueTypeFont trueTypeFont;
	private TrueTypeFont trueTypeFontSmall;
	private SimpleButton unitButton;
	
	public RangeHoriSliderView(
	    View Parent,
	    int X,
	    int Y,
	    int Min,
	    int Max,
	    String Title)
	{
		super(Parent, X, Y, 240, 120);
		
		this.min = Min;
		this.max = Max;
		this.title = Title;
		
		// These start values are not checked against Min and Max.
		this.dotLPos = 55;
		this.dotHPos = 65;
		
		// Placeholder hit boxes at the bar centre; drawDot replaces them on the first draw.
		this.dotLBounds = new Rectangle((int) this.centerX - 10,
		    (int) this.centerY - 10, 20, 20);
		this.dotHBounds = new Rectangle((int) this.centerX - 10,
		    (int) this.centerY - 10, 20, 20);
		
		initText();
		setupUnitButton();
	}
	
	public void setMinMax(
	    int min,
	    int max)
	{
		// Existing handle positions are not re-clamped to the new range here.
		this.min = min;
		this.max = max;
	}
	
	public void setUnitButtonActive(
	    boolean b)
	{
		this.unitButtonActive = b;
	}
	
	public void setParamNrHigh(
	    int p)
	{
		this.paramNrHigh = p;
	}
	
	public void setParamNrLow(
	    int p)
	{
		this.paramNrLow = p;
	}
	
	public void setRealTimeVisible(
	    boolean b)
	{
		this.realTimeVisible = b;
	}
	
	public void setRealTimePos(
	    int p)
	{
		// Stored in slider units and mapped like the handles in drawRealTimeDot; placeDot hides
		// the dot whenever a handle is dragged.
		this.realTimePos = p;
	}
	
	public int getLowPos()
	{
		return dotLPos;
	}
	
	public int getHighPos()
	{
		return dotHPos;
	}
	
	public void drawRealTimeDot()
	{
		float dotX, dotY;
		
		dotY = this.centerY;
		
		// With min 0, max 100, realTimePos 50 and barWidth 210 this gives 105, so dotX = 120 - 105
		// + 105 = 120, the bar centre; barWidth / 2 is integer division.
		float heightOnBarL = (float) barWidth * (realTimePos - min) / (max - min);
		
		dotX = this.centerX - barWidth / 2 + heightOnBarL;
		
		// Draw Dot like Polygon
		Utils.ColorYellow();
		
		glBegin(GL_TRIANGLE_FAN);
		glVertex2f(dotX + zerozero.x, dotY + zerozero.y);
		// Circle returns absolute rim points around the given centre, so they are used directly;
		// the centre vertex comes first and the first rim point is repeated to close the fan.
		Point[] dotPoints2 = DrawElements.Circle(dotX + zerozero.x, dotY + zerozero.y, 7, 20);
		for (int i = 0; i < dotPoints2.length; i++)
		{
			glVertex2f(dotPoints2[i].x, dotPoints2[i].y);
		}
		glVertex2f(dotPoints2[0].x, dotPoints2[0].y);
		glEnd();
		dotPoints2 = null;
		
	}
	
	public void setPos(
	    int l,
	    int h)
	{
		// High is set before low as well, so a new low above the old high is not pushed below it,
		// and again after low, so a new high below the old low is not pushed above it.
		setPosH(h);
		setPosL(l);
		setPosH(h);
	}
	
	public void setPosL(
	    int l)
	{
		// Low is clamped up to min and kept at least one below high, e.g. with high 65 a request
		// of 70 gives 64.
		if (l < min)
		{
			dotLPos = min;
		}
		else
			if (l >= dotHPos)
			{
				dotLPos = dotHPos - 1;
			}
			else
			{
				dotLPos = l;
			}
	}
	
	public void setPosH(
	    int h)
	{
		// High is clamped down to max and kept at least one above low.
		if (h > max)
		{
			dotHPos = max;
		}
		else
			if (h <= dotLPos)
			{
				dotHPos = dotLPos + 1;
			}
			else
			{
				dotHPos = h;
			}
	}
	
	public void updateHighLow(
	    String inlow,
	    String inhigh)
	{
		// A null string leaves that handle unchanged; a value is only applied and sent when it
		// differs from the current position.
		if (inlow != null)
		{
			try
			{
				int value = Integer.parseInt(inlow);
				if (value != dotLPos)
				{
					setPosL(value);
					// The clamped position, not the parsed text, is sent; the byte cast keeps only
					// its low 8 bits.
					sendToDevice(true, paramNrLow, (byte) dotLPos);
				}
			}
			catch (NumberFormatException e)
			{
				// Returning here also skips the high value, even when it is valid.
				return;
			}
		}
		if (inhigh != null)
		{
			try
			{
				int value = Integer.parseInt(inhigh);
				if (value != dotHPos)
				{
					setPosH(value);
					sendToDevice(true, paramNrHigh, (byte) dotHPos);
				}
			}
			catch (NumberFormatException e)
			{
				return;
			}
		}
		
	}
	
	/**
	 * Initializes the ttf fonts
	 * 
	 */
	private void initText()
	{
		trueTypeFont = DrawElements.ttf18;
		trueTypeFontSmall = DrawElements.ttf16;
	}
	
	/**
	 * draw the title and the low and high values to screen
	 */
	private void drawText()
	{
		
		float dotLX;
		float dotHX;
		
		glEnable(GL_TEXTURE_2D);
		
		Utils.ColorGray();
		// The title sits near the bottom-left corner of the view.
		trueTypeFontSmall.drawString(zerozero.x + 15, zerozero.y +viewHeight - 33, title + "", 1, 1, 0);
		
		float heightOnBarL = (float) this.barWidth * (this.dotLPos - this.min)
		    / (this.max - this.min);
		dotLX = zerozero.x + this.centerX - this.barWidth / 2 + heightOnBarL;
		
		float heightOnBarH = (float) this.barWidth * (this.dotHPos - this.min)
		    / (this.max - this.min);
		// The high label's x is capped at 220 px from the view's left edge, so a handle near the
		// right end does not push its label further right.
		dotHX = zerozero.x + Math.min(220, this.centerX - this.barWidth / 2 + heightOnBarH);
		
		// Inch labels multiply by 1 / 2.54 and truncate, e.g. 50 cm shows as 19; only the labels
		// change, while stored and sent values keep the slider's own units.
		String highVal = unitInCm ? dotHPos + "" : (int) (dotHPos * 0.39370078f) + "";
		String lowVal = unitInCm ? dotLPos + "" : (int) (dotLPos * 0.39370078f) + "";
		
		glColor3f(1.0f, 1.0f, 1.0f);
		trueTypeFont.drawString(dotHX - 13, zerozero.y + this.centerY + 10, highVal, 1, 1, 0);
		trueTypeFont.drawString(dotLX - 11, zerozero.y + this.centerY + 10, lowVal, 1, 1, 0);
		
		glDisable(GL_TEXTURE_2D);
	}
	
	@Override
	public void setXY(
	    int X,
	    int Y)
	{
		super.setXY(X, Y);
		// Passes the button its current coordinates again after this view's position changes.
		unitButton.setXY(unitButton.x, unitButton.y);
	}
	
	private void
	    setupUnitButton()
	{
		unitButton = new SimpleButton(this, 7, (int) (viewHeight - 55), "cm", 0);
		
		unitButton.setSize(DrawElements.ttf16);
		unitButton.setColor(Utils.GrayColor());
		
		Action
		    scanAction = new Action() {
			    @Override
			    public void onTrigger()
			    {
				    // The button still receives clicks while hidden, so this check keeps a hidden
				    // button from changing the unit.
				    if (unitButtonActive)
				    {
					    unitInCm = !unitInCm;
					    if (unitInCm)
					    {
						    unitButton.setText("cm");
					    }
					    else
					    {
						    unitButton.setText("inch");
					    }
				    }
			    }
		    };
		
		unitButton.setAction(scanAction);
	}
	
	private void drawDot()
	{
		float dotLX, dotHX, dotY;
		
		dotY = this.centerY;
		
		float heightOnBarL = (float) this.barWidth * (this.dotLPos - this.min)
		    / (this.max - this.min);
		dotLX = this.centerX - this.barWidth / 2 + heightOnBarL;
		// Hit boxes are 20 x 20 squares around each handle in local coordinates (without
		// zerozero), rebuilt every frame; onClick tests against them.
		dotLBounds = new Rectangle((int) dotLX - 10, (int) dotY - 10, 20, 20);
		
		float heightOnBarH = (float) this.barWidth * (this.dotHPos - this.min)
		    / (this.max - this.min);
		dotHX = this.centerX - this.barWidth / 2 + heightOnBarH;
		dotHBounds = new Rectangle((int) dotHX - 10, (int) dotY - 10, 20, 20);
		
		// Draw Dot like Polygon
		glColor4f(0, 0, 0, 1);
		
		glBegin(GL_TRIANGLE_FAN);
		glVertex2f(dotLX + zerozero.x, dotY + zerozero.y);
		Point[] dotPoints = DrawElements.dot15;
		float alpha = 0.0f;
		float darkFactor = 0.0f;
		// Rim vertices get zero alpha, so the larger dot15 disc fades from the centre colour
		// outward as a shadow beneath the white dot7 disc.
		glColor4f(darkFactor * alpha, darkFactor * alpha, darkFactor * alpha, alpha);
		for (Point dotPoint : dotPoints)
		{
			glVertex2f(dotPoint.x + dotLX + zerozero.x, dotPoint.y + dotY + zerozero.y);
		}
		glVertex2f(dotPoints[0].x + dotLX + zerozero.x, dotPoints[0].y + dotY + zerozero.y);
		glEnd();
		
		// Draw Dot like Polygon
		glColor3f(1, 1, 1);
		
		glBegin(GL_TRIANGLE_FAN);
		glVertex2f(dotLX + zerozero.x, dotY + zerozero.y);
		dotPoints = DrawElements.dot7;
		for (Point aDotPoints2 : dotPoints)
		{
			glVertex2f(aDotPoints2.x + dotLX + zerozero.x, aDotPoints2.y + dotY + zerozero.y);
		}
		glVertex2f(dotPoints[0].x + dotLX + zerozero.x, dotPoints[0].y + dotY + zerozero.y);
		glEnd();
		
		Utils.ColorBackground();
		// Draw Dot like Polygon
		glBegin(GL_TRIANGLE_FAN);
		glVertex2f(dotHX + zerozero.x, dotY + zerozero.y);
		dotPoints = DrawElements.dot15;
		glColor4f(darkFactor * alpha, darkFactor * alpha, darkFactor * alpha, alpha);
		for (Point dotPoint : dotPoints)
		{
			glVertex2f(dotPoint.x + dotHX + zerozero.x, dotPoint.y + dotY + zerozero.y);
		}
		glVertex2f(dotPoints[0].x + dotHX + zerozero.x, dotPoints[0].y + dotY + zerozero.y);
		glEnd();
		
		// Draw Dot like Polygon
		glColor3f(1, 1, 1);
		
		glBegin(GL_TRIANGLE_FAN);
		glVertex2f(dotHX + zerozero.x, dotY + zerozero.y);
		dotPoints = DrawElements.dot7;
		for (Point aDotPoints : dotPoints)
		{
			glVertex2f(aDotPoints.x + dotHX + zerozero.x, aDotPoints.y + dotY + zerozero.y);
		}
		glVertex2f(dotPoints[0].x + dotHX + zerozero.x, dotPoints[0].y + dotY + zerozero.y);
		glEnd();
	}
	
	private void drawRange()
	{
		
		float dotXL, dotXH;
		
		float heightOnBarL = (float) this.barWidth * (this.dotLPos - this.min)
		    / (this.max - this.min);
		// These are offsets from centerX, so the yellow quad spans exactly between the two
		// handles.
		dotXL = (heightOnBarL) - this.barWidth / 2;
		float heightOnBarH = (float) this.barWidth * (this.dotHPos - this.min)
		    / (this.max - this.min);
		dotXH = (heightOnBarH) - this.barWidth / 2;
		
		// draw selected part of the line
		Utils.ColorYellow();
		glBegin(GL_QUADS);
		glVertex2f(zerozero.x + this.centerX + dotXL, zerozero.y + this.centerY - 2);
		glVertex2f(zerozero.x + this.centerX + dotXL, zerozero.y + this.centerY + 2);
		glVertex2f(zerozero.x + this.centerX + dotXH, zerozero.y + this.centerY + 2);
		glVertex2f(zerozero.x + this.centerX + dotXH, zerozero.y + this.centerY - 2);
		glEnd();
	}
	
	/**
	 * x is in the same local coordinates as the hit boxes; y is ignored.
	 */
	private void placeDot(
	    boolean low,
	    int x)
	{
		setRealTimeVisible(false);
		
		// map the x position on the bar to a value between min and max
		x = x - (int) this.centerX + (int) (this.barWidth / 2.0f);
		
		float heightOnBar = (float) x / this.barWidth;
		
		// With barWidth 210, centerX 120, min 0 and max 100, x = 141 becomes 126, then 0.6 of the
		// bar, so temp is 60 before clamping.
		int temp = (int) (heightOnBar * (this.max - this.min)) + this.min;
		if (temp <= min)
		{
			temp = min;
		}
		if (temp >= max)
		{
			temp = max;
		}
		if (low)
		{
			// If the new value would touch or pass the other handle, it is placed one unit away,
			// keeping low strictly below high.
			if (dotHPos - temp > 1)
			{
				this.dotLPos = temp;
			}
			else
			{
				this.dotLPos = dotHPos - 1;
			}
		}
		else
		{
			if (temp - dotLPos > 1)
			{
				this.dotHPos = temp;
			}
			else
			{
				this.dotHPos = dotLPos + 1;
			}
			
		}
	}
	
	@Override
	public void draw()
	{
		if (getVisible())
		{
			
			// draw line
			Utils.ColorGray();
			glBegin(GL_QUADS);
			glVertex2f(zerozero.x + this.centerX - this.barWidth / 2, zerozero.y + this.centerY
			    - 2);
			glVertex2f(zerozero.x + this.centerX - this.barWidth / 2, zerozero.y + this.centerY
			    + 2);
			glVertex2f(zerozero.x + this.centerX + this.barWidth / 2, zerozero.y + this.centerY
			    + 2);
			glVertex2f(zerozero.x + this.centerX + this.barWidth / 2, zerozero.y + this.centerY
			    - 2);
			glEnd();
			
			// draw start and end points
			glBegin(GL_TRIANGLE_FAN);
			glVertex2f(zerozero.x + this.centerX - this.barWidth / 2, zerozero.y + this.centerY);
			Point[] dotPoints = DrawElements.Circle(zerozero.x + this.centerX - this.barWidth / 2, zerozero.y
			    + this.centerY, 2, 10);
			for (int i = 0; i < dotPoints.length; i++)
			{
				glVertex2f(dotPoints[i].x, dotPoints[i].y);
			}
			glVertex2f(dotPoints[0].x, dotPoints[0].y);
			glEnd();
			
			// draw start and end points
			glBegin(GL_TRIANGLE_FAN);
			glVertex2f(zerozero.x + this.centerX + this.barWidth / 2, zerozero.y + this.centerY);
			dotPoints = DrawElements.Circle(zerozero.x + this.centerX + this.barWidth / 2, zerozero.y
			    + this.centerY, 2, 10);
			for (int i = 0; i < dotPoints.length; i++)
			{
				glVertex2f(dotPoints[i].x, dotPoints[i].y);
			}
			glVertex2f(dotPoints[0].x, dotPoints[0].y);
			glEnd();
			
			// draw border
			int borderWidth = 2;
			int cornerSize = 6;
			glColor3f(0.13f, 0.13f, 0.13f);
			// Four strips form a frame: the full left edge, the full bottom edge, and only the
			// top-right corner on the top and right sides.
			glBegin(GL_QUADS); // left
			glVertex2f(zerozero.x, zerozero.y);
			glVertex2f(zerozero.x, zerozero.y + viewHeight);
			glVertex2f(zerozero.x + borderWidth, zerozero.y + viewHeight);
			glVertex2f(zerozero.x + borderWidth, zerozero.y);
			glVertex2f(zerozero.x, zerozero.y + viewHeight); // down
			glVertex2f(zerozero.x, zerozero.y + viewHeight + borderWidth);
			glVertex2f(zerozero.x + viewWidth, zerozero.y + viewHeight + borderWidth);
			glVertex2f(zerozero.x + viewWidth, zerozero.y + viewHeight);
			glVertex2f(zerozero.x + viewWidth - cornerSize, zerozero.y); // up
			glVertex2f(zerozero.x + viewWidth - cornerSize, zerozero.y + borderWidth);
			glVertex2f(zerozero.x + viewWidth, zerozero.y + borderWidth);
			glVertex2f(zerozero.x + viewWidth, zerozero.y);
			glVertex2f(zerozero.x + viewWidth, zerozero.y); // right
			glVertex2f(zerozero.x + viewWidth, zerozero.y + cornerSize + borderWidth);
			glVertex2f(zerozero.x + viewWidth + borderWidth, zerozero.y + cornerSize + borderWidth);
			glVertex2f(zerozero.x + viewWidth + borderWidth, zerozero.y);
			glEnd();
			
			// Later calls paint over earlier ones, so the live dot lies beneath the range and
			// handles, which are drawn last except for the button.
			if (realTimeVisible)
			{
				drawRealTimeDot();
			}
			drawText();
			drawRange();
			drawDot();
			if (unitButtonActive)
			{
				unitButton.draw();
			}
		}
	}
	
	/**
	 * Views that received a click here; they get onRelease on every later release, because the
	 * list is never cleared.
	 */
	private ArrayList<View> onClickList = new ArrayList<View>();
	
	@Override
	public void
	    onClick(
	        int x,
	        int y)
	{
		if (getActive() && getVisible())
		{
			
			// A handle is only grabbed when none is held and no other view holds the focus; while
			// mouseBound stays set, later calls skip this and keep dragging the same handle.
			if ((mouseBound == 0) && (Utility.focus == -1))
			{
				// High is tested first, so when the handles overlap a click grabs the high one.
				if (this.dotHBounds.contains(x, y))
				{
					mouseBound = 1;
				}
				else
					if (this.dotLBounds.contains(x, y))
					{
						mouseBound = 2;
					}
					else
					{
						// Clicks that miss both handles go to the unit button, converted to the
						// button's own coordinates by Utils.AbsRel.
						Point
						    relative2 = Utils.AbsRel(unitButton, new Point(x, y));
						unitButton.onClick((int) relative2.x, (int) relative2.y);
						if (!onClickList.contains(unitButton))
						{
							onClickList.add(unitButton);
						}
					}
			}
			
			if (mouseBound == 1)
			{
				// Claiming the focus keeps other views from starting their own drag until release.
				Utility.focus = ID;
				placeDot(false, x);
			}
			else
				if (mouseBound == 2)
				{
					Utility.focus = ID;
					placeDot(true, x);
				}
			
		}
	}
	
	@Override
	public void onRelease()
	{
		if (getActive() && getVisible())
		{
			// The device gets the dragged value once, on release, not on each move.
			if (mouseBound == 1)
			{
				sendToDevice(true, paramNrHigh, (byte) dotHPos);
			}
			else
				if (mouseBound == 2)
				{
					sendToDevice(true, paramNrLow, (byte) dotLPos);
				}
			mouseBound = 0;
			// The focus is cleared only if this view holds it, so another view's focus is left
			// alone.
			if (Utility.focus == ID)
			{
				Utility.focus = -1;
			}
			for (View v : onClickList)
			{
				v.onRelease();
			}
		}
	}
	
}

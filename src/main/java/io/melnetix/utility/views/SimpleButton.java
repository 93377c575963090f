/*
 * Draws a clickable text button of default size 240 by 45, with an optional icon picked by number,
 * an optional partial border and underline, and a text colour that can fade toward a selected
 * colour while hovered. Hover state is kept by a per-frame handshake: onMouseOver must be called
 * every frame, and draw clears mouseOver on the first frame it is not. A click is a press recorded
 * by onClick followed by onRelease inside the button's bounds. The attached Action fires only
 * while Utility.focus is -1.
 */
package io.melnetix.utility.views;

import io.melnetix.utility.Action;
import io.melnetix.utility.Color;
import io.melnetix.utility.DrawElements;
import io.melnetix.utility.Point;
import io.melnetix.utility.TrueTypeFont;
import io.melnetix.utility.Utility;
import io.melnetix.utility.Utils;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.Rectangle;

public class SimpleButton extends View
{
	String text;
	boolean selected;
	boolean online = false;
	float centerX = viewWidth/2;
	float centerY = viewHeight/2 ;
	
	boolean drawBorder = false;
	
	TrueTypeFont trueTypeFont;
	Action action = null;
	
	/**
	 * Icon number read by draw: 0 draws no icon and shifts the text left, 1 to 17 pick a
	 * DrawElements shape, and any other value draws nothing.
	 */
	int icon;
	Color textColor = null;
	Color textColorSelected = null;
	/**
	 * Working copy of the colour that animateColor moves toward textColorSelected; onMouseOver and
	 * getDescription replace it with fresh copies.
	 */
	Color animateColor = null;
	
	int textStyle = 0;
	int textAlign = 0;
	private boolean underlined = false;
	private boolean mouseOverColorChange = true;
	
	public SimpleButton(View Parent, int X, int Y, String Text, int Icon) 
	{
		super(Parent, X, Y, 240, 45);
		
		text = Text;
		selected = false;
		icon = Icon;
		
		// Gives the button the default 18-point font; setSize can replace it afterwards.
		initText();		
		
	}

	public void setIcon(int i) {
		icon = i;
	}
	
	public void setMouseOverColorChange(boolean b) {
		mouseOverColorChange = b;
	}
	
	public String[] getDescription() {
		// Jumps straight to the hovered look: animateColor starts at the selected colour, so the
		// text shows that colour at once instead of fading.
		if(mouseOverColorChange) {
			mouseOver = true;
			if(textColorSelected != null) {
				animateColor = new Color(textColorSelected.r, textColorSelected.g, textColorSelected.b);
			}
		}
		return super.getDescription();
	}
	
	private boolean mouseOver = false;
	private boolean mouseOver2 = false;
	/**
	 * Milliseconds for a full fade: each channel covers its whole distance from textColor to
	 * textColorSelected in about 500 ms of elapsed time.
	 */
	private float animateSteps = 500;
	/**
	 * Timestamp of the last animation step; onMouseOver resets it when hovering begins, so the
	 * first step does not count the idle time before the hover.
	 */
	private long time = System.currentTimeMillis();
	public void onMouseOver() { 
		// The animation starts from textColor; a button without one keeps its default colour
		if(!mouseOver && textColor != null) {
			mouseOver = true;
			mouseOver2 = true;
			animateColor = new Color(textColor.r, textColor.g, textColor.b);
			time = System.currentTimeMillis();
		}
		mouseOver2 = true; 
	}
	
	public void animateColor() {
		// Delta is the fraction of the fade due since the last frame, and time is reset at the
		// end, so steps add up over frames. Example: textColor.r 0.2, selected 0.8, 50 ms elapsed
		// gives delta 0.1, so r rises by 0.06, from 0.2 to 0.26.
		float delta = (System.currentTimeMillis() - time) / animateSteps;
		float r = (textColorSelected.r - textColor.r)*delta + animateColor.r;
		float g = (textColorSelected.g - textColor.g)*delta + animateColor.g;
		float b = (textColorSelected.b - textColor.b)*delta + animateColor.b;
		float difference = 0.01f;
		// A channel stops moving once it is within 0.01 of the selected colour, so it lands near
		// the target without being snapped to it exactly; a step that reaches or passes the
		// target stops on it.
		if((r - textColorSelected.r) * (textColorSelected.r - textColor.r) >= 0) {
			animateColor.r = textColorSelected.r;
		} else if(r < textColorSelected.r - difference || r > textColorSelected.r + difference) {
			animateColor.r = r;
		}
		// A channel whose textColor and selected value are equal gives a product of 0 and is set
		// straight to the target.
		if((g - textColorSelected.g) * (textColorSelected.g - textColor.g) >= 0) {
			animateColor.g = textColorSelected.g;
		} else if(g < textColorSelected.g - difference || g > textColorSelected.g + difference) {
			animateColor.g = g;
		}
		if((b - textColorSelected.b) * (textColorSelected.b - textColor.b) >= 0) {
			animateColor.b = textColorSelected.b;
		} else if(b < textColorSelected.b - difference || b > textColorSelected.b + difference) {
			animateColor.b = b;
		}
		time = System.currentTimeMillis();
	}
	
	public boolean getOnline() { return online; }
	public void setOnline(boolean b) { online = b; }
	public void setDrawBorder(boolean b) { drawBorder = b; }
	public void setColor(Color c) { textColor = c; }
	public void setSelectedColor(Color c) { textColorSelected = c; }
	public void setSize(TrueTypeFont ttf) { 
		trueTypeFont = ttf;
	}
	/**
	 * initText resets the font to the 18-point default, so a font given through setSize is lost;
	 * call setSize after setStyle.
	 */
	public void setStyle(int style) { 
		textStyle = style;
		initText();
	}
	public void setText(String s) { text = s; }
    public void setTextAlign(int align) {
        textAlign = align;
    }
	
	private void initText()
	{
		trueTypeFont = DrawElements.ttf18;
	}
	
	private void drawText()
	{
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		// While hovered and not selected, the fading colour wins; otherwise the fixed colour rules
		// apply, with built-in yellow, near-white or gray when no textColor is set.
		if(mouseOver && !selected && textColorSelected != null) {
			GL11.glColor3f(animateColor.r, animateColor.g, animateColor.b);
		}
		else {
			if(textColor == null) {
				if(selected) Utils.ColorYellow();
				else if(getActive()) GL11.glColor3f(0.96f, 0.96f, 0.96f);
				else Utils.ColorGray();
			}
			else if(textColorSelected != null && selected) GL11.glColor3f(textColorSelected.r, textColorSelected.g, textColorSelected.b);
			else GL11.glColor3f(textColor.r, textColor.g, textColor.b);
		}
		// Text offset: 20 across and 5 down when bordered, otherwise 15 without an icon or 35 with
		// one. Example: an icon and no border put the text at x+27, y+8.
		int yoffset = 0;
		int xoffset;
		if(drawBorder) {
			xoffset = 20;
			yoffset = 5;
		}
		else if(icon == 0) xoffset = 15;
		else xoffset = 35;
		trueTypeFont.drawString(zerozero.x+xoffset-8, zerozero.y+10-2+yoffset, text, 1.0f, 1.0f, textAlign);
		GL11.glDisable(GL11.GL_TEXTURE_2D);
	}
  
	public void setAction(Action ac)
	{
		action = ac;
		// Links the action back to this button; a null action fails here with a
		// NullPointerException.
		action.parent = this;
	}
	
	public void setSelected(boolean ac)
	{
		selected = ac;
	}
	
	public boolean getSelected() {
		return selected;
	}
	
	public String getText()
	{
		return text;
	}

    public int getTextWidth() {
        // Subtracts the font's correctL once per character. Example: a 100-pixel width, correctL 2
        // and "Play" give 92.
        return trueTypeFont.getWidth(text) - trueTypeFont.correctL * text.length();
    }
    public void setUnderlined(boolean b) {
        underlined = b;
    }
    private void drawUnderline() {
        // Picks the same fixed colour as drawText's non-hover branch, so the line never follows
        // the fading colour.
        if(textColor == null) {
            if(selected) Utils.ColorYellow();
            else if(getActive()) GL11.glColor3f(0.96f, 0.96f, 0.96f);
            else Utils.ColorGray();
        }
        else if(textColorSelected != null && selected) GL11.glColor3f(textColorSelected.r, textColorSelected.g, textColorSelected.b);
        else GL11.glColor3f(textColor.r, textColor.g, textColor.b);

        int yoffset = 0;
        int xoffset;
        if(drawBorder) {
            xoffset = 20;
            yoffset = 5;
        }
        else if(icon == 0) xoffset = 15;
        else xoffset = 35;

        // A 2-pixel quad whose lower edge sits on the text's y position, starting 4 pixels right
        // of where the text starts and as wide as getTextWidth.
        int underlineSize = 2;
        GL11.glBegin(GL11.GL_QUADS);
        {
            GL11.glVertex2f(zerozero.x+xoffset-4, zerozero.y+10-2+yoffset-underlineSize);
            GL11.glVertex2f(zerozero.x+xoffset-4, zerozero.y+10-2+yoffset);
            GL11.glVertex2f(zerozero.x+xoffset-4 + getTextWidth(), zerozero.y+10-2+yoffset);
            GL11.glVertex2f(zerozero.x+xoffset-4 + getTextWidth(), zerozero.y+10-2+yoffset-underlineSize);
        }
        GL11.glEnd();
    }

	public void draw() 
	{        
					
		if(getVisible())
		{
			// Four dark gray quads: a 2-pixel strip down the left edge, a strip under the bottom
			// edge, a 6-pixel stub at the top-right corner, and a short vertical piece just
			// outside the right edge.
			if(drawBorder) {
				int borderWidth = 2;
				int cornerSize = 6;
				GL11.glColor3f(0.13f,0.13f,0.13f);
				GL11.glBegin(GL11.GL_QUADS);
				{
					GL11.glVertex2f(zerozero.x, zerozero.y);					//TOP-LEFT
					GL11.glVertex2f(zerozero.x, zerozero.y + viewHeight);		//BOTTOM-LEFT
					GL11.glVertex2f(zerozero.x + borderWidth, zerozero.y + viewHeight);		//BOTTOM-LEFT-RIGHT
					GL11.glVertex2f(zerozero.x + borderWidth, zerozero.y);					//TOP-LEFT-RIGHT
					
					GL11.glVertex2f(zerozero.x, zerozero.y + viewHeight);											//BOTTOM-LEFT
					GL11.glVertex2f(zerozero.x, zerozero.y + viewHeight + borderWidth);									//BOTTOM-LEFT-BOTTOM
					GL11.glVertex2f(zerozero.x + viewWidth, zerozero.y + viewHeight + borderWidth);						//BOTTOM-RIGHT-BOTTOM
					GL11.glVertex2f(zerozero.x + viewWidth, zerozero.y + viewHeight);									//BOTTOM-RIGHT

					GL11.glVertex2f(zerozero.x + viewWidth - cornerSize, zerozero.y);						//TOP-RIGHT-LEFT
					GL11.glVertex2f(zerozero.x + viewWidth - cornerSize, zerozero.y + borderWidth);			//TOP-RIGHT-LEFT-BOTTOM
					GL11.glVertex2f(zerozero.x + viewWidth, zerozero.y + borderWidth);						//TOP-RIGHT-BOTTOM
					GL11.glVertex2f(zerozero.x + viewWidth, zerozero.y);									//TOP-RIGHT
					
					GL11.glVertex2f(zerozero.x + viewWidth, zerozero.y);									//TOP-RIGHT
					GL11.glVertex2f(zerozero.x + viewWidth, zerozero.y + cornerSize + borderWidth);
					GL11.glVertex2f(zerozero.x + viewWidth + borderWidth, zerozero.y + cornerSize + borderWidth);
					GL11.glVertex2f(zerozero.x + viewWidth + borderWidth, zerozero.y);						//TOP-VERY-RIGHT
				}
				GL11.glEnd();
			}
		

            // c marks online status (green or gray) for icons 1 to 4; c2 turns yellow for the mode
            // icons while selected or hovered.
            Color c = online?Utils.GreenColor():Utils.GrayColor();
            Color c2 = selected || mouseOver?Utils.YellowColor():Utils.GrayColor();
            int offsetX = 22;
            int offsetY = 15;
            if(icon == 1)
                DrawElements.drawWobIcon((int)zerozero.x+2,(int)zerozero.y+20, c);
            else if(icon == 2)
                DrawElements.drawWiggleIcon((int)zerozero.x+2,(int)zerozero.y+17, c);
            else if(icon == 3)
                DrawElements.drawDrumIcon((int)zerozero.x+1,(int)zerozero.y+15, c);
            else if(icon == 4)
                DrawElements.drawScanIcon((int)zerozero.x+7,(int)zerozero.y+15, c);
            else if(icon == 5)
                DrawElements.drawKillmode1((int)zerozero.x+offsetX,(int)zerozero.y+offsetY, c2, getSelected());
            else if(icon == 6)
                DrawElements.drawKillmode2((int)zerozero.x+offsetX,(int)zerozero.y+offsetY, c2, getSelected());
            else if(icon == 7)
                DrawElements.drawKillmode3((int)zerozero.x+offsetX,(int)zerozero.y+offsetY, c2, getSelected());
            else if(icon == 8)
                DrawElements.drawKillmode4((int)zerozero.x+offsetX,(int)zerozero.y+offsetY, c2, getSelected());
            else if(icon == 9)
                DrawElements.drawCross((int)zerozero.x+offsetX+188,(int)zerozero.y+offsetY, getSelected(), mouseOver);
            else if(icon == 10)
                DrawElements.drawExit((int)zerozero.x,(int)zerozero.y, mouseOver);
            else if(icon == 11)
                DrawElements.drawMaximize((int)zerozero.x,(int)zerozero.y, mouseOver);
            else if(icon == 12)
                DrawElements.drawIconize((int)zerozero.x,(int)zerozero.y, mouseOver);
            else if(icon == 13)
                DrawElements.drawExitWin((int)zerozero.x,(int)zerozero.y, mouseOver);
            else if(icon == 14)
                DrawElements.drawMaximizeWin((int)zerozero.x,(int)zerozero.y, mouseOver);
            else if(icon == 15)
                DrawElements.drawIconizeWin((int)zerozero.x,(int)zerozero.y, mouseOver);
            else if(icon == 16)
                DrawElements.drawKillmode5((int)zerozero.x+offsetX,(int)zerozero.y+offsetY, c2, getSelected());
            else if(icon == 17)
                DrawElements.drawCircleCross((int)zerozero.x,(int)zerozero.y, mouseOver);

            // The underline is drawn before the text, and the colour step runs just before
            // drawText, so the text uses this frame's colour.
            if(underlined) drawUnderline();
            if(mouseOver && textColorSelected != null) animateColor();
            drawText();
			
			// mouseOver stays set only while onMouseOver keeps being called every frame
			if(!mouseOver2 && mouseOver) mouseOver = false;
			// Clearing mouseOver2 here means the next frame ends the hover unless onMouseOver sets
			// it again first.
			if(mouseOver) mouseOver2 = false;
		}   
	}

    Point latestClick;
	private void onClicked()
	{
		// Checks focus again, in case focus changed between press and release.
		if(action != null && Utility.focus == -1) action.onTrigger();
	}
	
	public void onClick(int x, int y)
	{
		if(getActive() && getVisible() && Utility.focus == -1) {
			// Stores the press; the bounds check waits until release, so x and y are taken as
			// relative to the button's origin.
			latestClick = new Point(x, y);
		}
	}

	public void onRelease() {
		if(getActive() && getVisible() && Utility.focus == -1) {
			// Bounds start at 0,0 rather than the screen position, matching the coordinates stored
			// by onClick.
			Rectangle zeroBounds = new Rectangle(0, 0, (int)viewWidth, (int) viewHeight);
			if(latestClick != null && zeroBounds.contains((int)latestClick.x, (int)latestClick.y)) {
				onClicked();
				// Moving the point to -1,-1 puts it outside the bounds, so a later release without
				// a new press does not fire the action again.
				latestClick.x = -1;
				latestClick.y = -1;
			}
		}
	}
}

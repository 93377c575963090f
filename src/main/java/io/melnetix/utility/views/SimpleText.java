/*
 * Draws one line of text in a stored colour with the 20-point default font, aligned by an
 * alignment code passed to the font. It has zero size and its click and release handlers do
 * nothing, so it only displays.
 */
package io.melnetix.utility.views;

import io.melnetix.utility.Color;
import io.melnetix.utility.DrawElements;
import io.melnetix.utility.TrueTypeFont;

import org.lwjgl.opengl.GL11;

public class SimpleText extends View 
{
	String text;
	Color textColor;
	TrueTypeFont trueTypeFont;
	
	float size = 20f;
	int style = 0;
	int align = 0;
	
	public SimpleText(View Parent, int X, int Y, String Text) 
	{
		// Shifts the anchor 3 left and 9 up from the given point and passes a zero width and
		// height.
		super(Parent,X-3,Y-9,0,0);
				
		text = Text;	
		textColor = new Color(1.0f);
		
		initText();
	}
	
	public void setColor(Color c) { textColor = c; }
	public void setSize(TrueTypeFont ttf) { trueTypeFont = ttf; }
	public void setAlign(int s) { align = s; }
	
	public void setText(String t) { text = t; }
	
	private void initText()
	{
		trueTypeFont = DrawElements.ttf20;
	}
	
	public void drawText()
	{
		if(getVisible())
		{
			GL11.glEnable(GL11.GL_TEXTURE_2D);
			GL11.glColor3f(textColor.r, textColor.g, textColor.b);
			// Draws at the view origin with unit scale on both axes.
			trueTypeFont.drawString(zerozero.x, zerozero.y, text, 1.0f, 1.0f, align);
			
			GL11.glDisable(GL11.GL_TEXTURE_2D);
		}

	}
	
	public void draw()
	{
		drawText();
	}
	
	public void onClick(int x, int y)
	{

	}

	public void onRelease()
	{
	
	}
}

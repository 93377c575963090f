/*
 * Makes a thin strip that moves the frame's left edge while the pointer drags it, holding the
 * shared Utility.focus from a press inside the strip until release. Asking for the description
 * sets a horizontal-resize cursor on the frame.
 */
package io.melnetix.utility.views.drag;

import io.melnetix.utility.Utility;
import io.melnetix.utility.views.View;

import java.awt.Cursor;

import javax.swing.JFrame;

import org.lwjgl.input.Mouse;
import org.lwjgl.util.Rectangle;

public class ResizeRightView extends View{
	
	int posX = 0;
	
	JFrame frame;
	
	public ResizeRightView(View Parent, JFrame Frame, int X, int Y, int Width, int Height) {
		super(Parent, X, Y, Width, Height);
		frame = Frame;
	}

	public void draw() {

		
	}

    public String[] getDescription() {
    	frame.setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
        return super.getDescription();
    }
    
	public void onClick(int x, int y){
		Rectangle zeroBounds = new Rectangle(0,0, (int) viewWidth, (int) viewHeight);
		if(zeroBounds.contains(x, y) && Utility.focus == -1)
		{
			Utility.focus = ID;
			posX = x;
		}
		if(Utility.focus == ID)
		{
			System.out.println("DRAG hh"+(posX-x)+" ah "+Mouse.getX());
			// Location shifts by -(posX-x) and width by +(posX-x), so the right edge stays put:
			// posX 4 and x 1 move the frame left 3 and widen it by 3. The anchor is never reset,
			// so repeated calls keep adding.
			frame.setLocation((int) frame.getLocation().getX()-(posX-x), (int) frame.getLocation().getY());
			frame.setSize(frame.getWidth()+(posX-x), frame.getHeight());
		}
	}
	
	public void onRelease()
	{
		if(Utility.focus == ID)
		{
			Utility.focus = -1;
			// Puts the strip back at the top-left, 5 wide and Utility.HEIGHT tall.
			setXY(0, 0);
			setSize(5, Utility.HEIGHT);
		}
	}
}

/*
 * Makes a thin strip that changes the frame's width while the pointer drags it. A press inside the
 * strip takes the shared Utility.focus when it is free, and release frees it again. Asking for the
 * description sets a horizontal-resize cursor on the frame.
 */
package io.melnetix.utility.views.drag;

import io.melnetix.utility.Utility;
import io.melnetix.utility.views.View;

import java.awt.Cursor;

import javax.swing.JFrame;

import org.lwjgl.input.Mouse;
import org.lwjgl.util.Rectangle;

public class ResizeLeftView extends View{
	

	
	int posX = 0;
	
	JFrame frame;
	
	public ResizeLeftView(View Parent, JFrame Frame, int X, int Y, int Width, int Height) {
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
			System.out.println("DRAG"+(posX-x)+" ah "+Mouse.getX());
			frame.setSize(frame.getWidth()-(posX-x), frame.getHeight());
			// Moving the anchor to x means each call applies only the step since the last call:
			// posX 2 and x 5 widen by 3, then the anchor is 5.
			posX = x;
		}
	}
	
	public void onRelease()
	{
		if(Utility.focus == ID)
		{
			Utility.focus = -1;
			// Puts the strip back at x Utility.WIDTH-5, 5 wide and Utility.HEIGHT tall.
			setXY(Utility.WIDTH-5, 0);
			setSize(5, Utility.HEIGHT);
		}
	}
}

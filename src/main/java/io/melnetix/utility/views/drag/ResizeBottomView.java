/*
 * Makes a thin strip that changes the frame's height while the pointer drags it. A press inside
 * the strip claims the shared Utility.focus only if no other view holds it, and release gives it
 * back. Asking for the description also switches the frame cursor to a vertical-resize shape.
 */
package io.melnetix.utility.views.drag;

import io.melnetix.utility.Utility;
import io.melnetix.utility.views.View;

import java.awt.Cursor;

import javax.swing.JFrame;

import org.lwjgl.input.Mouse;
import org.lwjgl.util.Rectangle;

public class ResizeBottomView extends View{
	

	
	int posY = 0;
	
	JFrame frame;
	
	public ResizeBottomView(View Parent, JFrame Frame, int X, int Y, int Width, int Height) {
		super(Parent, X, Y, Width, Height);
		frame = Frame;
	}

	public void draw() {

		
	}
	
    public String[] getDescription() {
    	frame.setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
        return super.getDescription();
    }
	
	public void onClick(int x, int y){
		Rectangle zeroBounds = new Rectangle(0,0, (int) viewWidth, (int) viewHeight);
		if(zeroBounds.contains(x, y) && Utility.focus == -1)
		{
			Utility.focus = ID;
			posY = y;
		}
		// The anchor posY is never moved, so each call adds posY - y again: with posY 3 and y 1,
		// every call grows the height by 2.
		if(Utility.focus == ID)
		{
			System.out.println("DRAG"+(posY-y)+" ah "+Mouse.getY());
			frame.setSize(frame.getWidth(), frame.getHeight()+(posY-y));
		}
	}
	
	public void onRelease()
	{
		if(Utility.focus == ID)
		{
			Utility.focus = -1;
			// Puts the strip back at the top-left, Utility.WIDTH wide and 5 high.
			setXY(0, 0);
			setSize(Utility.WIDTH, 5);
		}
	}
}

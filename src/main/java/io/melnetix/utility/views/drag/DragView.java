package io.melnetix.utility.views.drag;

import io.melnetix.utility.Utility;
import io.melnetix.utility.views.View;

import javax.swing.JFrame;

import org.lwjgl.util.Rectangle;

/**
 * Moves the host frame while the mouse is held over this view; Utility.focus holds the ID of the
 * view currently dragging, -1 when none.
 */
public class DragView extends View{
	
	int posX = 0;
	int posY = 0;
	
	JFrame frame;
	
	public DragView(View Parent, JFrame Frame, int X, int Y, int Width, int Height) {
		super(Parent, X, Y, Width, Height);
		frame = Frame;
	}

	public void draw() {


	}
	
	public void onClick(int x, int y){
		Rectangle zeroBounds = new Rectangle(0,0, (int) viewWidth, (int) viewHeight);
		if(zeroBounds.contains(x, y))
		{
			// Only the first click inside the view claims focus and records the anchor; later
			// calls keep that anchor.
			if(Utility.focus == -1){
				Utility.focus = ID;
				posX = x;
				posY = y;
			}
			// Frame x follows the cursor by the offset from the anchor; the anchor is not reset,
			// so the move builds up across calls. Only the view that holds the focus moves it.
			if(Utility.focus == ID) frame.setLocation(frame.getLocation().x-(posX-x), frame.getLocation().y+(posY-y));
		}
	}

	public void onRelease()
	{
		if(Utility.focus == ID)
			Utility.focus = -1;
	}
}

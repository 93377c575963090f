/*
 * Shows two labeled numeric selectors side by side in a 240 by 75 box, with one SelectorPartView
 * for each half, and passes every left or right setter and getter on to the matching half. The
 * constructor splits the view into two half-width rectangles. These decide which half receives a
 * click and which description is reported under the mouse. draw paints a dark frame with a notch
 * at the midpoint, then both children, then the titles. Clicks are converted into each child's own
 * coordinates and remembered in onClickList so that onRelease reaches every child that was
 * clicked.
 */
package io.melnetix.utility.views;

import io.melnetix.utility.DrawElements;
import io.melnetix.utility.Point;
import io.melnetix.utility.TrueTypeFont;
import io.melnetix.utility.Utility;
import io.melnetix.utility.Utils;

import java.util.ArrayList;

import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;
import org.lwjgl.util.Rectangle;

public class DualSelectorView extends View {
	private String titleLeft;
	private String titleRight;
	private SelectorPartView left;
	private SelectorPartView right;
	
	private Rectangle leftBounds;
	private Rectangle rightBounds;
	
	private String leftDescTitle = null;
	private String leftDescText = null;
	private String rightDescTitle = null;
	private String rightDescText = null;
	
	TrueTypeFont trueTypeFont;
	
	public DualSelectorView(View Parent, int X, int Y, String titleLeft, String titleRight) {
		super(Parent, X, Y, 240, 75);
		
		this.titleLeft = titleLeft;
		this.titleRight = titleRight;
		
		// With the fixed width of 240, each rectangle is 120 wide: left covers x 0 to 120 and
		// right starts at 120. Both span the full height in this view's own coordinates.
		leftBounds = new Rectangle(0, 0, (int)(viewWidth/2), (int)(viewHeight));
		rightBounds = new Rectangle((int)(viewWidth/2), 0, (int)(viewWidth/2), (int)(viewHeight));
		
		init();
	}
	
	// M E T H O D S
	/**
	 * Methods to define the description text
	 * @param title
	 * @param desc
	 */
	public void setLeftDesc(String title, String desc){
		leftDescTitle = title;
		leftDescText = desc;
	}
	public void setRightDesc(String title, String desc){
		rightDescTitle = title;
		rightDescText = desc;
	}
	
	/**
	 * Methods to set mode 
	 * @param b
	 */
	public void setLeftMode(boolean b){
		left.setMode(b);
	}
	public void setRightMode(boolean b){
		right.setMode(b);
	}
	
	public void setLeftMinMax(int min, int max){
		left.setMinMax(min, max);
	}
	public void setRightMinMax(int min, int max){
		right.setMinMax(min, max);
	}
	
	public void setLeftValue(int v){
		left.setValue(v);
	}
	public void setRightValue(int v){
		right.setValue(v);
	}

	public void setLeftParamNr(int p){
		left.setParamNr(p);
	}
	public void setRightParamNr(int p){
		right.setParamNr(p);
	}
	
	public void updateLeftValue(String input){
		left.updateValue(input);
	}
	public void updateRightValue(String input){
		right.updateValue(input);
	}
	
	public int getLeftValue(){
		return left.getValue();
	}
	public int getRightValue(){
		return right.getValue();
	}
	
	private void init() {
		// The children sit at fixed offsets of -209 and -79 and both get style 0. They are
		// registered with addChild, and since init runs from the constructor, the delegating
		// setters can use left and right right after construction.
		left = new SelectorPartView(this, -209, 0);
		left.setStyle(0);
		right = new SelectorPartView(this, -79, 0);
		right.setStyle(0);
		
		addChild(left);
		addChild(right);
		
		initText();
	}
	
	private void initText(){
		// The font is the shared DrawElements.ttf16 instance, not one loaded for this view.
		trueTypeFont = DrawElements.ttf16;
	}
	
	private void drawText(){
		// Texturing is enabled only around the two drawString calls and disabled afterwards, so
		// the untextured quads drawn in draw are not textured.
		GL11.glEnable(GL11.GL_TEXTURE_2D);
			Utils.ColorGray();
			trueTypeFont.drawString(zerozero.x + 12 , zerozero.y + 43 , titleLeft, 1f, 1f, 0);
			// The right title starts at 135 - 3 + 10 = 142 pixels from the left edge; both titles
			// sit 43 pixels above the origin.
			trueTypeFont.drawString(zerozero.x + 135 - 3 + 10 , zerozero.y + 43 , titleRight, 1f, 1f, 0);
		GL11.glDisable(GL11.GL_TEXTURE_2D);
	}
	
	public void setXY(int X, int Y){
		// Child positions are read before this view moves and passed back to each child's setXY
		// afterwards, so both children keep the same offsets relative to this view.
		int leftX = left.x;
		int leftY = left.y;
		int rightX = right.x;
		int rightY = right.y;
		
		super.setXY(X, Y);
		
		left.setXY(leftX, leftY);
		right.setXY(rightX, rightY);
		
	}
	
	public String[] getDescription(){
		int x = Mouse.getX();
		int y = Mouse.getY();
		Point relative;
		
		// The mouse position is converted into this view's coordinates so it can be tested against
		// the two half rectangles.
		relative = Utils.AbsRel(this, new Point(x, y));
		
		if(leftBounds.contains((int)relative.x, (int)relative.y)){
			// A pair is returned only when both the title and the text of that half are set.
			// Otherwise, or when the mouse is outside both halves, the result is an array of two
			// nulls, never null itself.
			if(!(leftDescText == null) && !(leftDescTitle == null))
			return new String[] {leftDescTitle, leftDescText};
		} else if(rightBounds.contains((int)relative.x, (int)relative.y)){
			if(!(rightDescText == null) && !(rightDescTitle == null))
			return new String[] {rightDescTitle, rightDescText};
		}
		return new String[] {null, null};
	}
	
	public void draw(){
		if(this.getVisible()){
		
			int borderWidth = 2;
			int cornerSize = 6;
		
			// Every quad below is filled in this dark gray. The y axis grows upward here, so the
			// top border lies at y + viewHeight.
			GL11.glColor3f(0.13f, 0.13f, 0.13f);
			GL11.glBegin(GL11.GL_QUADS);
		
				//left border
				GL11.glVertex2f(zerozero.x, zerozero.y);
				GL11.glVertex2f(zerozero.x, zerozero.y + viewHeight);
				GL11.glVertex2f(zerozero.x + borderWidth, zerozero.y + viewHeight);
				GL11.glVertex2f(zerozero.x + borderWidth, zerozero.y);
			
				//top border
				GL11.glVertex2f(zerozero.x, zerozero.y + viewHeight);
				GL11.glVertex2f(zerozero.x, zerozero.y + viewHeight + borderWidth);
				GL11.glVertex2f(zerozero.x + viewWidth, zerozero.y + viewHeight + borderWidth);
				GL11.glVertex2f(zerozero.x + viewWidth, zerozero.y + viewHeight);
			
				//bottom border
				GL11.glVertex2f(zerozero.x + viewWidth - cornerSize, zerozero.y);
				GL11.glVertex2f(zerozero.x + viewWidth - cornerSize, zerozero.y + borderWidth);
				GL11.glVertex2f(zerozero.x + viewWidth, zerozero.y + borderWidth);
				GL11.glVertex2f(zerozero.x + viewWidth, zerozero.y);
			
				//right border
				GL11.glVertex2f(zerozero.x + viewWidth, zerozero.y);
				GL11.glVertex2f(zerozero.x + viewWidth, zerozero.y + cornerSize + borderWidth);
				GL11.glVertex2f(zerozero.x + viewWidth + borderWidth, zerozero.y + cornerSize + borderWidth);
				GL11.glVertex2f(zerozero.x + viewWidth + borderWidth, zerozero.y);
			
				//middle
				int offset = 8;
				// offset*15 = 120 shifts the same corner mark left; with a width of 240 it lands
				// at x = 120, the boundary between the two halves.
				GL11.glVertex2f(zerozero.x + viewWidth - cornerSize - offset*15, zerozero.y);
				GL11.glVertex2f(zerozero.x + viewWidth - cornerSize - offset*15, zerozero.y + borderWidth);
				GL11.glVertex2f(zerozero.x + viewWidth - offset*15, zerozero.y + borderWidth);
				GL11.glVertex2f(zerozero.x + viewWidth - offset*15, zerozero.y);
			
				GL11.glVertex2f(zerozero.x + viewWidth - offset*15, zerozero.y);
				GL11.glVertex2f(zerozero.x + viewWidth - offset*15, zerozero.y + cornerSize + borderWidth);
				GL11.glVertex2f(zerozero.x + viewWidth + borderWidth - offset*15, zerozero.y + cornerSize + borderWidth);
				GL11.glVertex2f(zerozero.x + viewWidth + borderWidth - offset*15, zerozero.y);
			
			GL11.glEnd();
			// Draws a box with a little break in the middle

		
			left.draw();
			right.draw();
		
		
			drawText();
		}
	}
	
	/**
	 * Holds each child that got a click, at most once thanks to the contains checks, so onRelease
	 * can forward the release to it.
	 */
	private ArrayList<View> onClickList = new ArrayList<View>();
	
	public void onClick(int x, int y){
		if(this.getActive() && this.getVisible()){
			Point relative;
		
			// While Utility.focus is not -1, the click goes to both halves wherever it lands. The
			// point is converted with Utils.AbsRel into the child's coordinates before it is
			// forwarded.
			if(leftBounds.contains(x, y) || Utility.focus != -1){
				relative = Utils.AbsRel(left, new Point(x, y));
				left.onClick((int)relative.x, (int)relative.y);
				if(!onClickList.contains(left)){
					onClickList.add(left);
				}
			}
			if(rightBounds.contains(x, y) || Utility.focus != -1){
				relative = Utils.AbsRel(right, new Point(x, y));
				right.onClick((int)relative.x, (int)relative.y);
				if(!onClickList.contains(right)){
					onClickList.add(right);
				}
			}
		}
	}
	
	public void onRelease(){
		if(this.getActive() && this.getVisible()){
			// The release goes to every child recorded in onClickList, not only the one under the
			// pointer.
			for(View v : onClickList){
				v.onRelease();
			}
		}
	}
	
}

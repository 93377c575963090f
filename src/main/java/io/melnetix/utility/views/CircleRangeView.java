/*
 * Draws a 240 by 270 panel holding a dial: a grey ring of 60 segments, a coloured arc from the
 * 180-degree mark to the selected position, a draggable dot, an optional marker for a live
 * position, and a readout relative to 180. Positions are kept in whole degrees in dotPos. setPos
 * and placeDot turn them into dotX/dotY and the hit box dotBounds on the mean radius of 99. A drag
 * runs through onClick, which binds the mouse and calls placeDot on each call, and then onRelease,
 * which sends dotPos minus visualOffset to the device. With linking on, positions and sent values
 * are copied to linked views that are linked themselves, or to all of them when forceLink is set.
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

import static org.lwjgl.opengl.GL11.*;
import org.lwjgl.util.Rectangle;

/**
 * CircleRangeView:<br>
 * - Draws a ring and an arc over the selected range of degrees.
 * - Draggable dot to change the value.
 * - Can be linked with other axes so they share the same range.
 */
@SuppressWarnings("unused")
public class CircleRangeView extends View {
	
	/**
	 * Local coordinates, and every draw call adds zerozero to them. For the 240 by 270 view the
	 * constructor sets the centre to (120, 128).
	 */
	private float circleCenterX; // x position of the circle center
	private float circleCenterY; // y position of the circle center
	/**
	 * The ring is drawn between these two radii. The dot, the real-time marker and the range
	 * endpoint all sit on their mean radius, 99.
	 */
	private float innerRadius = 97.5f;
	private float outerRadius = 100.5f;
	private float dotX;
	private float dotY;

	/**
	 * Whole degrees in 0..359 as placeDot produces them. 180 is the zero of the readout and the
	 * fixed end of the arc. The screen angle is 270 minus this value, so 180 lies at (centre x,
	 * centre y + 99) and 270 at (centre x + 99, centre y).
	 */
	private float dotPos; // position of dot in degrees
	/**
	 * A 20 by 20 hit box centred on the dot, in the same local coordinates as dotX/dotY. It is
	 * rebuilt whenever the dot moves.
	 */
	private Rectangle dotBounds;
	/**
	 * Set only by a press inside dotBounds and cleared in onRelease. While it is 1, every onClick
	 * moves the dot.
	 */
	private int mouseBound = 0; // 0:not bound, 1:bound dot
	private String title;
	
	private boolean realTimeVisible = false;
	private float realTimeX = 0, realTimeY = 0;

	private TrueTypeFont trueTypeFont;
	private TrueTypeFont trueTypeFontSmall;
	
	/**
	 * Parameter number given to sendToDevice. It stays -1 until setParamNr is called.
	 */
	private int paramNr = -1;
	/**
	 * When true, this view pushes positions to every linked view whatever their own link state.
	 * Switching its own link off then also switches theirs off.
	 */
	private boolean forceLink = false;
	
	private SimpleButton linkButton;
	private boolean linkActive=false;
	/**
	 * Views this one propagates to. addLink only appends, so a link works in one direction unless
	 * both sides add each other, and duplicates are kept.
	 */
	private ArrayList<CircleRangeView> linked = new ArrayList<CircleRangeView>();	
	/**
	 * Offset between the device value and the shown degree. Incoming values get it added and
	 * outgoing values get it subtracted.
	 */
	private int visualOffset = 0;
	
	public CircleRangeView(View Parent, int X, int Y, String Title) {
		super(Parent, X, Y, 240, 270);
		this.title = Title;
		this.circleCenterX=viewWidth/2;
		this.circleCenterY=viewHeight/2 -7;
		// At screen angle PI the start dot lands at (120 - 99, 128) = (21, 128), which matches
		// setPos(90) below.
		this.dotX = circleCenterX+(innerRadius+outerRadius)/2*(float)Math.cos(Math.PI);
		this.dotY = circleCenterY+(innerRadius+outerRadius)/2*(float)Math.sin(Math.PI);
		this.dotPos = 90;
		dotBounds= new Rectangle((int)dotX-10, (int)dotY-10, 20, 20);
		initText();
		setupLinkedButton();
	}
	
	public void setVisualOffset(int offset){
		this.visualOffset=offset;
	}
	
	public int getVisualOffset(){
		return visualOffset;
	}
	
	/**
	 * Takes a device value as text, shifts it by visualOffset and moves the dot if the result
	 * differs. The value sent back, dotPos minus the offset, is the parsed number itself. Null and
	 * non-numeric input are ignored, and linked views are not touched here.
	 */
	public void updateValue(String input) {
		if(input==null) return;
		try{
			int value=Integer.parseInt(input) + getVisualOffset();
			if(value!=dotPos){
				this.setPos(value);
				sendToDevice(true, paramNr, (int)(dotPos-getVisualOffset()));
			}
		} catch(NumberFormatException e){}		
	}

	public void setLinkVisible(boolean visible){
		this.linkButton.setVisible(visible);
	}
	
	public void setRealTimeVisible(boolean visible){
		realTimeVisible = visible;
	}
	
	/**
	 * Uses the same degree-to-screen mapping as setPos, but only moves the secondary marker. It
	 * changes neither dotPos nor anything on the device.
	 */
	public void setRealTimePos(int pos){
		int temp = -pos + 360 - 90;
		float rad = temp*(float)(Math.PI/180);
		realTimeX = circleCenterX+(innerRadius+outerRadius)/2*(float)Math.cos(rad);
		realTimeY = circleCenterY+(innerRadius+outerRadius)/2*(float)Math.sin(rad);
	}
	
	/**
	 * Fills dot7 as a triangle fan around the real-time position and repeats the first outline
	 * point to close it. The fan is blue when linked and yellow otherwise.
	 */
	private void drawRealTimeDot(){
		Utils.ColorYellow();
		if(this.linkActive) Utils.ColorBlue();
		glBegin(GL_TRIANGLE_FAN);
		glVertex2f(realTimeX+zerozero.x, realTimeY+zerozero.y);
		Point[] dotPoints = DrawElements.dot7;
		for (Point dotPoint : dotPoints) {
			glVertex2f(dotPoint.x + realTimeX + zerozero.x, dotPoint.y + realTimeY + zerozero.y);
		}
		glVertex2f(dotPoints[0].x + realTimeX+zerozero.x, dotPoints[0].y + realTimeY+zerozero.y);
		glEnd();
	}
	
	/**
	 * Example: pos 90 gives 270 - 90 = 180 degrees, so the dot goes to (centre x - 99, centre y).
	 * Nothing is sent and linked views are not called, so placeDot can call this on linked views
	 * without the update cascading further.
	 */
	public void setPos(int pos){
		int temp = -pos + 360 - 90;
		float rad = temp*(float)(Math.PI/180);
		this.dotX = circleCenterX+(innerRadius+outerRadius)/2*(float)Math.cos(rad);
		this.dotY = circleCenterY+(innerRadius+outerRadius)/2*(float)Math.sin(rad);
		this.dotPos=pos;
		this.dotBounds = new Rectangle((int)this.dotX-10, (int)this.dotY-10, 20, 20);
	}
	
	public void setParamNr(int nr){
		paramNr=nr;
	}
	
	
	public float getPos() {
		return dotPos;
	}	
		
	private void initText() {
		this.trueTypeFont = DrawElements.ttf40;
		this.trueTypeFontSmall = DrawElements.ttf16;
	}

	/**
	 * Draws dot15 as a larger disc behind, then dot7 on top in white, or in blue when linked. Each
	 * fan starts at the centre and repeats its first outline point to close.
	 */
	private void drawDot() {
		Utils.ColorBackground();
		glBegin(GL_TRIANGLE_FAN);
		glVertex2f(dotX+zerozero.x, dotY+zerozero.y);
		Point[] dotPoints = DrawElements.dot15;
		float alpha = 0f;
		glColor4f(0*alpha, 0*alpha, 0*alpha, alpha);
		for (Point dotPoint : dotPoints) {
			glVertex2f(dotPoint.x + zerozero.x + dotX, dotPoint.y + zerozero.y + dotY);
		}
		glVertex2f(dotPoints[0].x + zerozero.x + dotX, dotPoints[0].y + zerozero.y + dotY);
		glEnd();
		if(this.linkActive) Utils.ColorBlue();
		else glColor3f(1,1,1);
		glBegin(GL_TRIANGLE_FAN);
		glVertex2f(dotX+zerozero.x, dotY+zerozero.y);
		Point[] dotPoints2 = DrawElements.dot7;
		for (Point aDotPoints2 : dotPoints2) {
			glVertex2f(aDotPoints2.x + zerozero.x + dotX, aDotPoints2.y + zerozero.y + dotY);
		}
		glVertex2f(dotPoints2[0].x+zerozero.x+dotX, dotPoints2[0].y+zerozero.y+dotY);
		glEnd();
	}
	
	/**
	 * Scratch vectors reused by placeDot. normal is the fixed reference direction (1, 0), and
	 * mouse is overwritten with the normalised pointer offset on each call.
	 */
	Point normal = new Point(1.0f,0.0f);
	Point mouse = new Point(0.0f,0.0f);
	/**
	 * Turns a pointer position into whole degrees. acos gives the angle to the x axis in 0..PI,
	 * the sign of y extends it to -PI..PI, and the two offsets put it on setPos's scale. Example:
	 * 99 px right of centre gives angle 0 and pos 270, and 99 px along negative y gives -90
	 * degrees and pos 0.
	 */
	private void placeDot(int x, int y) {
		setRealTimeVisible(false);
		x -= (int)circleCenterX;
		y -= (int)circleCenterY;
		
		float lengthVecMouse=(float)Math.sqrt(x*x+y*y);
		mouse.x=x/lengthVecMouse;
		mouse.y=y/lengthVecMouse;
		float dot = normal.x*mouse.x + normal.y*mouse.y;
		float angle = (float)Math.acos(dot);		
		// With y at 0 on the negative x side the angle stays PI rather than being multiplied by
		// signum(0) = 0, which gives pos 90. On the positive side acos is already 0.
		if(y!=0 || dot>0) angle*=Math.signum(y);
		int pos;
		if(Math.signum(y)<0) pos = (int)-Math.toDegrees(angle) - 90;
		else 				 pos = (int)-Math.toDegrees(angle) + 270;
		// The y < 0 branch yields -90..89, so negative values are wrapped into 270..359.
		if(pos<0) pos += 360;
		
		dotPos = pos;
		// -(pos + 90) degrees equals 270 - pos modulo 360, so the dot snaps to whole degrees
		// exactly where setPos would place it.
		angle = -(dotPos+90f)/(180f/(float)Math.PI);
		
		this.dotX = circleCenterX+(innerRadius+outerRadius)/2*(float)Math.cos(angle);
		this.dotY = circleCenterY+(innerRadius+outerRadius)/2*(float)Math.sin(angle);
		this.dotBounds = new Rectangle((int)dotX-10, (int)dotY-10, 20, 20);
		// Linked views only receive the position here. Nothing goes to the device until onRelease.
		if(linkActive){
			for(CircleRangeView view : linked){
				System.out.println("Circle: "+view);
				System.out.println("aah, "+view.getLinkActive());
				if(view.getLinkActive() || forceLink) view.setPos((int) dotPos);
			}
		}
	}
	
	@Override
	public void setXY(int X, int Y) {
		// After this view moves, setXY is called on the link button with its current coordinates,
		// so the button runs its own position update too.
		super.setXY(X,Y);
		this.linkButton.setXY(linkButton.x, linkButton.y);
	}
	
	public void setLinkActive(boolean active){
		this.linkActive=active;
		linkButton.setSelected(active);
	}
	
	public void forceLink(boolean force){
		forceLink=force;
	}
	
	public boolean getLinkActive(){
		return linkActive;
	}
	
	public void addLink(CircleRangeView view){
		linked.add(view);
	}
	
	/**
	 * Places the link toggle at (190, 228) in this view's coordinates, 50 px wide.
	 */
	private void setupLinkedButton(){
		linkButton = new SimpleButton(this, (int)viewWidth-50, (int)viewHeight-42, "link", 0);
		linkButton.setSize(DrawElements.ttf16);
		linkButton.setSize(50, (int)linkButton.viewHeight);
		linkButton.setSelectedColor(Utils.BlueColor());
		linkButton.setColor(new Color(1f));
		linkButton.setDescription("link", "Link the axes so they all\nhave the same range\nvalues.");
		Action linkAction = new Action() {
            @Override
            public void onTrigger() {
            	// Switching on adopts a linked view's position, or keeps its own if no linked view
            	// is active, and sends it. Switching off sends nothing.
            	linkActive=!linkActive;
            	if(linkActive) {
            		linkButton.setSelected(true);
            		float newPos = dotPos;
            		for(CircleRangeView view : linked){
            			// Later matches overwrite earlier ones, so the last active view in list
            			// order wins.
            			if(view.getLinkActive()) newPos = view.dotPos;
            		}
            		setPos((int)newPos);
            		// Uses this view's paramNr and visualOffset, because the position now belongs
            		// to this view.
            		sendToDevice(true, paramNr, (int)newPos - visualOffset);
            	}
            	else 	 {
            		linkButton.setSelected(false);
            		// Only a forcing view switches the others off. setLinkActive changes their
            		// flag and button without sending anything.
            		if(forceLink){
            			for(CircleRangeView view : linked){
            				view.setLinkActive(false);
            			}
            		}
            	}
            }
        };
        linkButton.setAction(linkAction);
		addChild(linkButton);
	}

	private void drawText() {		
		glEnable(GL_TEXTURE_2D);
		Utils.ColorGray();
		trueTypeFontSmall.drawString(zerozero.x + 13, zerozero.y +viewHeight-33, title+"", 1f, 1f, 0);
		glColor3f(1,1,1);
		// Shows dotPos - 180, so the dot at 180 reads 0° and at 90 reads -90°.
		trueTypeFont.drawString(zerozero.x+circleCenterX, zerozero.y+circleCenterY-trueTypeFont.getHeight()/2, ((int)(dotPos-180))+"\u00b0", 1f, 1f, 2);
		glDisable(GL_TEXTURE_2D);
	}
	
	
	/**
	 * Marks the fixed 180-degree end with a 10-segment disc of radius 1 at (centre x, centre y +
	 * 99). It then fills a quad strip between the two radii from the smaller of dotPos and 180 up
	 * to the larger, one degree per step, using setPos's 270 - pos mapping.
	 */
	private void drawRange(){
		// draw first endpoint of range over knob.
		if(linkActive) Utils.ColorBlue();
		else Utils.ColorYellow();
		glBegin(GL_TRIANGLE_FAN);
		// get first half point in degrees and convert to point.	
		glVertex2f(zerozero.x+circleCenterX, zerozero.y+circleCenterY+(innerRadius+outerRadius)/2);
		Point[] dotPoints = DrawElements.Circle(zerozero.x+circleCenterX, zerozero.y+circleCenterY+(innerRadius+outerRadius)/2, 1f, 10);
		for(int i=0;i<dotPoints.length;i++){
			glVertex2f(dotPoints[i].x, dotPoints[i].y);
		}
		glVertex2f(dotPoints[0].x, dotPoints[0].y);
		glEnd();

		// now create range between.
		glBegin(GL_QUAD_STRIP);
		double step = 1;
		double high, low;
		if(dotPos>180)  { low = 180; high = dotPos; }
		else 			{ low = dotPos; high = 180; }
		// dotPos only ever holds whole numbers, so pos reaches high exactly and the loop stops
		// there.
		for(double pos=low ; Math.abs(high-pos) > 0 ; pos += step){
			double pos2 = -pos + 270;
			float rad = ((float)pos2)*(float)(Math.PI/180);
			
			float innerX = zerozero.x + circleCenterX+innerRadius * (float)Math.cos(rad);
	       float innerY = zerozero.y + circleCenterY+innerRadius * (float)Math.sin(rad);
			
			float outerX = zerozero.x + circleCenterX+outerRadius * (float)Math.cos(rad);
	       float outerY = zerozero.y + circleCenterY+outerRadius * (float)Math.sin(rad);		
			
			glVertex2f(innerX, innerY);
			glVertex2f(outerX, outerY);		
		}
		glEnd();
	}

	@Override
	public void draw() {
		if (!getVisible()) return;

		// Dark frame: a 2 px strip along the left side at full height, one along the viewHeight
		// edge, and a 6 by 2 plus 2 by 8 corner piece at the right end of the zerozero.y edge.
		int borderWidth = 2;
		int cornerSize = 6;
		glColor3f(0.13f,0.13f,0.13f);
		
		glBegin(GL_QUADS);
        glVertex2f(zerozero.x, zerozero.y);
        glVertex2f(zerozero.x, zerozero.y+ viewHeight);
        glVertex2f(zerozero.x+borderWidth, zerozero.y+ viewHeight);
        glVertex2f(zerozero.x+borderWidth, zerozero.y);
        
        glVertex2f(zerozero.x, zerozero.y+ viewHeight);
        glVertex2f(zerozero.x, zerozero.y+viewHeight+borderWidth);
        glVertex2f(zerozero.x+viewWidth, zerozero.y+viewHeight+borderWidth);
        glVertex2f(zerozero.x+viewWidth, zerozero.y+viewHeight);
        
        glVertex2f(zerozero.x + viewWidth - cornerSize, zerozero.y);
        glVertex2f(zerozero.x + viewWidth - cornerSize, zerozero.y+borderWidth);
        glVertex2f(zerozero.x + viewWidth, zerozero.y+borderWidth);
        glVertex2f(zerozero.x + viewWidth, zerozero.y);

        glVertex2f(zerozero.x+ viewWidth, zerozero.y);
        glVertex2f(zerozero.x + viewWidth, zerozero.y+cornerSize+borderWidth);
        glVertex2f(zerozero.x+viewWidth+borderWidth, zerozero.y+cornerSize+borderWidth);
        glVertex2f(zerozero.x+ viewWidth+borderWidth, zerozero.y);
        glEnd(); 
        
		// DRAW OUTER CIRCLE THAT INDICATES THE RANGE.
		glColor3f(.3f,.3f,.3f);

		// draw cicle slices
		glBegin(GL_QUAD_STRIP);
		// The ring has 60 segments.
		float step = (float)(2 * Math.PI / 60);
		double theta = 0;
        for (; theta < 2 * Math.PI; 
                theta += step) 
        {
        	float innerX = zerozero.x + circleCenterX+innerRadius * (float)Math.cos(theta);
        	float innerY = zerozero.y + circleCenterY+innerRadius * (float)Math.sin(theta);
        	
        	float outerX = zerozero.x + circleCenterX+outerRadius * (float)Math.cos(theta);
        	float outerY = zerozero.y + circleCenterY+outerRadius * (float)Math.sin(theta);
		
            glVertex2f(innerX, innerY);
            glVertex2f(outerX, outerY);
        }
        // The loop stops before 2 PI, so this pair at angle 0 closes the last of the 60 segments.
        float innerX = zerozero.x + circleCenterX+innerRadius * (float)Math.cos(0);
        float innerY = zerozero.y + circleCenterY+innerRadius * (float)Math.sin(0);
        
        float outerX = zerozero.x + circleCenterX+outerRadius * (float)Math.cos(0);
        float outerY = zerozero.y + circleCenterY+outerRadius * (float)Math.sin(0);
        glVertex2f(innerX, innerY);
        glVertex2f(outerX, outerY);
        
        glEnd();
		
        // Drawn before the range and the main dot, so those paint over the marker where they
        // overlap.
        if(realTimeVisible){
        	drawRealTimeDot();
        }
        
		drawRange();
		drawDot();
		
		linkButton.draw();

		drawText();
	}

	/**
	 * Children that received a forwarded click and so get onRelease later. Entries are never
	 * removed, and the contains check keeps each one in the list once.
	 */
	private ArrayList<View> onClickList = new ArrayList<View>();

	@Override
	public void onClick(int x, int y) {
		if (!getVisible() || !getActive()) return;
		
		// A drag starts only when no view holds Utility.focus. Once bound, this view sets focus to
		// its ID and keeps calling placeDot, because mouseBound stays 1.
		if (mouseBound == 0 && Utility.focus == -1) {
            if (dotBounds.contains(x, y)) mouseBound = 1;
            else {
            	// Clicks outside the dot go to the link button, converted to its coordinates by
            	// Utils.AbsRel.
            	Point relative = Utils.AbsRel(linkButton, new Point(x,y));
        		linkButton.onClick((int)relative.x, (int)relative.y);
        		if (!onClickList.contains(linkButton)) onClickList.add(linkButton);
            }
		}
		if(mouseBound==1){
	    	Utility.focus=ID;
			placeDot(x, y);			
		}
	}

	@Override
	public void onRelease() {
		if (!getVisible() || !getActive()) return;

		if(mouseBound==1) {
			// Sends once at the end of a drag rather than on every move. Each linked view sends
			// its own value with its own paramNr and offset.
			sendToDevice(true, paramNr, (int)(dotPos-getVisualOffset()));				
			if(this.linkActive) for(CircleRangeView view : linked){
				if(view.getLinkActive() || forceLink) view.sendToDevice(true, view.paramNr, (int)(view.dotPos-view.getVisualOffset()));				
			}
		}
		mouseBound = 0;
		// Releases focus only if this view took it.
		if (Utility.focus == ID) Utility.focus = -1;

		for (View v : onClickList)
			v.onRelease();
	}
}

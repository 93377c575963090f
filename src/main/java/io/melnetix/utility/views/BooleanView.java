/*
 * An on/off toggle row, 240 by 45, showing a gray label and an "on" or "off" word in green or red.
 * A press followed by a release inside the view flips the value, sends 1 or 0 with paramNr to the
 * device, then runs the optional action. Hovering starts a colour fade from the current state's
 * colour toward the other one. Hover is detected per frame: onMouseOver sets mouseOver2, and draw
 * clears it, so mouseOver drops back to false on the first frame without a new onMouseOver call.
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

public class BooleanView extends View{
	
	//main
	boolean bool = false;
	String boolText = "on";
	TrueTypeFont trueTypeFont1;
	/**
	 * Field initialisers run after the super constructor, so these take whatever viewWidth and
	 * viewHeight it set.
	 */
	float centerX = viewWidth/2;
	float centerY = viewHeight/2;
    private Action action = null;	
    public int paramNr = -1;
	
	//functional
	private Color animateColor;
	private Color colorGreen = new Color(0.36f, 0.64f, 0.40f);
	private Color colorRed = new Color(0.82f, 0.30f, 0.24f);
	String text;
	
	public BooleanView(View Parent, int X, int Y,  String Text){
			
		super(Parent, X, Y, 240, 45);
		text = Text;
		initText();
	}
	public void setBool(boolean value){
		bool = value;
	}
	
	public void setParamNr(int number){
		paramNr = number;
	}
	
	/**
	 * Boolean.parseBoolean yields true only for "true" in any letter case, so "1" reads as off;
	 * nothing is sent when the value is unchanged.
	 */
	public void updateBoolean(String input){
		try {
			if(input!=null){
			boolean parsed = Boolean.parseBoolean(input);
			if(parsed!=bool){//if new state, send update
				setBool(parsed);
				sendToDevice(true, paramNr, bool?1:0);
			}
			}
		} catch (NumberFormatException e) {
			return;
		}
	}

	
	private void initText() {
		trueTypeFont1 = DrawElements.ttf16;
	}

    public void setAction(Action action) {
    	this.action = action;
    }
    
    private boolean mouseOver = false;
    private boolean mouseOver2 = false;
    /**
     * Each millisecond adds 1/1000 of the colour difference, so a full fade takes about one
     * second.
     */
    private float animateSteps = 1000;
    private long time = System.currentTimeMillis();
    private Color colorA;
    private Color colorB;
    public void onMouseOver(){
    	// Only the first call of a hover sets up the fade; later calls only renew mouseOver2.
    	if(!mouseOver){
    		System.out.println("Mouse over");
   			mouseOver = true;
   			mouseOver2 = true;
   			if(bool){
   				animateColor = new Color(colorGreen.r,colorGreen.g,colorGreen.b);
   				colorA = colorRed;
   				colorB = colorGreen;
   			}else{
   				animateColor = new Color(colorRed.r,colorRed.g,colorRed.b);
   				colorA = colorGreen;
   				colorB = colorRed;
   			}
   			time = System.currentTimeMillis();
   		}
       	mouseOver2 = true;
    }
    
    public void animateColor(){
		float delta = ((System.currentTimeMillis()-time)/animateSteps);
		// Off to on: colorA is green and colorB is red, so red falls by 0.46 per second (0.82 to
		// 0.36) and is clamped when it passes 0.36.
		float r = (colorA.r-colorB.r)*delta+animateColor.r;
		float g = (colorA.g-colorB.g)*delta+animateColor.g;
		float b = (colorA.b-colorB.b)*delta+animateColor.b;
		float difference = 0.01f;
		// Each channel stops updating once it is within 0.01 of the target colour, which ends the
		// fade; a step that reaches or passes the target stops on it.
		if((r-colorA.r)*(colorA.r-colorB.r)>=0){
			animateColor.r = colorA.r;
		}else if(r<colorA.r-difference||r>colorA.r+difference){
			animateColor.r = r;
		}
		if((g-colorA.g)*(colorA.g-colorB.g)>=0){
			animateColor.g = colorA.g;
		}else if(g<colorA.g-difference||g>colorA.g+difference){
			animateColor.g = g;
		}
		if((b-colorA.b)*(colorA.b-colorB.b)>=0){
			animateColor.b = colorA.b;
		}else if(b<colorA.b-difference||b>colorA.b+difference){
			animateColor.b = b;
		}
		time = System.currentTimeMillis();
	}
    //draw text in element
    private void drawText(){
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		Utils.ColorGray();//Color if not picked
		trueTypeFont1.drawString(zerozero.x+12, zerozero.y+centerY-12, text, 1f, 1f, 0);	
		if(bool){
			boolText = "on";
		}else{
			boolText = "off";
		}
		// The fading hover colour takes precedence over the fixed state colour.
		if(mouseOver){
			GL11.glColor3f(animateColor.r,animateColor.g,animateColor.b);
		}else
		if(bool){
			colorGreen.glSet3();
		}else{
			colorRed.glSet3();
		}

		trueTypeFont1.drawString(zerozero.x+viewWidth-15, zerozero.y+centerY-12, boolText, 1f, 1f, 1);
		GL11.glDisable(GL11.GL_TEXTURE_2D);
    }
	
    @Override
    public void draw(){
    	if(this.getVisible()){
    		//draw background
    		int borderWidth = 2;
    		int cornerSize = 6;
    		GL11.glColor3f(0.13f,0.13f,0.13f);
    		GL11.glBegin(GL11.GL_QUADS);
    			//left
    			GL11.glVertex2f(zerozero.x, zerozero.y);
    			GL11.glVertex2f(zerozero.x, zerozero.y+viewHeight);
    			GL11.glVertex2f(zerozero.x+borderWidth, zerozero.y+viewHeight);
    			GL11.glVertex2f(zerozero.x+borderWidth, zerozero.y);
    			//bottom
    			GL11.glVertex2f(zerozero.x, zerozero.y+viewHeight);
    			GL11.glVertex2f(zerozero.x, zerozero.y+viewHeight+borderWidth);
    			GL11.glVertex2f(zerozero.x+viewWidth, zerozero.y+viewHeight+borderWidth);
    			GL11.glVertex2f(zerozero.x+viewWidth, zerozero.y+viewHeight);
    			//upper
    			GL11.glVertex2f(zerozero.x+viewWidth-cornerSize, zerozero.y);
    			GL11.glVertex2f(zerozero.x+viewWidth-cornerSize, zerozero.y+borderWidth);
    			GL11.glVertex2f(zerozero.x+viewWidth, zerozero.y+borderWidth);
    			GL11.glVertex2f(zerozero.x+viewWidth, zerozero.y);
    			//right
    			GL11.glVertex2f(zerozero.x+viewWidth, zerozero.y);
    			GL11.glVertex2f(zerozero.x+viewWidth, zerozero.y+cornerSize+borderWidth);
    			GL11.glVertex2f(zerozero.x+viewWidth+borderWidth, zerozero.y+cornerSize+borderWidth);
    			GL11.glVertex2f(zerozero.x+viewWidth+borderWidth, zerozero.y);
    		GL11.glEnd();
  		
	    	//update
    		if(mouseOver){
    			animateColor();
    		}
	    	drawText();
			// Hover ends on the frame after onMouseOver stops being called.
			if(!mouseOver2&&mouseOver){
				mouseOver = false;
			}
			if(mouseOver){
				mouseOver2 = false;
			}
    	}
    }
    
    public boolean getBool(){
    	return bool;
    }
    
    private void onClicked(){
    	// The value is flipped and sent before the action runs, so the action sees the new state.
    	bool = !bool;
    	sendToDevice(true, paramNr, bool?1:0);
    	if(action != null){
    		action.onTrigger();
    	}
    }
    
    Point latestClick;

    
    @Override
    public void onClick(int x, int y) {
		// A press is recorded only while no other element holds focus, which is when Utility.focus
		// is -1.
		if(getActive()&&getVisible()&&Utility.focus==-1){
	    	latestClick = new Point(x,y);
		}
    }
    
    @Override
    public void onRelease() {
    	if(getActive()&&getVisible()&&Utility.focus==-1){
    		// The bounds start at the origin, so the recorded press is tested as a point relative
    		// to this view.
    		Rectangle zeroBounds = new Rectangle(0,0, (int)viewWidth, (int)viewHeight);
			if(latestClick!=null){
				if(zeroBounds.contains((int)latestClick.x, (int)latestClick.y)){
					onClicked();
					// Moving the stored press to (-1, -1) puts it outside the bounds, so another
					// release without a new press does not toggle again.
					latestClick.x = -1;
					latestClick.y =-1;
				}
			}
		}
    }
}

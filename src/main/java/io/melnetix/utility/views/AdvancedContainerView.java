/*
 * A collapsible panel inside a scroll view: a button toggles it between a small height and a large
 * height, and each draw call grows or shrinks it by an amount based on the time since the last
 * frame. transitionTo separately slides the panel to a new y while scrolling is turned off. draw
 * first advances whichever animation is running, then hides or shows every child except the
 * button, and finally draws the children clipped to the panel area above the button's height.
 */
package io.melnetix.utility.views;

import io.melnetix.utility.Action;
import io.melnetix.utility.Color;
import io.melnetix.utility.DrawElements;
import io.melnetix.utility.Utils;

import org.lwjgl.opengl.GL11;

public class AdvancedContainerView extends ViewGroup{

	ScrollView scrollParent;
	private boolean expanded = false;
	private boolean animating = false;
	SimpleButton trigger;
	public int largeSize = 405;
	public int smallSize = 45;
	/**
	 * Takes the field default of smallSize, because the constructor only overwrites smallSize
	 * after field initialisers have run.
	 */
	private int currentSize = smallSize;
	private long time = System.currentTimeMillis(); 
	private final float animationspeed = 1.5f;
	private int beginY = 0;
	
	public AdvancedContainerView(View Parent, int X, int Y, int Width, int Height){
		super(Parent, X, Y, Width, Height);
		// The parent must be a ScrollView, or this cast throws ClassCastException.
		scrollParent = (ScrollView) Parent;
		smallSize = Height;
		init();
		
	}
	private int beginTransitionY;
	private int transitionTo;
	private boolean transitioning = false;
	/**
	 * Scrolling stays disabled until draw lands exactly on the target y.
	 */
	public void transitionTo(int y){
		beginTransitionY = this.y;
		transitionTo = y;
		transitioning = true;
		time = System.currentTimeMillis();
		((ScrollView)parent).setScrollEnabled(false);
	}
	
	private void init(){
		trigger = new SimpleButton(this, 0, 0, "advanced settings", 9); 
		trigger.setDrawBorder(true);
		trigger.setActive(true);
		trigger.setColor(Utils.GrayColor());
		trigger.setSelectedColor(new Color(Utils.ColorYellow.r, Utils.ColorYellow.g, Utils.ColorYellow.b));
		trigger.setSize(DrawElements.ttf16); 
		Action triggerAction = new Action(){
			@Override
			public void onTrigger(){
				// Clicks that arrive while a size animation is running are ignored.
				if(!animating){
					if(!expanded){//not expanded, so expand
						// The scroll position is saved so that every animated frame can pass it
						// back to the scroll view through reset.
						beginY = scrollParent.scrollPos;
						expanded = true;
						animating = true;
						currentSize = smallSize;
						trigger.setSelected(true);
						time = System.currentTimeMillis();
					}else{//expanded, so collapse
						beginY = scrollParent.scrollPos;
						expanded = false;
						animating = true;
						currentSize = largeSize;
						trigger.setSelected(false);
						time = System.currentTimeMillis();
					}
				}
			}
		};
		trigger.setAction(triggerAction);
		this.addChild(trigger);
	}

	@Override
	public void setXY(int X, int Y){
		super.setXY(X, Y);
		for(View child : children){
			child.setXY(child.x, child.y);
		}
	}
	@Override
	public void draw(){
		if(getVisible()){
			//in this part all logic is kept to handle the minimize/maximize of the part
			if(transitioning){
				// Elapsed milliseconds times 1.5 gives the step in pixels, so a 20 ms frame moves
				// 30 px; the step is clamped so y ends exactly on the target.
				int delta = (int)((System.currentTimeMillis()-time)*animationspeed);
				if(beginTransitionY<transitionTo){
					if(y+delta>=transitionTo){
						delta = transitionTo-y;
					}
					setXY(x, y+delta);
					if(y==transitionTo){
						transitioning = false;
						((ScrollView)parent).setScrollEnabled(true);
					}
				}else{
					if(y-delta<=transitionTo){
						delta = y-transitionTo;
					}
					setXY(x, y-delta);
					if(y==transitionTo){
						transitioning = false;
						((ScrollView)parent).setScrollEnabled(true);
					}
				}
				// Resetting the timestamp makes each step depend only on the time since the
				// previous frame.
				time = System.currentTimeMillis();
			}else
			if(expanded&&animating){
				int delta = (int)((System.currentTimeMillis()-time)*animationspeed);
				// With currentSize at 390, a 30 px step is cut to 15, so the size ends exactly at
				// 405 and the animation stops.
				if(currentSize+delta>largeSize){
					delta = largeSize-currentSize;
				}
				setXY(x, y-delta);
				currentSize+=delta;
				setSize((int)viewWidth, currentSize);
				// The button's y is shifted opposite to the panel's own move.
				trigger.setXY(trigger.x, trigger.y+delta);
				scrollParent.reset(true, beginY);
				if(currentSize>=largeSize){
					animating = false;
				}
				time = System.currentTimeMillis();
			}else
			if(!expanded&&animating){
				int delta = (int)((System.currentTimeMillis()-time)*animationspeed);
				if(currentSize-delta<smallSize){
					delta = currentSize-smallSize;
				}
				setXY(x, y+delta);
				currentSize-=delta;
				setSize((int)viewWidth, currentSize);
				trigger.setXY(trigger.x, trigger.y-delta);
				scrollParent.reset(true, beginY);
				if(currentSize<=smallSize){
					animating = false;
				}
				time = System.currentTimeMillis();
			}
			// Children stay visible while the panel collapses and are hidden only once it is fully
			// collapsed.
			if(!expanded&&!animating){
				for(View v: children){
					if(v!=trigger){
						v.setVisible(false);
					}
				}
			}else{
				for(View v: children){
					if(v!=trigger){
						v.setVisible(true);
					}
				}
			}
			trigger.draw();
		}
		// The clip height leaves out the button's height, so children are cut off in the strip the
		// button occupies.
		GL11.glScissor((int)this.zerozero.x, (int)this.zerozero.y, (int)viewWidth, (int)(viewHeight)-(int)trigger.viewHeight); 
				// Scissor the actually writing area, so that objects out of bounds can be hidden	 
		GL11.glEnable(GL11.GL_SCISSOR_TEST);
			super.draw();
		GL11.glDisable(GL11.GL_SCISSOR_TEST);
	}
	
	@Override
	public void onClick(int x, int y){
		super.onClick(x,y);
	}

	@Override
	public void onRelease(){
		super.onRelease();
	}
}

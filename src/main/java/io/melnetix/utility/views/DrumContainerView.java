/*
 * Runs a collapsible panel inside a ScrollView: a header button switches the panel between 45 and
 * 210 px high, either at once or animated frame by frame in draw. Each state change sends 1 or 0
 * to the device and rewrites an on/off label. The panel resizes by shifting y against the height,
 * so y plus height and the header's absolute position stay fixed, and the scroll view is reset
 * after every change. During a size animation the children are deactivated and parent scrolling is
 * disabled; during a transitionTo move only scrolling is disabled. The header ignores toggles
 * until scrolling is enabled again.
 */
package io.melnetix.utility.views;

import io.melnetix.utility.Action;
import io.melnetix.utility.Color;
import io.melnetix.utility.DrawElements;

import static org.lwjgl.opengl.GL11.*;

/**
 * Container that expands and collapses to show a few items.
 */
@SuppressWarnings("unused")
public class DrumContainerView extends ViewGroup {

	/**
	 * The same object as parent, cast once in the constructor. A parent that is not a ScrollView
	 * fails there with ClassCastException.
	 */
	private ScrollView scrollParent;
	private boolean expanded = false;
	private boolean animating = false;
	private String boolText = "on";

	private SimpleText onoff;

	private boolean doneInitializing = false;
	private SimpleButton trigger;

	/**
	 * Public and mutable. currentSize takes smallSize's initial value at construction, so its
	 * declaration must stay below these.
	 */
	public int largeSize = 210;
	public int smallSize = 45;
	private int currentSize = smallSize;
	private String text = "";
	
	private Action action = null;
	private int paramNr = -1;
	
	/**
	 * Start of the current frame interval. It is reset at each animation start and after each
	 * animated frame, so deltas measure the time since the previous frame.
	 */
	private long time = System.currentTimeMillis();
	/**
	 * Pixels per millisecond: 20 ms between frames moves 14 px.
	 */
	private static final float animationspeed = 0.7f;
	private int beginTransitionY;
	private int transitionTo;
	
	
	public DrumContainerView(View Parent, int X, int Y, String Text) {
		super(Parent, X, Y, 240, 45);
		this.scrollParent = (ScrollView) Parent;
		
		this.text=Text;
		init();
	}
	
	public void setParamNr(int nr){
		paramNr=nr;
	}
	
	public void setAction(Action newAction){
		action=newAction;
	}
	
	public boolean getExpanded(){
		return expanded;
	}
	
	/**
	 * Boolean.parseBoolean treats only "true", in any case, as true, and any other text collapses
	 * the panel. A change is applied without animation but is still sent to the device.
	 */
	public void updateExpanded(String input) {
		if(input==null) return;
		try{
			boolean parsed=Boolean.parseBoolean(input);
			if(parsed!=expanded) setExpanded(parsed, false);
		} catch(NumberFormatException e){}		
	}
	
	public void setExpanded(boolean shouldExpand, boolean animated){
		if(shouldExpand) expand(animated);
		else 			collapse(animated);
	}
	
	public void expand(boolean animated) {
		// Nothing happens if the panel is already expanded, so repeated calls send nothing.
		if(!expanded){
			expanded = true;
			sendToDevice(true, paramNr, (byte)(expanded?1:0));				
			if (animated) {
				for (View v : children)
					v.setActive(false);
				animating = true;
				((ScrollView)parent).setScrollEnabled(false);
				time = System.currentTimeMillis();
			} else {
				currentSize = largeSize;

				// Keeps y + height fixed: from y = 100 and height 45 the view goes to y = -65 and
				// height 210, still ending at 145. The header and label move by 165 to keep their
				// absolute place.
				setXY(x, (int) (y + viewHeight - largeSize));
				setSize((int) viewWidth, largeSize);

				onoff.setXY(onoff.x, onoff.y + largeSize - smallSize);
				
				trigger.setXY(trigger.x, trigger.y + largeSize-smallSize);

				scrollParent.reset(doneInitializing);
			}
			onoff.setText("on");
			onoff.setColor(new Color(0.36f,0.64f,0.40f));
		}
	}
	
	public void collapse(boolean animated) {
		// Mirrors expand with the opposite shifts, returning y + height and the header to the same
		// positions.
		if(expanded) {
			expanded = false;
			sendToDevice(true, paramNr, (byte)(expanded?1:0));				
			if (animated) {
				for (View v : children)
					v.setActive(false);
				animating = true;
				((ScrollView)parent).setScrollEnabled(false);
				time = System.currentTimeMillis();
			} else {
				currentSize = smallSize;
	
				setXY(x, (int) (y + viewHeight - smallSize));
				setSize((int) viewWidth, smallSize);
	
				onoff.setXY(onoff.x, onoff.y - largeSize + smallSize);
				
				trigger.setXY(trigger.x, trigger.y - largeSize + smallSize);
	
				scrollParent.reset(doneInitializing);
			}
			onoff.setText("off");
			onoff.setColor(new Color(0.82f,0.30f,0.24f));
		}
	}

	public void setDoneInitializing(boolean ready) {
		doneInitializing = ready;
	}
	
	private boolean transitioning = false;
	/**
	 * Starts a timed move of y to the target, which draw carries out. Children stay active and
	 * only parent scrolling is disabled until the target is reached.
	 */
	public void transitionTo(int y){
		beginTransitionY=this.y;
		transitionTo=y;
		transitioning=true;
		time = System.currentTimeMillis();
		((ScrollView)parent).setScrollEnabled(false);
	}

	private void init() {
		trigger = new SimpleButton(this, 0, 0, text, 0);
		trigger.setDrawBorder(true);
		trigger.setActive(true);
		trigger.setColor(new Color(1f));
		trigger.setSelectedColor(new Color(1f,1f,1f));
		trigger.setSize(DrawElements.ttf16);
		trigger.setDescription(text.toLowerCase(), "Turn this direction on or off.");
		
		// Label at (228, 20). expand and collapse rewrite its text and colour.
		onoff = new SimpleText(this, (int) (viewWidth - 12), 20, boolText);
		onoff.setSize(DrawElements.ttf16);
		onoff.setAlign(1);

		final ScrollView scrollView = (ScrollView)parent;
		Action triggerAction = new Action() {
            @Override
            public void onTrigger() {
            	System.out.println("Click on trigger");
            	// Clicks are dropped during this view's animations and whenever the shared scroll
            	// view has scrolling disabled.
            	if (!animating && !transitioning && scrollView.getScrollEnabled()) {
            		if(!expanded) {
            			expand(true);
            		} else {
            			collapse(true);
            		}
            	}
            	// The extra action runs on every click, even when the toggle was refused.
            	if(action!=null) action.onTrigger();
            }
        };
        trigger.setAction(triggerAction);
		addChild(trigger);
		addChild(onoff);
	}

	@Override
	public void setXY(int X, int Y) {
		super.setXY(X, Y);
		for (View child : children) {
			child.setXY(child.x, child.y);
		}
	}

	@Override
	public void draw() {
		if (getVisible()) {

			// A position transition takes priority over a size animation in the same frame.
			if (transitioning) {
				int delta = (int) ((System.currentTimeMillis() - time) * animationspeed);
				if (beginTransitionY<transitionTo) {
					// Clamped so the last step lands exactly on the target, which ends the
					// transition.
					if (y+delta >= transitionTo) {
						delta = transitionTo-y;
					}
					setXY(x, y + delta);
					if(y==transitionTo) {
						transitioning = false;
						((ScrollView)parent).setScrollEnabled(true);
					}
				} else {
					if (y-delta <= transitionTo) {
						delta = y-transitionTo;
					}
					setXY(x, y - delta);
					if(y==transitionTo) {
						transitioning = false;
						((ScrollView)parent).setScrollEnabled(true);
					}
				}
				time = System.currentTimeMillis();
			} else if (expanded && animating) {
				int delta = (int) ((System.currentTimeMillis() - time) * animationspeed);
				// Growth is capped at largeSize: with currentSize 200 and delta 14 only 10 px are
				// added.
				if (currentSize+delta > largeSize) {
					delta = largeSize-currentSize;
				}
				// y decreases by the growth while the header and label local y increase by it, so
				// y + height and their on-screen position are unchanged.
				setXY(x, y - delta);
				currentSize += delta;
				setSize((int) viewWidth, currentSize);
				trigger.setXY(trigger.x, trigger.y+delta);
				onoff.setXY(onoff.x, onoff.y+delta);
				scrollParent.reset(doneInitializing);

				if (currentSize >= largeSize) {
					animating = false;
					for (View v : children)
						v.setActive(true);

					((ScrollView)parent).setScrollEnabled(true);
				}

				time = System.currentTimeMillis();
			} else if (!expanded && animating) {
				int delta = (int) ((System.currentTimeMillis() - time) * animationspeed);
				if (currentSize-delta < smallSize) {
					delta = currentSize-smallSize;
				}

				setXY(x, y + delta);
				currentSize -= delta;
				setSize((int) viewWidth, currentSize);
				
				trigger.setXY(trigger.x, trigger.y-delta);
				onoff.setXY(onoff.x, onoff.y-delta);				
                
				scrollParent.reset(doneInitializing);

				if (currentSize <= smallSize) {
					animating = false;
					for (View v : children)
						v.setActive(true);

					((ScrollView)parent).setScrollEnabled(true);
				}

				time = System.currentTimeMillis();
			}

			// While fully collapsed only the header and label are shown. During either animation
			// all children are visible, so the content appears as the size changes.
			if (!expanded && !animating) {
				for (View v : children) {
					if (v == trigger || v == onoff) continue;
					v.setVisible(false);
				}
			} else {
				for (View v : children) {
					if (v == trigger || v ==onoff) continue;
					v.setVisible(true);
				}
			}
			trigger.draw();
			onoff.draw();
		}
		

		// Limits what super.draw() renders to a box of the view's width and its height less the
		// trigger's height plus one pixel, starting at zerozero, in GL window coordinates.
		glScissor((int)this.zerozero.x , 
				(int)this.zerozero.y, 
				(int)viewWidth, (int)viewHeight-(int)trigger.viewHeight+1);
		glEnable(GL_SCISSOR_TEST);

		super.draw();

		glDisable(GL_SCISSOR_TEST);
	}

	@Override
	public void onClick(int x, int y) {
		super.onClick(x, y);
	}

	@Override
	public void onRelease() {
		super.onRelease();
	}
	
}

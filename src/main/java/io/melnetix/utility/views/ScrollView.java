/*
 * Scrolls its children vertically by shifting each child's y, keeping the position both as a pixel
 * offset scrollPos and as a 0..1 fraction scroll over the extents bottom..top measured from the
 * children. scrollTo jumps at once, while scroll(int) only sets scrollTargetPos and draw steps
 * toward it each frame. Dragging the bar runs through onClick, which claims Utility.focus, and
 * onRelease, which frees it. With scrolling enabled, each addChild re-measures the layout and
 * jumps to the end.
 */
package io.melnetix.utility.views;

import io.melnetix.utility.Point;
import io.melnetix.utility.Utility;
import io.melnetix.utility.Utils;

import java.awt.Rectangle;
import java.util.ArrayList;

import org.lwjgl.opengl.GL11;

public class ScrollView extends View{

	private float scroll = 0;
	public int scrollPos = 0;
	private int scrollTargetPos = 0;
	
	public int bottom = 100000000;
	public int top = -100000000;
	
	/**
	 * First child added; refY is its unscrolled y, the anchor reset uses to undo any shifting.
	 */
	private View refView = null;
	private int refY = -1;
	
	private Rectangle scrollBarBounds = new Rectangle();
	
	private int mouseBound = 0;
	
	private boolean scrollEnabled = true; 
	
	public void setScrollEnabled(boolean b){
		scrollEnabled = b;
	}
	
	public boolean getScrollEnabled(){
		return scrollEnabled;
	}
	
	public ScrollView(View Parent, int X, int Y, int Width, int Height) {
		super(Parent, X, Y, Width, Height);
	}
	
	public void setSize(int Width, int Height){
		super.setSize(Width, Height);
		reset(true);
	}
	
	/**
	 * With content shorter than the view, refView is set to y = Utility.HEIGHT and each other
	 * child moves by Utility.HEIGHT - refY from where it stands.
	 */
	private void fixScrollAndResize(){
		if(top - bottom < viewHeight){

			int difference = Utility.HEIGHT - refY;
			refView.setXY(refView.x, refY + difference);
			for(View child : children){
				if(child != refView){
					child.setXY(child.x, child.y + difference);
				}
			}
		}
	}
	
	public void reset(boolean scrollToMem){
		reset(scrollToMem, -1);
	}
	
	/**
	 * Jumping to fraction 0, then putting refView back at refY and moving the others by the same
	 * amount, restores the unscrolled layout, so extents are measured on it and the zeroed offsets
	 * match it; afterwards it jumps to pixel d, to the remembered fraction when d is -1, or to
	 * fraction 1 when scrollToMem is false.
	 */
	public void reset(boolean scrollToMem, int d){
		
		// Without children there is nothing to place yet
		if(scrollEnabled && refView != null){
			//remember latest scroll	
			
			float scrollmem = scroll;
			scrollTo(0.0f);
			
			int delta = refView.y - refY;
			
			refView.setXY(refView.x, refY);

			for(View child : children){
				if(child != refView){
					child.setXY(child.x, child.y - delta);
				}
			}
			
			getTopBottomViews();
			scroll = 0;
			scrollPos = 0;
			scrollTargetPos = 0;
			
			if(scrollToMem){
				if(d != -1){
					scrollTo(d);
				}else{
					scrollTo(scrollmem);
				}

			}else{
				scrollTo(1.0f);
			}
			fixScrollAndResize();
		}
	}
	
	/**
	 * Pixel jump, not clamped: with bottom 0, top 1000 and viewHeight 400 the range is 600, so d =
	 * 300 shifts the children by scrollPos - 300 and gives scroll 0.5.
	 */
	public void scrollTo(int d){
		if(scrollEnabled){
			int rangeToScrollOn = (int) (top - bottom - viewHeight);

			if(top - bottom > viewHeight){
				if(rangeToScrollOn >= 0){
					
					System.out.println("Scroll to: " + d);
					
					int scrollNeeded = scrollPos - d;
					scrollPos = d;
					scrollTargetPos = scrollPos;
					
					for(View v : children){
						v.setXY(v.x, v.y + scrollNeeded);
					}
				}
			}
			scroll = rangeToScrollOn > 0 ? (float)(d - bottom) / rangeToScrollOn : 0;
		}
	}
	
	public void scrollTo(float f){
		if(scrollEnabled){
			if(f > 1) f = 1.0f;
			if(f < 0) f = 0.0f;
			
			if(top - bottom > viewHeight){
				int rangeToScrollOn = (int) (top - bottom - viewHeight);
				
				if(rangeToScrollOn >= 0){
											
					// With range 600 and bottom -50, f = 0.5 maps to offset 250.
					int scrollTo = (int) (f * rangeToScrollOn) + bottom;
					
					int scrollNeeded = scrollPos - scrollTo;
					scrollPos = scrollTo;
					scrollTargetPos = scrollPos;
					
					for(View v : children){
						v.setXY(v.x, v.y + scrollNeeded);
					}
					
				}

			}			
			
			scroll = f;
			
		}	
	}
	
	public int scrollstep = 10;
	
	/**
	 * From offset 0 to target 25 with scrollstep 10, successive calls give 10, 20, 25.
	 */
	public void animateScroll(){
		if(scrollPos != scrollTargetPos){
			if(top - bottom > viewHeight){
				int rangeToScrollOn = (int) (top - bottom - viewHeight);
				
				if(rangeToScrollOn >= 0){
					
					// The children move by as much as scrollPos does, also on a last, shorter step
					int delta = scrollPos;
					if(scrollPos < scrollTargetPos){
						if(scrollPos + scrollstep >= scrollTargetPos){
							scrollPos = scrollTargetPos;							
						}else{
							scrollPos += scrollstep;
						}
						delta -= scrollPos;
					}else{
						if(scrollPos - scrollstep <= scrollTargetPos){
							scrollPos = scrollTargetPos;
						}else{
							scrollPos -= scrollstep;
						}
						delta -= scrollPos;
					}
					
					for(View v : children){
						v.setXY(v.x, v.y + delta);
					}
					scroll = (float)(scrollPos - bottom) / rangeToScrollOn;

				}
				fixScrollAndResize();
			}
		}
	}
	
	private void drawScrollBar(){
		
		int size = 200;
		int halfSize = size / 2;
		
		// The 200 px bar's middle runs from 100 at scroll 0 to viewHeight - 100 at scroll 1;
		// viewHeight 400 and scroll 0.5 give 250.
		int midPoint = (int)((viewHeight - size) * scroll) + halfSize;
		
		int barWidth = 10;
		
		GL11.glColor3f(0.2f, 0.2f, 0.2f);
		GL11.glBegin(GL11.GL_QUADS);
		//Top-right Corner
		GL11.glVertex2f(zerozero.x + viewWidth , zerozero.y + midPoint - halfSize);
		GL11.glVertex2f(zerozero.x + viewWidth , zerozero.y + midPoint + halfSize);
		GL11.glVertex2f(zerozero.x + viewWidth -barWidth , zerozero.y + midPoint + halfSize);
		GL11.glVertex2f(zerozero.x + viewWidth -barWidth , zerozero.y + midPoint - halfSize);
		GL11.glEnd();
		
		// Kept without the zerozero offset that the vertices use.
		scrollBarBounds.setBounds((int)(viewWidth -barWidth), midPoint-halfSize, barWidth, size);
		
	}
	
	private int initYPos = 0;
	private float initScrollF = 0;
	
	
	private void placeScrollBar(int y){
		
		float barSize = 200.0f;
		float barRange = viewHeight - barSize;		
		
		float scrollRange = top - bottom - viewHeight;
		
		int delta = initYPos - y;
		float deltaScaled = delta / (barRange / scrollRange);

		// The two scrollRange factors cancel, leaving initScrollF - delta / barRange: with
		// viewHeight 400 the bar travels 200 px, so y growing by 50 raises the fraction by 0.25.
		scrollTo(initScrollF - deltaScaled / scrollRange);
		
	}

	/**
	 * The upper clamp is checked last, so it wins when the content is shorter than the view.
	 */
	public void scroll(int d){
		if(scrollEnabled){
			if(d != 0){
				scrollTargetPos = scrollPos + d;
				if(scrollTargetPos <= bottom){
					scrollTargetPos = bottom;
				}
				if(scrollTargetPos >= top - viewHeight){
					scrollTargetPos = top - (int)viewHeight;
				}
			}
		}
	}
	
	public void addChild(View v){
		
		if(refView == null){
			refView = v;
			refY = v.y;
		}
		
		super.addChild(v);
		
		reset(false);
	}
	
	
	/**
	 * bottom is capped so it never exceeds 0.
	 */
	private void getTopBottomViews(){
		bottom = 1000000000;
		top = -100000000;
		for(View v : children){
			if(v.y < bottom){
				bottom = v.y;
			}
			if(v.y + v.viewHeight > top){
				top = (int) (v.y + v.viewHeight);
			}
		}
		if(bottom > 0) bottom = 0;
	}
	
	@Override
	public void draw(){
		if(getVisible()){
			
			GL11.glScissor((int)(zerozero.x), (int)(zerozero.y), (int)(viewWidth), (int)(viewHeight));
			GL11.glEnable(GL11.GL_SCISSOR_TEST);
			
			// Stepping before the children draw lets them render at this frame's position.
			animateScroll();		
			
			for(View v : children){
				v.draw();
			}
			
			if(top - bottom > viewHeight){
				drawScrollBar();
			}
			
			GL11.glDisable(GL11.GL_SCISSOR_TEST);
			
		}
	}
	
	private ArrayList<View> onClickList = new ArrayList<View>();
	
	@Override
	public void onClick(int x, int y) {
		
		if(getActive() && getVisible()){
			
			if(mouseBound == 0){
				//grab scroll bar
				if(scrollBarBounds.contains(x, y) && Utility.focus == -1){
					
					initYPos = y;
					initScrollF = scroll;
					mouseBound = 1;
					
				}else{
					Point relative;
					for(View v : children){
						
						if(v.bounds.contains(x, y) || Utility.focus != -1){
					
							relative = Utils.AbsRel(v, new Point(x,y));
							
							v.onClick((int)relative.x, (int)relative.y);
							if(!(onClickList.contains(v))) onClickList.add(v);
						}
					}
				}	
			}
			if(mouseBound == 1){
				Utility.focus = ID;
				placeScrollBar(y);
			}	
		}	
	}
	
	@Override
	public void onRelease() {
		
		if(getActive() && getVisible()){
			
			// Entries are added on click and not removed in this class.
			for(View v : onClickList){
				v.onRelease();
			}
			
			if(mouseBound == 1){
				mouseBound = 0;
				Utility.focus = -1;
			}
		}
		
	}
	
}

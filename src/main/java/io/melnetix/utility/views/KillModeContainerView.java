/*
 * Extends OptionView with four option buttons plus a numeric duration box. The first button
 * depends on the inf flag: it is a style-5 button at index 0, or a style-16 "endless" button at
 * index 4 with a description. Nothing here passes the box to addChild, so draw, setXY, setOnline
 * and onClick each forward to it by hand after the superclass call.
 */
package io.melnetix.utility.views;

import io.melnetix.utility.Point;
import io.melnetix.utility.Utility;
import io.melnetix.utility.Utils;

public class KillModeContainerView extends OptionView {
	
	private SelectorPartView box;	//For the duration
	private boolean infOption;
	
	private SimpleButton opt1;
	
	public KillModeContainerView(View Parent, int X, int Y, String Title, boolean inf) {
		super(Parent, X, Y, Title);
		this.infOption = inf;
		init();
	}

	
	private void init() {
		if(!infOption){
			opt1 = new SimpleButton(this, 0, 0, "", 5);
			super.addOption(opt1, 0);
		} else {
			opt1 = new SimpleButton(this, 0, 0, "", 16);
			super.addOption(opt1, 4);
			opt1.setDescription("endless", "The controller will hold on\nto the last value when\nmoving your hand out of\nthe beam.");
		}
		SimpleButton opt2 = new SimpleButton(this, 0, 0, "", 6);
		super.addOption(opt2, 1);
		SimpleButton opt3 = new SimpleButton(this, 0, 0, "", 7);
		super.addOption(opt3, 2);
		SimpleButton opt4 = new SimpleButton(this, 0, 0, "", 8);
		super.addOption(opt4, 3);
		
		// A box (to put the duration in)
		Utils.viewID++;
		
		// The box allows 0 to 9999, which fits its maximum length of 4 characters, and steps by
		// 100 with a device ratio of 100.
		box = new SelectorPartView(this, 0, 45);
		box.setMaxLength(4);
		box.setValue(0);
		box.setMode(true);
		box.setMinMax(0, 9999);
		
		box.setStep(100);					//This one belongs to the duration
		box.setDeviceUtilityRatio(100);
		
		// Option index 0 starts selected.
		super.setSelected(0);
	}

	
	// M E T H O D S
	public void setOnline(boolean o){
		super.setOnline(o);
		box.setOnline(o);
	}
	
	public void setBoxParamNr(int s){
		box.setParamNr(s);
	}
	
	public void updateDuration(String input){
		box.updateValue(input);
	}
	
	public void setDuration(int d){
		box.setValue(d);
	}
	
	public void setDurMinMax(int min, int max){
		box.setMinMax(min, max);
	}
	
	public int getDuration(){
		return box.getValue();
	}
	
	@Override
	public void draw(){
		super.draw();
		
		if(this.getVisible()){
			box.draw();
		}
		
	}
	
	@Override
	public void setXY(int X, int Y){
		// The box position is read before the move and re-applied afterwards, so the box keeps its
		// offset inside this view.
		int boxX = box.x;
		int boxY = box.y;
		
		super.setXY(X, Y);
		
		box.setXY(boxX, boxY);
	}
	
	
	// Onclick
	@Override
	public void onClick(int x, int y){
		super.onClick(x, y);
		
		//Pass the click on to the duration box
		Point relative;
		// While Utility.focus is not -1, the box gets the click regardless of position. It is then
		// added once to the inherited onClickList.
		if(this.getActive() && this.getVisible()){
			if(box.bounds.contains(x, y) || Utility.focus != -1){
				relative = Utils.AbsRel(box, new Point(x, y));
				box.onClick((int)relative.x, (int)relative.y);
				if(!onClickList.contains(box)){
					onClickList.add(box);
				}
			}
		}
	}
}

/*
 * A 240x45 labelled selector that holds an integer value, shows it in a TextBox child either as a
 * note name or as a number, and changes it by vertical dragging. A press inside the view claims
 * Utility.focus, commits any typed text through resetValue and records the start value; later
 * onClick calls feed dragNote, which turns vertical distance into a stepped change. onRelease
 * either keeps focus for the box when the release lands inside, or commits the value and passes
 * value / deviceUtilityRatio to sendToDevice under paramNr. intToNote and noteToInt convert
 * between the two display forms.
 */
package io.melnetix.utility.views;

import io.melnetix.utility.DrawElements;
import io.melnetix.utility.Point;
import io.melnetix.utility.TrueTypeFont;
import io.melnetix.utility.Utility;
import io.melnetix.utility.Utils;

import org.lwjgl.opengl.GL11;

public class SelectorView extends View {

	boolean mode = false; // false = note mode , true = val mode 
	int value = 36;
	
	TrueTypeFont trueTypeFont;
	
	/**
	 * Field initializers run after the View constructor, so these use the 240x45 size and give 120
	 * and 22.5.
	 */
	float centerX = viewWidth / 2.0f;
	float centerY = viewHeight / 2.0f;
	
	/**
	 * With a height of 45 the border spans centerY ± 22.5, the whole view height.
	 */
	float activeRange = 45;
	float halfActiveRange = activeRange / 2;
	
	TextBox box;
	String title;
	
	int mouseBound = 0;
	
	private int paramNr = -1;
	
	private int step = 1;
	
	private int deviceUtilityRatio = 1;
	
	/**
	 * setValue and resetValue always check these bounds; dragNote does only once setMinMax has set
	 * minmaxSet.
	 */
	private int minValue = -1000000;
	private int maxValue = 1000000;
	
	boolean minmaxSet = false;

	public SelectorView(View Parent, int X, int Y, String Title) {
		
		super(Parent, X, Y, 240, 45);
		
		title = Title;
		
		initText();
		
		box = new TextBox(this, 220, 10, ID);
		box.setMaxLength(3);
		addChild(box);
	
	}
	
	public void setMaxLength(int i){
		box.setMaxLength(i);
	}
	
	public void setStep(int i){
		step = i;
	}
		
	public void setStyle(int s){
		
		box.setStyle(s);
		
	}
	
	private void initText(){
		trueTypeFont = DrawElements.ttf16;
	}
	
	public void setParamNr(int nr){
		paramNr = nr;
	}
	
	public void setMinMax(int min, int max){
		minValue = min;
		maxValue = max;
		minmaxSet = true;
	}
		
	public void setMode(boolean b){
		mode = b;
		
		if(!mode){
			box.setText(intToNote(value));			
		}else{
			box.setText(value + "");
		}
	}
	
	public void setValue(int v){
		
		if(v >= minValue && v <= maxValue){
			
			value = v;
			
			if(mode){
				box.setText(value + "");
			}else{
				box.setText(intToNote(value));
			}
			
		}
	}
	
	public int getValue(){
		return value;
	}
	
	
	private void drawText(){
		
		GL11.glEnable(GL11.GL_TEXTURE_2D);

        Utils.ColorGray();
		
		trueTypeFont.drawString(zerozero.x + 15, zerozero.y + centerY - 10, title, 1.0f, 1.0f, 0);
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		
	}
	
	/**
	 * Adding 1200 keeps inputs down to -1200 non-negative for % and /, and the octave is shifted
	 * back by 100; with the 24, 36 reads as C1: 36 + 1200 - 24 = 1212, 1212 % 12 = 0 gives C, 1212
	 * / 12 - 100 = 1. Likewise 0 gives C-2.
	 */
	private String intToNote(int i){
		
		i+=1200;//to ignore negative
		i-=24;
		
		String toReturn = "";

		switch(i % 12){
		
			case 0:
				toReturn += "C";
				break;
			case 1:
				toReturn += "C#";
				break;
			case 2:
				toReturn += "D";
				break;
			case 3:
				toReturn += "D#";
				break;
			case 4:
				toReturn += "E";
				break;
			case 5:
				toReturn += "F";
				break;
			case 6:
				toReturn += "F#";
				break;
			case 7:
				toReturn += "G";
				break;
			case 8:
				toReturn += "G#";
				break;
			case 9:
				toReturn += "A";
				break;
			case 10:
				toReturn += "A#";
				break;
			case 11:
				toReturn += "B";
				break;
		}
		
		toReturn += (int)(Math.floor(i / 12)-100);
		
		return toReturn;
	}
	
	/**
	 * Inverse of intToNote, case-insensitive: "C1" gives 1*12 + 0 + 24 = 36. Text under two
	 * characters, an unknown name, or an octave that does not parse, such as "C#" with nothing
	 * after, returns oldValue.
	 */
	private int noteToInt(String i, int oldValue){
		
		if(i.length() < 2){
			return oldValue;
		}
		
		String forSwitch = "";
		String octave = "";
		
		if(i.substring(1, 2).equals("#") == false){
			forSwitch = i.substring(0, 1);
			octave = i.substring(1, i.length());
		}else{
			forSwitch = i.substring(0, 2);
			octave = i.substring(2, i.length());
		}
		
		int add = -1;

		String s = forSwitch.toLowerCase();
		
		if(s.equals("c")){
			add = 0;
		}else if(s.equals("c#")){
			add = 1;
		}else if(s.equals("d")){
			add = 2;
		}else if(s.equals("d#")){
			add = 3;
		}else if(s.equals("e")){
			add = 4;
		}else if(s.equals("f")){
			add = 5;
		}else if(s.equals("f#")){
			add = 6;
		}else if(s.equals("g")){
			add = 7;
		}else if(s.equals("g#")){
			add = 8;
		}else if(s.equals("a")){
			add = 9;
		}else if(s.equals("a#")){
			add = 10;
		}else if(s.equals("b")){
			add = 11;
		}else{
			return oldValue;
		}
		
		
		try{
			int octaveInt = Integer.parseInt(octave);
			
			return octaveInt*12 + add + 24;	
			
		}catch(NumberFormatException e){
			
			return oldValue;			
			
		}
		
	}
	
	
	public boolean isInteger( String input ){
	    return isInteger(input, 10);
	}

	/**
	 * A single leading minus is allowed; empty input or a lone "-" is rejected.
	 */
	public boolean isInteger( String input, int radix ){
	    if(input.isEmpty()) return false;

	    for(int i = 0; i < input.length(); i++){
	        if(i == 0 && input.charAt(i) == '-'){
	            if(input.length() == 1) return false;
	            else continue;
	        }

	        if(Character.digit(input.charAt(i),radix) < 0) return false;
	    }

	    return true;
	}
	
	/**
	 * Distance from the press point beyond a 20 px dead zone becomes one unit per 10 px, truncated
	 * toward zero and scaled by step, then subtracted from beginNote. y falling by 55 gives (55 -
	 * 20) / 10 = 3, so the value drops by 3 steps; y rising by 45 gives -25 / 10 = -2, raising it
	 * by 2 steps.
	 */
	private void dragNote(int x, int y){

		int minimalMovement = 20;
		
		int delta = beginMouseY - y;
		
		if(Math.abs(delta) > minimalMovement){
			int change = (delta - (int) Math.signum(delta)*minimalMovement) / 10;
			change *= step;
			
			int temp;
			
			// Without setMinMax the dragged value is unbounded.
			if(minmaxSet == false){
				temp = beginNote - change;
			}else{
				if(beginNote - change <= minValue){
					temp = minValue;
				}else{
					if(beginNote - change >= maxValue){
						temp = maxValue;
					}else{
						temp = beginNote - change;
					}
					
				}
				
			}
			
			String s;
			
			if(mode){
				s = temp + "";
			}else{
				s =  intToNote(temp) + "";
			}
			
			box.setText(s);
			value = temp;
		}		
	}
	
	@Override
	public void draw(){
		
		if(getVisible()){
			
			int borderWidth = 2;
			int cornerSize = 6;
			
			GL11.glColor3f(0.13f, 0.13f, 0.13f);
			GL11.glBegin(GL11.GL_QUADS);
			
			//Middle Left Border
			GL11.glVertex2f(zerozero.x, zerozero.y + centerY - halfActiveRange);
			GL11.glVertex2f(zerozero.x, zerozero.y + centerY + halfActiveRange);
			GL11.glVertex2f(zerozero.x + borderWidth, zerozero.y + centerY + halfActiveRange);
			GL11.glVertex2f(zerozero.x + borderWidth, zerozero.y + centerY - halfActiveRange);
			
			//Bottom Border
			GL11.glVertex2f(zerozero.x, zerozero.y + centerY + halfActiveRange);
			GL11.glVertex2f(zerozero.x, zerozero.y + centerY + halfActiveRange + borderWidth);
			GL11.glVertex2f(zerozero.x + viewWidth, zerozero.y + centerY + halfActiveRange + borderWidth);
			GL11.glVertex2f(zerozero.x + viewWidth, zerozero.y + centerY + halfActiveRange);
			
			//Middle-right bottom rising border
			GL11.glVertex2f(zerozero.x + viewWidth - cornerSize, zerozero.y + centerY - halfActiveRange);
			GL11.glVertex2f(zerozero.x + viewWidth - cornerSize, zerozero.y + borderWidth + centerY - halfActiveRange);
			GL11.glVertex2f(zerozero.x + viewWidth, zerozero.y + borderWidth + centerY - halfActiveRange);
			GL11.glVertex2f(zerozero.x + viewWidth, zerozero.y + centerY - halfActiveRange);
			
			//Right Border
			GL11.glVertex2f(zerozero.x + viewWidth, zerozero.y + centerY - halfActiveRange);
			GL11.glVertex2f(zerozero.x + viewWidth, zerozero.y + cornerSize + borderWidth + centerY - halfActiveRange);
			GL11.glVertex2f(zerozero.x + viewWidth + borderWidth, zerozero.y + cornerSize + borderWidth + centerY - halfActiveRange);
			GL11.glVertex2f(zerozero.x + viewWidth + borderWidth, zerozero.y + centerY - halfActiveRange);
			
			GL11.glEnd();
			
			for(View v : children){
				
				v.draw();
				
			}
			
			drawText();
			
		}
		
	}
		
	/**
	 * Each child gets its own unchanged x and y again, so its setXY runs against this view's new
	 * position.
	 */
	public void setXY(int X, int Y){
		super.setXY(X, Y);
		for(View child : children){		
			child.setXY(child.x, child.y);
		}
	}
	
	int beginMouseX, beginMouseY, latestMouseX, latestMouseY;
	int beginNote;
	
	@Override
	public void onClick(int x, int y){
		
		if(getVisible() && getActive()){
			
			Point relative2;
			// The box sees every click, before any drag handling.
			relative2 = Utils.AbsRel(box, new Point(x,y));
			box.onClick((int)relative2.x, (int)relative2.y);
				
			if(mouseBound == 0 && Utility.focus == -1){
				
				latestMouseY = y;
				latestMouseX = x;
				
				Point relative3 = Utils.RelAbs(this, new Point(x, y));
				
				if(bounds.contains((int)relative3.x, (int)relative3.y)){
					if(Utility.focus == -1){
					
						beginMouseY = y;
						beginMouseX = x;
						mouseBound = 1;
						Utility.focus = ID;
						
						// Committing the typed text first makes the drag start from what the box
						// shows.
						resetValue();
						beginNote = value;
										
					}
				}
			}
			
			
			// While this view holds focus without a drag, as after an inside release, clicks only
			// move the reference points.
			if(mouseBound == 0 && Utility.focus == ID){
				beginMouseY = y;
				beginMouseX = x;
				
				latestMouseY = y;
				latestMouseX = x;
			}
			
			// On the press that starts a drag, y equals beginMouseY, which lies in the dead zone,
			// so the value does not change yet.
			if(mouseBound == 1){
				
				latestMouseY = y;
				latestMouseX = x;
				
				if(Utility.focus == ID) dragNote(x, y);
			}
		}
		
	}
	
	
	/**
	 * In number mode, unparseable text keeps the old value, and integer division rounds toward
	 * zero to a multiple of step before clamping, so with step 5, 37 becomes 35 and -37 becomes
	 * -35. Note mode falls back to the old value on bad text and is not clamped. Either way the
	 * box is rewritten in canonical form.
	 */
	private void resetValue(){
		
		if(mode){
						
			if(!box.getText().equals("")){		
				
				try{
					value = Integer.parseInt(box.getText());
				}catch(NumberFormatException e){
					//nothing happens
				}
				
				value /= step;
				value *= step;
				
				System.out.println("value: " + value + "original " + box.getText());
				
				if(value > maxValue){
					value = maxValue;
				}
				if(value < minValue){
					value = minValue;
				}
				
				box.setText(value+"");
			}else{
				box.setText(value + "");
			}			
		}else{
			
			if(!box.getText().equals("")){				
				value = noteToInt(box.getText(), value);	
				box.setText(intToNote(value));
			}else{
				box.setText(intToNote(value));
			}
		}
		
	}
	
	/**
	 * Only a parseable value different from the current one is applied and echoed to the device;
	 * setValue drops values outside the bounds.
	 */
	public void updateValue(String input){
		
		if(input != null){
			
			try{
				int value = Integer.parseInt(input);
				
				if(value != this.value){
					setValue(value);
					//feedback:
					sendToDevice(true, paramNr, (this.value / deviceUtilityRatio));		
				}
				
			}catch(NumberFormatException exception){
				return;
			}
		}else{
			System.out.println("null");
		}
	}
	
	public void setDeviceUtilityRatio(int r){
		deviceUtilityRatio = r;
	}
	
	/**
	 * When true, the next release commits even inside the bounds, and the flag is cleared then.
	 */
	public boolean releaseFromBox = false;
	
	@Override
	public void onRelease() {
		
		
		if(getVisible() && getActive() && Utility.focus == ID){
			
			// The last pointer position plus this view's x and y is tested against bounds; a
			// release inside keeps Utility.focus with the box, otherwise the value is committed,
			// sent and focus freed.
			if(bounds.contains(latestMouseX + x, latestMouseY + y) && releaseFromBox == false){
				
				System.out.println("Contains, remain focus");
				
				box.onClicked();
				box.latestClick.x = -1;
				box.latestClick.y = -1;
				
				mouseBound = 0;
			}else{
				
				releaseFromBox = false;
				
				resetValue();
				
				// Integer division: value 127 with ratio 2 sends 63.
				sendToDevice(true, paramNr, (value / deviceUtilityRatio));
				
				//Lose focus
				box.onClicked();
				box.latestClick.x = -1;
				box.latestClick.y = -1;

				mouseBound = 0;
				Utility.focus = -1;
			}
		}
	}
}

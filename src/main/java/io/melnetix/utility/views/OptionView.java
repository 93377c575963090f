/*
 * Draws a titled panel holding a row of labelled option buttons, each mapped to an int value in
 * options, and tracks which one is selected. Clicking an option deselects the others and hands
 * paramNr and that option's value to sendToDevice. It then runs the optional external Action. The
 * setSelected and setSelectedValue overloads change the selection without firing the Action, and
 * only updateSelectedValue also sends. initNoteBonusBool adds a hidden chromatic toggle and
 * start-note selector, which are shown for value 2 on click or the label "notes" otherwise; it
 * must run before the last addOption call so the button layout counts them. transitionTo starts a
 * vertical slide that draw advances each frame while the parent ScrollView cannot scroll.
 */
package io.melnetix.utility.views;

import io.melnetix.utility.Action;
import io.melnetix.utility.DrawElements;
import io.melnetix.utility.Point;
import io.melnetix.utility.TrueTypeFont;
import io.melnetix.utility.Utility;
import io.melnetix.utility.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import static org.lwjgl.opengl.GL11.*;

public class OptionView extends View
{
    //use HashMap (SimpleButton, int) to use setSelected(SimpleButton) method
    HashMap<SimpleButton, Integer> options = new HashMap<>();
    /**
     * Children that received a click, each recorded once, so onRelease can reach every one of
     * them.
     */
    ArrayList<View> onClickList;
    String title;
    TrueTypeFont trueTypeFont;
    
    /// chromatic
    boolean chromaticBoolean = false;
    /**
     * Created only by initNoteBonusBool and null until then, so setChromaticBoolean needs that
     * call first.
     */
    BooleanView chromatic = null;
    /// start note
    boolean startNoteBoolean = false;
    /**
     * Created only by initNoteBonusBool and null until then, so setStartNoteValue needs that call
     * first.
     */
    SelectorView startnote = null;
    /**
     * Millisecond timestamp of the last animation step; draw measures elapsed time against it.
     */
    private long time;
    /**
     * Slide speed in y units per millisecond: 20 ms between frames moves 20 * 0.7 = 14 units.
     */
    private final float animationspeed = 0.7f;
    private Action action = null;
    /**
     * Parameter number passed to sendToDevice with every option value; it stays -1 until
     * setParamNr is called.
     */
    private int paramNr = -1;

    public OptionView(View Parent, int X, int Y,  String Title)
    {
        // The panel is 240 wide and 90 high, and initNoteBonusBool adds 120 to the height.
        // children is replaced here with a fresh list before any option is added.
        super(Parent, X, Y, 240, 90); //default height
        time = System.currentTimeMillis();
        onClickList = new ArrayList<>();
        title = Title;
        children = new ArrayList<>();
        initText();

    }
    
    public void setParamNr(int paramNr){
    	this.paramNr = paramNr;
    }
    
    public void setChromaticParamNr(int paramNr){
    	if (chromatic != null){
    		chromatic.setParamNr(paramNr);
    	}
    }
    
    public void setChromaticBoolean(boolean value){
    	chromatic.setBool(value);
    }
    
    public void setAction(Action action){
    	this.action = action;
    }
    
    public void initNoteBonusBool(){
    	chromaticBoolean = true;
    	chromatic = new BooleanView(this, 0, 60, "Chromatic");
    	chromatic.setBool(true);
    	chromatic.setVisible(false);
    	chromatic.setDescription("chromatic", "Activate to trigger notes\non a chromatic scale.");
    	children.add(chromatic);
    	
    	startNoteBoolean = true;
    	startnote = new SelectorView(this, 0, 0, "Start Note");
        startnote.setMode(false);
        startnote.setVisible(false);
        startnote.setDescription("start note", "Set the start note.");
        children.add(startnote);
        
    	// The panel grows by 120 and y shifts by -120 to make room for the two extra views; while
    	// chromaticBoolean is set, addOption places buttons at y 120 and draw offsets its frame by
    	// the same 120.
    	setSize((int)viewWidth, (int)viewHeight + 120); //adding height to compensate for chromatic bool
        setXY(x, y - 120);
    }
    
    public boolean getChromaticBoolValue(){
    	// Without initNoteBonusBool this returns false instead of reading the null chromatic
    	// field.
    	if (chromaticBoolean){
    		return chromatic.getBool();
    	}
    	return false;
    }
    
    public void setStartNoteParamNr(int paramNr){
    	if (startnote != null){
        	startnote.setParamNr(paramNr);
    	}
    }
    
    public void setStartNoteValue(int value){
    	startnote.setValue(value);
    }
    
    public int getStartNoteValue(){
    	// -1 signals that no start-note selector was created.
    	if (startNoteBoolean){
    		return startnote.getValue();
    	}
    	return -1;
    }
    
    public void addOption(String text, int value)
    {	
        // Created at 0,0; the other overload moves it once two or more buttons exist.
        SimpleButton opt = new SimpleButton(this, 0, 0, text, 0);
        opt.setColor(Utils.GrayColor());
        opt.setSelectedColor(Utils.YellowColor());
        addOption(opt, value);
    }
    
    public void addOption(SimpleButton opt, int value)
    {
        options.put(opt, value);
        opt.setTextAlign(0);
        Action optAction = new Action()
        {
            // On trigger, every child button is cleared, the SimpleButton reached through parent
            // is marked selected and underlined, and the extra views' visibility follows the
            // value.
            public void onTrigger()
            {
                for (View opt : children)
                    if (opt instanceof SimpleButton)
                    {
                        SimpleButton btn = (SimpleButton) opt;
                        btn.setSelected(false);
                        btn.setUnderlined(false);
                    }
                SimpleButton btnSelf = (SimpleButton) parent;
                btnSelf.setSelected(true);
                btnSelf.setUnderlined(true);

                //chromatic check
                if (chromaticBoolean){
                	// Value 2 reveals both extra views and any other value hides them; this test
                	// uses the value, not the label.
                	if (value == 2){
                		chromatic.setVisible(true);
                	} else {
                		chromatic.setVisible(false);
                	}
                }
                //start note selection
                if (startNoteBoolean){
                	if (value == 2){
                		startnote.setVisible(true);
                	} else {
                		startnote.setVisible(false);
                	}
                }
                
                // The device message goes out before the external Action runs.
                sendToDevice(true, paramNr, value);
                
                if (action != null){
                	action.onTrigger();
                }
            }
        };
        opt.setAction(optAction);
        opt.setSize(DrawElements.ttf16);

        // Usable row width is 240 minus 30, so 210.
        int actualWidth = 240;
        actualWidth -= 30;
        
        children.add(opt);
        int childrenAmm = children.size();
        // Subtracts the chromatic and start-note views that initNoteBonusBool adds as children,
        // leaving the number of option buttons.
        if (chromaticBoolean) childrenAmm -= 2; //since an OptionView can have 2 other Views as children
        
        int cumulativeSize = 0;
        // Buttons with empty labels add nothing to the sum.
        for (View option : children){ //get the total width of all the options together
            if (option instanceof SimpleButton)
            {
            	SimpleButton o1 = (SimpleButton) option;
            	if (o1.getText().length() == 0){
            		cumulativeSize += 0;
            		continue;
            	}
            	cumulativeSize += o1.getTextWidth();
            }
        }

        // With a single button no layout runs, and the button stays where it was created.
        if (childrenAmm > 1){
            // Remaining width is split evenly between buttons, truncated: labels 40, 50 and 60
            // wide give (210 - 150) / 2 = 30, placing buttons at x 5, 75 and 155. Labels wider
            // than 210 in total make the gap negative.
            int spaceInBetween = (actualWidth - cumulativeSize) / (childrenAmm-1);
            int optionX = 5;
            int counter = 0;
            for (View option : children)
            {
                if (option instanceof SimpleButton)
                {
                	SimpleButton o1 = (SimpleButton) option;
                	int addOptionX = o1.getTextWidth();
                	int width = o1.getTextWidth()+20;
                	
                	// An empty-labelled button gets width 80 minus 10 per earlier button and moves
                	// the next one back by counter*10 instead of forward by text width; at counter
                	// 2 it is 60 wide and shifts the next button 20 left before the gap is added.
                	if (o1.getText().length() == 0) {
                		addOptionX = 0-(counter*10);
                		width = 80-(counter*10);
                	}
                	
                	if (childrenAmm == 4 && !(o1.getText().length() == 0)){
                		System.out.println("Option: " + o1.getText() + " actualWidth: " + cumulativeSize + " optionX: " + chromaticBoolean);
                	}
                	
                	// All buttons share one row, at y 120 when the extra views exist and 0
                	// otherwise.
                	o1.setXY(optionX, (chromaticBoolean ? 120 : 0));
	                // Every button takes its height from the button just added, and its width from
	                // its label plus 20.
	                option.setSize(width, (int)opt.viewHeight);
	                optionX += addOptionX;
	                optionX += spaceInBetween;
	                ++counter;
	            }
            }
        }
    }
        
    private boolean transitioning = false;
    
    private int beginTransitionY, transitionTo;
    public void transitionTo(int targetY)
    {
        // The slide starts from the current y and resets the timer so the first frame's step
        // covers only time since this call; parent must be a ScrollView for the cast that follows.
        beginTransitionY = y;
        transitionTo = targetY;
        transitioning = true;
        time = System.currentTimeMillis();
        ((ScrollView)parent).setScrollEnabled(false); //disable scrolling while animation is in progress
    }

    public void setXY(int X, int Y)
    {
        super.setXY(X, Y);
        for (View child : children)
        {
            child.setXY(child.x, child.y);   //update bounds
        }
    }
    
    public void setOptionDesc(String opt, String descTitle, String desc)
    {
        // Every button whose label matches gets the description, so duplicate labels share it.
        for (View option : children)
        {
            if (option instanceof SimpleButton)
            {
                SimpleButton btn = (SimpleButton) option;
                if (btn.getText().equals(opt))
                    btn.setDescription(descTitle, desc);                
            }
        }
    }
    
    public void getOptionDesc(String opt)
    {
        for (View option : children)
        {
            if (option instanceof SimpleButton)
            {
                SimpleButton btn = (SimpleButton) option;
                if (btn.getText().equals(opt))
                    btn.getDescription();
            }
        }
    }
    
    public void setSelected(String s)
    {
        // Matches by label and deselects all other buttons; nothing is sent and the external
        // Action is not run.
        for (View option : children)
        {
            if (option instanceof SimpleButton)
            {
                SimpleButton btn = (SimpleButton) option;
                if (btn.getText().equals(s))
                {
                    btn.setSelected(true);
                    btn.setUnderlined(true);
                    
                    //chromatic check
                    if (chromaticBoolean){
	                    // Here visibility follows the label "notes", whereas a click decides by
	                    // value 2.
	                    if (s.equals("notes")){
	                    	chromatic.setVisible(true);
	                    } else {
	                    	chromatic.setVisible(false);
	                    }
                    }
                    
                    //start note selection, only visible if selected option is notes
                    if (startNoteBoolean){
                    	if (s.equals("notes")){
	                    	startnote.setVisible(true);
	                    } else {
	                    	startnote.setVisible(false);
	                    }
                    }
                }
                else
                {
                    btn.setSelected(false);
                    btn.setUnderlined(false);
                }
            }
        }
    }
    
    public void updateSelectedValue(String input){
    	if (input != null){
	    	try {
	    		// Non-numeric input is ignored through the catch, and null input is skipped
	    		// earlier.
	    		int value = Integer.parseInt(input);
	    		// Only a changed value is applied and sent. The send happens even when no button
	    		// maps to the value, because setSelectedValue then changes nothing.
	    		if (value != getSelectedValue()){
		    		setSelectedValue(value);
		    		sendToDevice(true, paramNr, value);
	    		}
	    	} catch (NumberFormatException e) {
	    		return;
	    	}
    	}
    }
    
    public void updateBoolValue(String input){
    	if (chromaticBoolean){
    		chromatic.updateBoolean(input);
    	}
    }
    
    public void updateStartNoteValue(String input){
    	if (startNoteBoolean){
    		startnote.updateValue(input);
    	}
    }
    
    public void setSelectedValue(int value){
    	// Scans every entry, and each match calls setSelected(SimpleButton), which clears all
    	// buttons first. If several buttons share the value, the last one reached in HashMap order
    	// stays selected.
    	Iterator it = options.entrySet().iterator();
    	while (it.hasNext()){
    		Map.Entry pair = (Map.Entry)it.next();
    		if ((int)pair.getValue() == value){
    			setSelected((SimpleButton)pair.getKey());
    		}
    	}
    }
    
    public void setSelected(SimpleButton btn)
    {
    	// Clears every child button, then selects btn, which need not be one of the children.
    	for (View v : children){
    		if (v instanceof SimpleButton){
    			SimpleButton sb = (SimpleButton)v;
    			sb.setSelected(false);
    			sb.setUnderlined(false);
    		}
    	}
    	btn.setSelected(true);
        btn.setUnderlined(true);
    	if (chromaticBoolean){
            if (btn.getText().equals("notes")){
                chromatic.setVisible(true);
            } else {
                chromatic.setVisible(false);
            }
    	}
    	if (startNoteBoolean){
            if (btn.getText().equals("notes")){
                startnote.setVisible(true);
            } else {
                startnote.setVisible(false);
            }
    	}    	
    }
    
    /**
     * The index counts only SimpleButton children in list order, skipping the chromatic and
     * start-note views; with children [chromatic, startnote, A, notes], index 1 selects "notes"
     * and shows both views.
     */
    public void setSelected(int index){
    	int counter = 0;
    	for (View v : children){
    		if (v instanceof SimpleButton){
    			SimpleButton btn = (SimpleButton)v;
    			btn.setSelected(counter == index);
    			btn.setUnderlined(counter == index);
    			if (chromaticBoolean){
	    			// Only the button at index changes the extra views' visibility, so an index
	    			// past the last button deselects every button and leaves visibility as it was.
	    			if (btn.getText().equals("notes") && counter == index){
	                	chromatic.setVisible(true);
	                } else if (counter == index) {
	                	chromatic.setVisible(false);
	                }
    			}
	    		if (startNoteBoolean){
	    			if (btn.getText().equals("notes") && counter == index){
                    	startnote.setVisible(true);
	                } else if (counter == index) {
	                	startnote.setVisible(false);
	                }
	    		}
    			++counter;
    		}
    	}
    }
    
    public String getSelected()
    {
        for (View option : children)
        {
            if (option instanceof SimpleButton)
            {
                SimpleButton btn = (SimpleButton) option;
                // The first selected button in children order wins; null is returned when none is
                // selected.
                if (btn.getSelected())
                    return btn.getText();
            }
        }
        return null;
    }
    
    public int getSelectedValue(){	    
	    for (View option : children)
	    {
	        if (option instanceof SimpleButton)
	        {
	            SimpleButton btn = (SimpleButton) option;
	            if (btn.getSelected())
	                return options.get(btn);
	        }
	    }
	    // -1 when no button is selected.
	    return -1;
    }
    
    private void initText()
    {
        trueTypeFont = DrawElements.ttf16;
    }

    private void drawText()
    {
        glEnable(GL_TEXTURE_2D);
        Utils.ColorGray();
        // The title sits 12 in from zerozero.x and 33 short of the panel height; texturing is
        // enabled only around this text draw.
        trueTypeFont.drawString(zerozero.x+12, zerozero.y+viewHeight-33, title, 1f, 1f, 0);
        glDisable(GL_TEXTURE_2D);
    }

    public void draw()
    {
    	if (getVisible()){
			if (transitioning)
        {
            // Elapsed milliseconds times 0.7, truncated: 20 ms gives 14, while 1 ms gives 0.
            int delta = (int) ((System.currentTimeMillis() - time) * animationspeed);
            // Direction is fixed by the start position; when start equals target, the else branch
            // clamps delta to 0 and ends the slide on the first frame.
            if (beginTransitionY < transitionTo)
            {
                // Clamps the final step so y lands exactly on transitionTo and the equality check
                // can end the slide.
                if (y + delta >= transitionTo) 
                	delta = transitionTo - y;
                setXY(x, y + delta);
                if (y == transitionTo)
                {
                    transitioning = false;
                    ((ScrollView)parent).setScrollEnabled(true); 
                }
            }
            else
            {
                if (y - delta <= transitionTo)
                	delta = y - transitionTo;
                setXY(x, y - delta);
                if (y == transitionTo)
                {
                    transitioning = false;
                    ((ScrollView)parent).setScrollEnabled(true); 
                }
            }
            // Resetting time makes each frame's step depend only on the time since the previous
            // frame.
            time = System.currentTimeMillis();
        }

        int borderWidth = 2;
        int cornerSize = 6;
        // While the extra views exist, the frame starts 120 in, leaving their area unframed.
        int tempy = chromaticBoolean ? 120 : 0;
        // The frame is dark gray quads: a left edge from tempy to viewHeight, a bottom edge at
        // viewHeight, a rule under the title at 45 + tempy, and a short top-right corner of
        // cornerSize plus border.
        glColor3f(.13f, .13f, .13f);
        glBegin(GL_QUADS);
            //border left
            glVertex2f(zerozero.x, zerozero.y + tempy);
            glVertex2f(zerozero.x, zerozero.y + viewHeight);
            glVertex2f(zerozero.x + borderWidth, zerozero.y + viewHeight);
            glVertex2f(zerozero.x + borderWidth, zerozero.y + tempy);

            //border bottom
            glVertex2f(zerozero.x, zerozero.y + viewHeight);
            glVertex2f(zerozero.x, zerozero.y + viewHeight + borderWidth);
            glVertex2f(zerozero.x + viewWidth, zerozero.y + viewHeight +  borderWidth);
            glVertex2f(zerozero.x + viewWidth, zerozero.y + viewHeight);

            //border under title
            glVertex2f(zerozero.x, zerozero.y + 45 + tempy);
            glVertex2f(zerozero.x, zerozero.y + 45 + borderWidth + tempy);
            glVertex2f(zerozero.x + viewWidth, zerozero.y + 45 + borderWidth + tempy);
            glVertex2f(zerozero.x + viewWidth, zerozero.y + 45 + tempy);

            //border top right
            glVertex2f(zerozero.x + viewWidth - cornerSize, zerozero.y+ tempy);
            glVertex2f(zerozero.x + viewWidth - cornerSize, zerozero.y + borderWidth + tempy);
            glVertex2f(zerozero.x + viewWidth, zerozero.y + borderWidth + tempy);
            glVertex2f(zerozero.x + viewWidth, zerozero.y + tempy);

            //border right
            glVertex2f(zerozero.x + viewWidth, zerozero.y + tempy);
            glVertex2f(zerozero.x + viewWidth, zerozero.y + cornerSize + borderWidth + tempy);
            glVertex2f(zerozero.x + viewWidth + borderWidth, zerozero.y + cornerSize + borderWidth + tempy);
            glVertex2f(zerozero.x + viewWidth + borderWidth, zerozero.y + tempy);



        glEnd();

        // Title and children are drawn after the frame so they appear on top of it.
        drawText();
        for (View opt : children) opt.draw();
    	}
    }
    
    public void onClick(int x, int y)
    {
    	if (getActive() && getVisible()){
    		// With no focus held, the click goes to every child whose bounds contain the point.
    		if (Utility.focus == -1){
		        for (View v : children)
		        {
		            if (v.bounds.contains(x, y) || Utility.focus != -1)
		            {
		                // Children receive coordinates converted by Utils.AbsRel relative to
		                // themselves.
		                Point relative = Utils.AbsRel(v, new Point(x, y));
		                v.onClick((int) relative.x, (int) relative.y);
		                if (!onClickList.contains(v)){
		                    onClickList.add(v);
		                }
		            }
		        }
    		} else {
    			// While focus is held, only the start-note selector receives clicks, whether or
    			// not the point is inside it.
    			if (startnote != null && (startnote.bounds.contains(x, y) || Utility.focus != -1)){
	                Point relative = Utils.AbsRel(startnote, new Point(x, y));
	                startnote.onClick((int) relative.x, (int) relative.y);
	                if (!onClickList.contains(startnote)){
	                    onClickList.add(startnote);
	                }
    			}
    		}
    	}
    }

    public void onRelease()
    {
    	// Release reaches only children recorded by earlier clicks, and only while the panel is
    	// active and visible.
    	if (getActive() && getVisible()){
	        for (View v : onClickList)
	        {
	            v.onRelease();
	        }
    	}
    }
}

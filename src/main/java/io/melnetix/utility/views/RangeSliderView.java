/*
 * Draws a vertical two-handle range slider with OpenGL and lets the user drag its low and high
 * handles, each holding an int between min and max. draw() paints the bar, the optional real-time
 * marker, the labels, the filled span and both handles, and drawing the handles also refreshes the
 * hit boxes that onClick tests. A press picks a handle, further onClick calls move it through
 * placeDot, and onRelease sends the final value to the device under paramNrLow or paramNrHigh.
 * Sliders added with addLink follow these moves and sends while linking is on, which a child link
 * button toggles.
 */
package io.melnetix.utility.views;

import static org.lwjgl.opengl.GL11.*;

import io.melnetix.utility.Action;
import io.melnetix.utility.Color;
import io.melnetix.utility.DrawElements;
import io.melnetix.utility.Point;
import io.melnetix.utility.TrueTypeFont;
import io.melnetix.utility.Utility;
import io.melnetix.utility.Utils;

import java.util.ArrayList;

import org.lwjgl.util.Rectangle;

/**
 * Low and high stay at least one apart whenever they are set through setPosL, setPosH, setPos or
 * placeDot.
 */
public class RangeSliderView extends View {
    /**
     * Length of the bar in pixels. Value min sits at centerY - barHeight/2 and max at centerY +
     * barHeight/2, so one step is barHeight/(max-min) pixels, 1.95 with min 0 and max 100.
     */
    private int barHeight = 195;
    private String title;
    /**
     * Field initializers run after the super constructor returns, so these read whatever viewWidth
     * and viewHeight hold at that point; the bar centre sits 15 above the view's middle.
     */
    private float centerX = viewWidth / 2;
    private float centerY = (viewHeight / 2) - 15;
    private int min;
    private int max;
    private int dotLPos = 0;
    private Rectangle dotLBounds;
    private int dotHPos = 0;
    private Rectangle dotHBounds;
    /**
     * Which handle the current press holds: 0 none, 1 high, 2 low. It stays set from the press
     * until onRelease, so a drag keeps moving the same handle.
     */
    private int mouseBound = 0;
    private boolean realTimeVisible = false;
    private float realTimePos = 0;
    private float realTimeY = 0;
    /**
     * Parameter numbers passed to sendToDevice for the low and high values; -1 until set.
     */
    private int paramNrLow = -1;
    private int paramNrHigh = -1;
    private TrueTypeFont trueTypeFont;
    private TrueTypeFont trueTypeFontSmall;
    /**
     * When true, toggling the link switches every linked slider on or off too, and drags and
     * releases reach all linked sliders whatever their own link state.
     */
    private boolean forceLink = false;

    private SimpleButton linkButton;

    private boolean linkActive = false;
    /**
     * Sliders this one drives. Links go one way, so each slider needs its own addLink calls, and a
     * slider added twice receives each update twice.
     */
    private ArrayList<RangeSliderView> linked = new ArrayList<RangeSliderView>();

    /**
     * The starting positions 55 and 65 are stored without checking Min and Max. Both hit boxes
     * start as 20 by 20 squares at the bar centre and only follow the handles once drawDot has
     * run.
     */
    public RangeSliderView(View Parent, int X, int Y, int Min, int Max, String Title) {
        super(Parent, X, Y, 240, 270);
        min = Min;
        max = Max;
        title = Title;
        dotLPos = 55;
        dotHPos = 65;

        // bounding boxes for mouse clicks
        dotLBounds = new Rectangle((int) centerX - 10, (int) centerY - 10, 20, 20);
        dotHBounds = new Rectangle((int) centerX - 10, (int) centerY - 10, 20, 20);

        initText();

        setupLinkedButton();
    }

    public void setRealTimeVisible(boolean b) {
        realTimeVisible = b;
    }

    /**
     * Stored as a float so the scaling in drawRealTimeDot is done in floating point.
     */
    public void setRealTimePos(int p) {
        realTimePos = p;
    }

    public int getLowPos() {
        return dotLPos;
    }

    public int getHighPos() {
        return dotHPos;
    }

    public void setParamNrLow(int s) {
        paramNrLow = s;
    }

    public void setParamNrHigh(int s) {
        paramNrHigh = s;
    }

    /**
     * Places a radius-7 marker on the bar at realTimePos, using the same min-to-max mapping as the
     * handles. draw calls it before the range and the handles, so those paint over it.
     */
    public void drawRealTimeDot() {
        float dotX = centerX;
        // A value outside min to max puts the marker past the bar ends, and max equal to min gives
        // a non-finite position.
        float heightOnBarL = barHeight * (realTimePos - min) / (max - min);
        float dotY = centerY - barHeight / 2 + heightOnBarL;
        if (linkActive) {
            Utils.ColorBlue();
        } else {
            Utils.ColorYellow();
        }
        glBegin(GL_TRIANGLE_FAN);
        glVertex2f(dotX + zerozero.x, dotY + zerozero.y);
        Point[] dotPoints2 = DrawElements.Circle(dotX + zerozero.x, dotY + zerozero.y, 7, 30);
        for (int i = 0; i < dotPoints2.length; i++) {
            glVertex2f(dotPoints2[i].x, dotPoints2[i].y);
        }
        glVertex2f(dotPoints2[0].x, dotPoints2[0].y);
        glEnd();
    }

    /**
     * Only the scale changes; the current positions are not re-clamped to the new range.
     */
    public void setMinMax(int mi, int ma) {
        min = mi;
        max = ma;
    }

    public void setPos(int l, int h) {
        // High is set before low as well, so a new low above the old high is not pushed below it,
        // and again after low, so a new high below the old low is not pushed above it.
        setPosH(h);
        setPosL(l);
        setPosH(h);
    }

    public void setPosL(int l) {
        // The low position is clamped to min and kept at least one below the high dot.
        if (l < min)
            dotLPos = min;
        else if (l >= dotHPos)
            dotLPos = dotHPos - 1;
        else
            dotLPos = l;
    }

    public void setPosH(int h) {
        // The high position is clamped to max and kept at least one above the low dot.
        if (h > max)
            dotHPos = max;
        else if (h <= dotLPos)
            dotHPos = dotLPos + 1;
        else
            dotHPos = h;
    }

    /**
     * Applies typed values. Each non-null string that parses to a number different from the
     * current position is clamped and sent. A parse failure on the low string returns before the
     * high string is read. The comparison uses the raw number, so a value that clamps back to the
     * current position is still sent. The cast to byte keeps the low 8 bits, so 200 is sent as
     * -56.
     */
    public void updateHighLow(String inlow, String inhigh) {
        if (inlow != null) {
            try {
                int value = Integer.parseInt(inlow);
                if (value != dotLPos) {
                    setPosL(value);
                    sendToDevice(true, paramNrLow, (byte) dotLPos);
                }
            } catch (NumberFormatException e) {

                return;
            }
        }
        if (inhigh != null) {
            try {
                int value = Integer.parseInt(inhigh);
                if (value != dotHPos) {
                    setPosH(value);
                    sendToDevice(true, paramNrHigh, (byte) dotHPos);

                }
            } catch (NumberFormatException e) {

                return;
            }
        }
    }

    private void initText() {
        trueTypeFont = DrawElements.ttf18;
        trueTypeFontSmall = DrawElements.ttf16;
    }

    /**
     * Draws the title near the bottom left and each handle's value 13 pixels above its handle,
     * high to the right of the bar and low to the left. Texturing is on only around the font
     * calls, so the shapes drawn afterwards stay untextured.
     */
    private void drawText() {
        glEnable(GL_TEXTURE_2D);
        Utils.ColorGray();
        // A null title prints as the text null because of the string concatenation.
        trueTypeFontSmall.drawString(zerozero.x + 15, zerozero.y + viewHeight - 33, title + "", 1f, 1f, 0);
        // title

        float heightOnBarL = (float) barHeight * (dotLPos - min) / (max - min);
        float dotLY = zerozero.y + centerY - barHeight / 2 + heightOnBarL;

        float heightOnBarH = (float) barHeight * (dotHPos - min) / (max - min);
        float dotHY = zerozero.y + centerY - barHeight / 2 + heightOnBarH;

        // high and low values
        String highVal = dotHPos + "";
        String lowVal = dotLPos + "";
        glColor3f(1, 1, 1);
        trueTypeFont.drawString(zerozero.x + centerX + 12, dotHY - 13, highVal, 1f, 1f, 0);
        trueTypeFont.drawString(zerozero.x + centerX - 17, dotLY - 13, lowVal, 1f, 1f, 1);

        glDisable(GL_TEXTURE_2D);
    }

    /**
     * super.setXY runs first, then the button's own x and y are passed back to it unchanged, so
     * whatever the button derives from them is computed after this view has moved.
     */
    public void setXY(int X, int Y) {
        super.setXY(X, Y);
        linkButton.setXY(linkButton.x, linkButton.y);
    }

    /**
     * Sets the flag and the button's look only. Unlike pressing the button, it neither copies
     * positions nor sends anything.
     */
    public void setLinkActive(boolean b) {
        linkActive = b;
        linkButton.setSelected(b);
    }

    public void forceLink(boolean b) {
        forceLink = b;
    }

    public void setLinkVisible(boolean b) {
        linkButton.setVisible(b);
    }

    public boolean getLinkActive() {
        return linkActive;
    }

    public void addLink(RangeSliderView view) {
        linked.add(view);
    }

    /**
     * Builds the link toggle near the view's lower right and registers it as a child. Its action
     * is the only place that copies positions from other sliders when linking turns on.
     */
    private void setupLinkedButton() {
        linkButton = new SimpleButton(this, (int) viewWidth - 50, (int) viewHeight - 42, "link", 0);
        linkButton.setSize(DrawElements.ttf16);
        // The first setSize sizes the button from the font; this call then fixes the width to 50
        // and keeps the height that resulted.
        linkButton.setSize(50, (int) linkButton.viewHeight);
        linkButton.setSelectedColor(Utils.BlueColor());
        linkButton.setColor(new Color(1f));
        linkButton.setDescription("link", "Press link to set the same\nrange values in all\nmodes.");

        Action linkAction = new Action() {
            public void onTrigger() {
                // Turning the link on takes the positions of the last linked slider that is
                // itself active. With forceLink every linked slider is switched on first, so the
                // last one in the list supplies them.
                linkActive = !linkActive;
                if (linkActive) {
                    linkButton.setSelected(true);
                    // Starts from this slider's own positions, which are kept if no linked slider
                    // is active. For example, with linked slider A active at 10 to 20 and B
                    // inactive, this slider takes 10 to 20.
                    float newPosLow = dotLPos;
                    float newPosHigh = dotHPos;

                    for (RangeSliderView view : linked) {
                        if (forceLink) view.setLinkActive(true);
                        // if set is active, get its values
                        if (view.getLinkActive()) {
                            newPosLow = view.dotLPos;
                            newPosHigh = view.dotHPos;
                        }

                    }
                    // setPos clamps against this slider's min and max, while the two sends below
                    // pass the copied values unclamped, each cast to byte.
                    setPos((int) newPosLow, (int) newPosHigh);
                    sendToDevice(true, paramNrLow, (byte) newPosLow);
                    sendToDevice(true, paramNrHigh, (byte) newPosHigh);

                } else {
                    linkButton.setSelected(false);
                    // Without forceLink, turning the link off leaves the other sliders' flags as
                    // they are.
                    if (forceLink) {
                        // turns off all links
                        for (RangeSliderView view : linked) {
                            view.setLinkActive(false);
                        }
                    }
                }
            }
        };

        linkButton.setAction(linkAction);
        addChild(linkButton);
    }

    /**
     * Draws each handle as a soft disc of radius 15 under a solid disc of radius 7, blue when
     * linked and white otherwise. It rebuilds both hit boxes from the current positions, so
     * onClick tests where the handles were last drawn; the boxes are in the view's own
     * coordinates, without the zerozero offset added to the vertices.
     */
    private void drawDot() {
        // draw 2 dots, one at high and one at low position
        float dotX = centerX;
        float heightOnBarL = (float) barHeight * (dotLPos - min) / (max - min);
        float dotLY = centerY - barHeight / 2 + heightOnBarL;
        dotLBounds = new Rectangle((int) dotX - 10, (int) dotLY - 10, 20, 20);

        float heightOnBarH = (float) barHeight * (dotHPos - min) / (max - min);
        float dotHY = centerY - barHeight / 2 + heightOnBarH;
        dotHBounds = new Rectangle((int) dotX - 10, (int) dotHY - 10, 20, 20);

        // In the shadow fan the centre vertex takes the opaque colour set here and the ring
        // vertices have alpha 0, so the shading fades to transparent at radius 15.
        glColor4f(0, 0, 0, 1);

        glBegin(GL_TRIANGLE_FAN);

        glVertex2f(dotX + zerozero.x, dotLY + zerozero.y);
        Point[] dotPoints = DrawElements.Circle(dotX + zerozero.x, dotLY + zerozero.y, 15, 30);
        float alpha = 0.0f;

        glColor4f(0 * alpha, 0 * alpha, 0 * alpha, alpha);
        for (int i = 0; i < dotPoints.length; i++) {
            glVertex2f(dotPoints[i].x, dotPoints[i].y);
        }

        // Repeating the first ring point closes the fan so no wedge is left open.
        glVertex2f(dotPoints[0].x, dotPoints[0].y);
        glEnd();
        if (linkActive) {
            Utils.ColorBlue();
        } else {
            glColor3f(1, 1, 1);
        }
        glBegin(GL_TRIANGLE_FAN);
        glVertex2f(dotX + zerozero.x, dotLY + zerozero.y);
        Point[] dotPoints2 = DrawElements.Circle(dotX + zerozero.x, dotLY + zerozero.y, 7, 30);
        for (int i = 0; i < dotPoints2.length; i++) {
            glVertex2f(dotPoints2[i].x, dotPoints2[i].y);
        }
        glVertex2f(dotPoints2[0].x, dotPoints2[0].y);
        glEnd();

        // The high handle's shadow centre uses the background colour instead of black.
        Utils.ColorBackground();
        glBegin(GL_TRIANGLE_FAN);

        glVertex2f(dotX + zerozero.x, dotHY + zerozero.y);
        dotPoints = DrawElements.Circle(dotX + zerozero.x, dotHY + zerozero.y, 15, 30);

        glColor4f(0 * alpha, 0 * alpha, 0 * alpha, alpha);
        for (int i = 0; i < dotPoints.length; i++) {
            glVertex2f(dotPoints[i].x, dotPoints[i].y);
        }

        glVertex2f(dotPoints[0].x, dotPoints[0].y);
        glEnd();
        if (linkActive) {
            Utils.ColorBlue();
        } else {
            glColor3f(1, 1, 1);
        }
        glBegin(GL_TRIANGLE_FAN);
        glVertex2f(dotX + zerozero.x, dotHY + zerozero.y);
        dotPoints2 = DrawElements.Circle(dotX + zerozero.x, dotHY + zerozero.y, 7, 30);
        for (int i = 0; i < dotPoints2.length; i++) {
            glVertex2f(dotPoints2[i].x, dotPoints2[i].y);
        }
        glVertex2f(dotPoints2[0].x, dotPoints2[0].y);
        glEnd();
    }

    /**
     * Fills the bar between the two handles with a 4-pixel-wide quad. Offsets are measured from
     * centerY; for example, with min 0, max 100 and low 50, heightOnBarL is 97.5 and barHeight / 2
     * is the integer 97, giving an offset of 0.5.
     */
    private void drawRange() {
        // draw range element
        float heightOnBarL = (float) barHeight * (dotLPos - min) / (max - min);
        float dotYL = heightOnBarL - barHeight / 2;
        float heightOnBarH = (float) barHeight * (dotHPos - min) / (max - min);
        float dotYH = heightOnBarH - barHeight / 2;

        if (linkActive) {
            Utils.ColorBlue();
        } else {
            Utils.ColorYellow();
        }

        glBegin(GL_QUADS);
        glVertex2f(zerozero.x + centerX - 2, zerozero.y + centerY + dotYL);
        glVertex2f(zerozero.x + centerX - 2, zerozero.y + centerY + dotYH);
        glVertex2f(zerozero.x + centerX + 2, zerozero.y + centerY + dotYH);
        glVertex2f(zerozero.x + centerX + 2, zerozero.y + centerY + dotYL);
        glEnd();
    }

    private void placeDot(boolean low, int x, int y) {
        setRealTimeVisible(false);
        // Converts a screen y into a slider value: y is shifted so the top of the bar is 0, then
        // scaled and min added. Worked example with min 0, max 100, barHeight 195: a click at the
        // top of the bar gives 0, at the bottom 195, so heightOnBar is 1.0 and temp is 100.
        y = y - (int) centerY + (int) (((float) barHeight / 2));
        float relativeY = y;
        float heightOnBar = relativeY / (barHeight); // float so we can do percentages
        // The product is truncated before min is added, so a point 1 pixel below the top with min
        // 0 and max 100 gives 0.51 and a temp of 0.
        int temp = min + (int) (heightOnBar * (max - min));
        if (temp <= min) {
            temp = min;
        }
        if (temp >= max) {
            temp = max;
        }
        // A low handle moved to within one of high is set to high minus one; with high at 65, a
        // drag to 70 leaves low at 64. The high branch does the same against low.
        if (low) {
            if ((dotHPos - temp) > 1) {
                dotLPos = temp;
            } else {
                dotLPos = dotHPos - 1;
            }
        } else {
            if (temp - dotLPos > 1) {
                dotHPos = temp;
            } else {
                dotHPos = dotLPos + 1;
            }
        }

        // notify the linked sliders
        if (linkActive) {
            // Linked sliders move through setPos, so each clamps the values to its own min and
            // max; nothing is sent to the device until onRelease.
            for (RangeSliderView view : linked) {
                if (view.getLinkActive() || forceLink)
                    view.setPos(dotLPos, dotHPos);
            }
        }


    }

    /**
     * Paints in a fixed order so later shapes cover earlier ones: bar with round end caps,
     * outline, real-time marker, labels, filled range, handles, then the link button. Nothing is
     * drawn while the view is hidden.
     */
    public void draw() {
        if (getVisible()) {
            // draw range bar
            Utils.ColorGray();
            glBegin(GL_QUADS);
            glVertex2f(zerozero.x + centerX - 2, zerozero.y + centerY - barHeight / 2);
            glVertex2f(zerozero.x + centerX - 2, zerozero.y + centerY + barHeight / 2);
            glVertex2f(zerozero.x + centerX + 2, zerozero.y + centerY + barHeight / 2);
            glVertex2f(zerozero.x + centerX + 2, zerozero.y + centerY - barHeight / 2);
            glEnd();
            // draw end caps
            glBegin(GL_TRIANGLE_FAN);
            glVertex2f(zerozero.x + centerX, zerozero.y + centerY - barHeight / 2);
            Point[] dotPoints = DrawElements.Circle(zerozero.x + centerX, zerozero.y + centerY - barHeight / 2, 2, 30);
            for (int i = 0; i < dotPoints.length; i++) {
                glVertex2f(dotPoints[i].x, dotPoints[i].y);
            }
            glVertex2f(dotPoints[0].x, dotPoints[0].y);

            glEnd();
            glBegin(GL_TRIANGLE_FAN);
            glVertex2f(zerozero.x + centerX, zerozero.y + centerY + barHeight / 2);
            dotPoints = DrawElements.Circle(zerozero.x + centerX, zerozero.y + centerY + barHeight / 2, 2, 30);
            for (int i = 0; i < dotPoints.length; i++) {
                glVertex2f(dotPoints[i].x, dotPoints[i].y);
            }
            glVertex2f(dotPoints[0].x, dotPoints[0].y);
            glEnd();

            // draw outline
            int borderWidth = 2;
            int cornerSize = 6;
            glColor3f(0.13f, 0.13f, 0.13f);
            // Four quads, each borderWidth thick: the full left edge, the full bottom edge, and
            // two short pieces forming a corner mark at the top right.
            glBegin(GL_QUADS);
            glVertex2f(zerozero.x, zerozero.y);
            glVertex2f(zerozero.x, zerozero.y + viewHeight);
            glVertex2f(zerozero.x + borderWidth, zerozero.y + viewHeight);
            glVertex2f(zerozero.x + borderWidth, zerozero.y);

            glVertex2f(zerozero.x, zerozero.y + viewHeight);
            glVertex2f(zerozero.x, zerozero.y + viewHeight + borderWidth);
            glVertex2f(zerozero.x + viewWidth, zerozero.y + viewHeight + borderWidth);
            glVertex2f(zerozero.x + viewWidth, zerozero.y + viewHeight);

            glVertex2f(zerozero.x + viewWidth - cornerSize, zerozero.y);
            glVertex2f(zerozero.x + viewWidth - cornerSize, zerozero.y + borderWidth);
            glVertex2f(zerozero.x + viewWidth, zerozero.y + borderWidth);
            glVertex2f(zerozero.x + viewWidth, zerozero.y);

            glVertex2f(zerozero.x + viewWidth, zerozero.y);
            glVertex2f(zerozero.x + viewWidth, zerozero.y + cornerSize + borderWidth);
            glVertex2f(zerozero.x + viewWidth + borderWidth, zerozero.y + cornerSize + borderWidth);
            glVertex2f(zerozero.x + viewWidth + borderWidth, zerozero.y);
            glEnd();


            if (realTimeVisible) {
                drawRealTimeDot();
            }

            drawText();

            drawRange();

            drawDot();

            linkButton.draw();
        }
    }

    /**
     * Children that received a forwarded click, so onRelease can pass the release on to them.
     * Entries are added once and never removed.
     */
    ArrayList<View> onClickList = new ArrayList<View>();

    /**
     * A press starts a grab only when no handle is held and Utility.focus is -1. The high box is
     * tested first, so when the handles are less than 20 pixels apart and the boxes overlap, the
     * high handle wins. Once a handle is held, each further onClick moves it to the new y wherever
     * the pointer is, until onRelease.
     */
    public void onClick(int x, int y) {
        if (getActive() && getVisible()) {

            if (mouseBound == 0 && Utility.focus == -1) {
                if (dotHBounds.contains(x, y)) {
                    mouseBound = 1;
                } else if (dotLBounds.contains(x, y)) {
                    mouseBound = 2;
                } else {

                    // Clicks that miss both handles go to the link button, converted into the
                    // button's own coordinates.
                    Point relative3 = Utils.AbsRel(linkButton, new Point(x, y));
                    linkButton.onClick((int) relative3.x, (int) relative3.y);

                    if (!onClickList.contains(linkButton)) {
                        onClickList.add(linkButton);
                    }

                }
            }
            if (mouseBound == 1) {
                placeDot(false, x, y);
                // Holding focus under this view's ID stops other views that check Utility.focus
                // from starting their own grab during the drag.
                Utility.focus = ID;
            } else if (mouseBound == 2) {
                placeDot(true, x, y);
                Utility.focus = ID;
            }
        }
    }

    /**
     * Sends only the value of the handle that was held, once, at the end of the drag. Linked
     * sliders receive this slider's value under their own parameter numbers. Focus is cleared only
     * if this view holds it, so a release does not free another view's grab.
     */
    public void onRelease() {
        if (getActive() && getVisible()) {
            if (mouseBound == 1) {
                sendToDevice(true, paramNrHigh, (byte) dotHPos);
                //linked
                if (linkActive) {
                    for (RangeSliderView view : linked) {
                        if (view.getLinkActive() || forceLink) view.sendToDevice(true, view.paramNrHigh, (byte) dotHPos);
                    }
                }

            } else if (mouseBound == 2) {
                sendToDevice(true, paramNrLow, (byte) dotLPos);
                //linked
                if (linkActive) {
                    for (RangeSliderView view : linked) {
                        if (view.getLinkActive() || forceLink) view.sendToDevice(true, view.paramNrLow, (byte) dotLPos);
                    }
                }
            }
            mouseBound = 0;
            if (Utility.focus == ID) {
                Utility.focus = -1;
            }
            // Every view ever clicked through this slider gets the release, even when this press
            // grabbed a handle.
            for (View v : onClickList) {
                v.onRelease();
            }
        }
    }

}

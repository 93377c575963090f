/*
 * Static helpers that draw background patterns and small interface icons with immediate-mode
 * OpenGL calls through GL11, so a GL context must be current when they run. Each drawer sets the
 * current colour, then emits vertices between glBegin and glEnd. Filled dots are triangle fans
 * around points from Circle, rings and arcs are triangle strips that alternate outer and inner
 * radius, and bars are GL_QUADS. The static dotPoints array is shared scratch that most drawers
 * overwrite. initBackgroundImage must run before drawBackgroundDotsImg, and dot3 must hold points
 * before the wiggle, drum or scan icons are drawn, since nothing in this class fills it.
 */
package io.melnetix.utility;

import io.melnetix.utility.views.ImageView;

import org.lwjgl.opengl.GL11;

public final class DrawElements {
	public static TrueTypeFont ttf13;
	public static TrueTypeFont ttf16;
	public static TrueTypeFont ttf18;
	public static TrueTypeFont ttf20;
	public static TrueTypeFont ttf40;
	
	/**
	 * Point outlines for dots; dot3 is read as offsets that the icon drawers add to each dot
	 * centre.
	 */
	public static Point[] dot15;
	public static Point[] dot7;
	public static Point[] dot3;

	/**
	 * Scratch holding only the last circle built or chosen; each drawer assigns it before reading,
	 * so no call depends on a previous call's value.
	 */
	private static Point[] dotPoints;

	/**
	 * Null until initBackgroundImage runs.
	 */
	private static ImageView backgroundImage;

	/**
	 * Returns points on a circle around (offsetX, offsetY), starting at angle 0 and going
	 * counter-clockwise in math terms, one for each of the steps slots. With steps 5 the step is
	 * about 1.2566, giving angles 0, 1.26, 2.51, 3.77, 5.03.
	 */
	public static Point[] Circle(float offsetX, float offsetY, float radius, int steps){
		
		// With steps 0 the step is infinite but never used: the array is empty and the loop does
		// not run. A negative steps makes the array allocation throw.
		float step = (float)(2 * Math.PI) / steps;
		Point[] points = new Point[steps];
		
		int counter = 0;
		// The loop is driven by counter, as the float-rounded step summed steps times can stay just
		// below 2π and would give one angle too many.
		for(double theta = 0 ; counter < steps; theta += step) {
			float x = offsetX + radius * (float)Math.cos(theta);
			float y = offsetY + radius * (float)Math.sin(theta);
			Point p = new Point(x, y);			
			
			points[counter] = p;
			counter++;
		}
		
		return points;	
	}
	
	/**
	 * Draws 1-pixel lines every 15 pixels, starting at 10, as thin quads spanning the full width
	 * or height; with HEIGHT 40 the horizontal lines sit at 10 and 25.
	 */
	static void drawBackgroundGrid(){

		int offset = 15;
				
		GL11.glColor3f(0.07f, 0.07f, 0.07f);
		// One quad batch for all lines, so every group of four vertices is one line.
		GL11.glBegin(GL11.GL_QUADS);
			for( int i = 10; i < Utility.HEIGHT; i += offset ){
				GL11.glVertex2f(0,i);
				GL11.glVertex2f(0,i+1);
				GL11.glVertex2f(Utility.WIDTH,i+1);
				GL11.glVertex2f(Utility.WIDTH,i);
			}
			for( int i = 10; i < Utility.WIDTH; i += offset ){
				GL11.glVertex2f(i,0);
				GL11.glVertex2f(i,Utility.HEIGHT);
				GL11.glVertex2f(i+1,Utility.HEIGHT);
				GL11.glVertex2f(i+1,0);
			}
		GL11.glEnd();
	}
	
	static void drawBackgroundDots(){

		int offset = 15;
				
		GL11.glColor3f(0.17f, 0.17f, 0.17f);
		// Circle centred at (1,0) with radius 1 and 5 steps gives a small pentagon. It is rebuilt
		// on every call.
		dotPoints = Circle(1,0,1,5);
		for( int i = 0; i < Utility.WIDTH; i += offset )
			for( int j = 0; j < Utility.HEIGHT; j += offset)
			{
				// A separate fan per dot, because the vertices of one fan all share its first
				// vertex as hub.
				GL11.glBegin(GL11.GL_TRIANGLE_FAN);
					GL11.glVertex2f(i+1,j+1);
					for (Point dotPoint : dotPoints) {
						GL11.glVertex2f(dotPoint.x + i+1, dotPoint.y + j+1);
					}
					// Repeats the first rim point so the fan closes; without it the wedge between
					// the last and first rim points would be missing.
					GL11.glVertex2f(dotPoints[0].x + i+1, dotPoints[0].y + j+1);
				GL11.glEnd();
			}
	}
	
	static void initBackgroundImage(){
		// Must run before drawBackgroundDotsImg, which calls methods on this field without a null
		// check.
		backgroundImage=new ImageView(null,-6,-7,Utility.WIDTH,Utility.HEIGHT,"dot3.png");
	}
	static void drawBackgroundDotsImg(){

		// Rounds up to a multiple of 15 that is always larger than the window: WIDTH 800 gives
		// (53+1)*15 = 810, and WIDTH 795 also gives 810.
		int xSize = (Utility.WIDTH/15+1)*15;
		int ySize = (Utility.HEIGHT/15+1)*15;
		
		backgroundImage.setSize(xSize, ySize);
		// One repeat per 15-pixel cell, 810/15 = 54, so each tile spans 15 pixels, the same
		// spacing as the other background patterns.
		backgroundImage.setRepeat(xSize/15, ySize/15);
		backgroundImage.draw();

	}	
	
	/**
	 * Two filled 30-segment discs: radius 2 at (x+2, y+8) and radius 5 at (x+8, y+2).
	 */
	public static void drawWobIcon(int x, int y, Color c) {
	
		GL11.glColor3f(c.r, c.g, c.b);
		
		//1st point
			GL11.glBegin(GL11.GL_TRIANGLE_FAN);
				GL11.glVertex2f(x + 2, y + 8);
				dotPoints = Circle(x+2,y+8,2,30);
				for (Point dotPoint : dotPoints) {
					GL11.glVertex2f(dotPoint.x, dotPoint.y);
				}
				GL11.glVertex2f(dotPoints[0].x, dotPoints[0].y);
			GL11.glEnd();	
		//2nd point
			GL11.glBegin(GL11.GL_TRIANGLE_FAN);
				GL11.glVertex2f(x + 8, y + 2);
				dotPoints = Circle(x + 8,y + 2,5,30);
				for (Point dotPoint : dotPoints) {
					GL11.glVertex2f(dotPoint.x, dotPoint.y);
				}
				GL11.glVertex2f(dotPoints[0].x, dotPoints[0].y);
			GL11.glEnd();	
	}
	
	/**
	 * 2x2 grid of dots 7 pixels apart, centred at (x+2, y+2), (x+9, y+2), (x+2, y+9) and (x+9,
	 * y+9).
	 */
	public static void drawWiggleIcon(int x, int y, Color c) {

		GL11.glColor3f(c.r, c.g, c.b);
		
		int offset = 7;
		
		dotPoints = dot3;	
		
		for( int i = 0; i < 2; i++)
			for( int j = 0; j < 2; j++)
			{
				GL11.glBegin(GL11.GL_TRIANGLE_FAN);
					GL11.glVertex2f(x+2 + i*offset,y+2 + j*offset);
					for (Point dotPoint : dotPoints) {
						GL11.glVertex2f(dotPoint.x + x+2 + i*offset, dotPoint.y + y+2 + j*offset);
					}
					GL11.glVertex2f(dotPoints[0].x + x+2 + i*offset, dotPoints[0].y + y+2 + j*offset);
				GL11.glEnd();
			}
	}
	
	/**
	 * The 2x2 dot grid shifted down one offset (rows at y+9 and y+16), one more dot at (x+9, y+2),
	 * and a bar.
	 */
	public static void drawDrumIcon(int x, int y, Color c) {

		GL11.glColor3f(c.r, c.g, c.b);
		
		int offset = 7;
		
		dotPoints = dot3;	
		
		for( int i = 0; i < 2; i++)
			for( int j = 0; j < 2; j++)
			{
				GL11.glBegin(GL11.GL_TRIANGLE_FAN);
					GL11.glVertex2f(x+2 + i*offset,y+2 + (j+1)*offset);
					for (Point dotPoint : dotPoints) {
						GL11.glVertex2f(dotPoint.x + x+2 + i*offset, dotPoint.y + y+2 + (j+1)*offset);
					}
					GL11.glVertex2f(dotPoints[0].x + x+2 + i*offset, dotPoints[0].y + y+2 + (j+1)*offset);
				GL11.glEnd();
			}

		GL11.glBegin(GL11.GL_TRIANGLE_FAN);
		GL11.glVertex2f(x+2 + offset,y+2);
		for (Point dotPoint : dotPoints) {
			GL11.glVertex2f(dotPoint.x + x+2 + offset, dotPoint.y + y+2 + 0);
		}
		GL11.glVertex2f(dotPoints[0].x + x+2 + offset, dotPoints[0].y + y+2 + 0);
		GL11.glEnd();
		
		// Bar from x+2 to x+8 and y+6 to y+12, centred on the first dot row at y+9.
		GL11.glBegin(GL11.GL_QUADS);
		GL11.glVertex2f(x+2		,y+2+offset+3);
		GL11.glVertex2f(x+2		,y+2+offset-3);
		GL11.glVertex2f(x+2+offset-1	,y+2+offset-3);
		GL11.glVertex2f(x+2+offset-1	,y+2+offset+3);
		GL11.glEnd();
	}
	
	/**
	 * Column of three dots at x+2 (y+2, y+9, y+16) plus a 6-pixel-wide bar from y+2 to y+9 that
	 * joins the first two dots.
	 */
	public static void drawScanIcon(int x, int y, Color c) {

		GL11.glColor3f(c.r, c.g, c.b);
		
		int offset = 7;
		
		dotPoints = dot3;	
		
		for( int j = 0; j < 3; j++)
			{
			GL11.glBegin(GL11.GL_TRIANGLE_FAN);
				GL11.glVertex2f(x+2,y+2 + j*offset);
				for (Point dotPoint : dotPoints) {
					GL11.glVertex2f(dotPoint.x + x+2, dotPoint.y + y+2 + j*offset);
				}
				GL11.glVertex2f(dotPoints[0].x + x+2, dotPoints[0].y + y+2 + j*offset);
			GL11.glEnd();
			}
		
		GL11.glBegin(GL11.GL_QUADS);
		GL11.glVertex2f(x+2-3		,y+2);
		GL11.glVertex2f(x+2-3		,y+2+offset);
		GL11.glVertex2f(x+2+3		,y+2+offset);
		GL11.glVertex2f(x+2+3		,y+2);
		GL11.glEnd();
	}
	
	/**
	 * Corner of two 2-pixel bars: one at x+13..x+15 over the full height y..y+15, one at
	 * y+13..y+15 over x..x+15.
	 */
	public static void drawKillmode1(int x, int y, Color c, boolean underlined) {
		GL11.glColor3f(c.r, c.g, c.b);
		
		int size = 15;
		int border = 2;
		int below = 7;
		
		GL11.glBegin(GL11.GL_QUADS);
		GL11.glVertex2f(x+size					,y				);
		GL11.glVertex2f(x+size					,y+size				);
		GL11.glVertex2f(x-border+size	,y+size				);
		GL11.glVertex2f(x-border+size	,y				);

		GL11.glVertex2f(x				,y+size				);
		GL11.glVertex2f(x				,y+size-border		);
		GL11.glVertex2f(x+size					,y+size-border		);
		GL11.glVertex2f(x+size					,y+size				);
		
		// Underline at y-7..y-5 from x-2 to x+17, emitted in the same quad batch, so this block
		// must stay before glEnd.
		if (underlined)
		{
		GL11.glVertex2f(x-2			,y+border-below	);
		GL11.glVertex2f(x-2			,y-below		);
		GL11.glVertex2f(x+size+2		,y-below  		);
		GL11.glVertex2f(x+size+2		,y+border-below	);
		}
		
		GL11.glEnd();
	}
	
	/**
	 * Arc 2 pixels thick (radii 14 to 16) centred at (x, y), from angle 0 toward 0.6π. Border,
	 * size and below are used only by the underline.
	 */
	public static void drawKillmode2(int x, int y, Color c, boolean underlined) {
		GL11.glColor3f(c.r, c.g, c.b);
		
		GL11.glBegin(GL11.GL_TRIANGLE_STRIP);	
	
		int outerRadius = 16;
		int innerRadius = 14;
		int border = 2;
		int size = 15;
		int below = 7;
		
		int steps = 10;
		
		float step = (float)Math.PI * 0.6f / steps;
		float x1;
		float y1;
		float x2;
		float y2;
		
		// The end angle 0.6π is reached only if the summed float steps land just below it, so the
		// strip has 10 or 11 outer/inner vertex pairs.
		for( double theta = 0 ; theta < Math.PI * 0.6; theta += step) {
			x1 = x + outerRadius * (float)Math.cos(theta);
			y1 = y + outerRadius * (float)Math.sin(theta);
			GL11.glVertex2f(x1, y1);
			
			x2 = x + innerRadius * (float)Math.cos(theta);
			y2 = y + innerRadius * (float)Math.sin(theta);
			GL11.glVertex2f(x2, y2);
		}
		GL11.glEnd();
		
		if (underlined){
			GL11.glBegin(GL11.GL_QUADS);
			GL11.glVertex2f(x-3			,y+border-below	);
			GL11.glVertex2f(x-3			,y-below		);
			GL11.glVertex2f(x+size+3		,y-below  		);
			GL11.glVertex2f(x+size+3		,y+border-below	);
			GL11.glEnd();
		}
	}
	
	/**
	 * The same arc as drawKillmode2, turned to run from π to 1.6π, with its centre moved to (x+16,
	 * y+16). The outer rim then passes through (x, y+16) at θ=π and (x+16, y) at 1.5π.
	 */
	public static void drawKillmode3(int x, int y, Color c, boolean underlined) {
		GL11.glColor3f(c.r, c.g, c.b);
		
		GL11.glBegin(GL11.GL_TRIANGLE_STRIP);	
	
		int outerRadius = 16;
		int innerRadius = 14;
		int border = 2;
		int size = 15;
		int below = 7;
		
		x+=outerRadius;
		y+=outerRadius;
		
		int steps = 10;
		
		float step = (float)Math.PI * 0.6f / steps;
		float x1;
		float y1;
		float x2;
		float y2;
		
		for( double theta = 1 * Math.PI ; theta < Math.PI * 1.6; theta += step) {
			x1 = x + outerRadius * (float)Math.cos(theta);
			y1 = y + outerRadius * (float)Math.sin(theta);
			GL11.glVertex2f(x1, y1);
			
			x2 = x + innerRadius * (float)Math.cos(theta);
			y2 = y + innerRadius * (float)Math.sin(theta);
			GL11.glVertex2f(x2, y2);
		}
		GL11.glEnd();
		
		// Uses the shifted x and y, so size is subtracted to move back: the underline spans
		// original x-2 to x+19 at original y-6..y-4.
		if (underlined){
			GL11.glBegin(GL11.GL_QUADS);
			GL11.glVertex2f(x-size-3		,y+border-below-size	);
			GL11.glVertex2f(x-size-3		,y-below-size		);
			GL11.glVertex2f(x+3			,y-below-size  		);
			GL11.glVertex2f(x+3			,y+border-below-size	);
			GL11.glEnd();
		}
	}
	
	/**
	 * One quad forms a diagonal bar from (x, y+15) to (x+15, y); border/2 = 1 gives its thickness.
	 */
	public static void drawKillmode4(int x, int y, Color c, boolean underlined) {
		GL11.glColor3f(c.r, c.g, c.b);
		
		int size = 15;
		int border = 2;
		int below = 7;
		
		GL11.glBegin(GL11.GL_QUADS);
		GL11.glVertex2f(x				,y + size						);
		GL11.glVertex2f(x + border/2		,y + size + border/2	);
		GL11.glVertex2f(x + border/2 + size	,y + border/2					);
		GL11.glVertex2f(x + size			,y								);
		
		if (underlined)
		{
			GL11.glVertex2f(x-2			,y+border-below	);
			GL11.glVertex2f(x-2			,y-below		);
			GL11.glVertex2f(x+size+3	,y-below  		);
			GL11.glVertex2f(x+size+3	,y+border-below	);
		}
		
		GL11.glEnd();
	}
	
	/**
	 * Two rings with radii 6 to 8, the first centred at (x+8, y+8).
	 */
	public static void drawKillmode5(int x, int y, Color c, boolean underlined) {
		GL11.glColor3f(c.r, c.g, c.b);
		
		int outerRadius = 8;
		int innerRadius = 6;
		int border = 2;
		int size = 15;
		int below = 7;
		int steps = 40;
		float step;
		float x1;
		float y1;
		float x2;
		float y2;
		x+=outerRadius;
		y+=outerRadius;
		
		GL11.glBegin(GL11.GL_TRIANGLE_STRIP);
			step = (float)(2 * Math.PI) / steps;
			// Runs to 2.1π, slightly past a full turn, so the strip overlaps its start and leaves
			// no seam.
			for( double theta = 0 ; theta <= Math.PI * 2.1; theta += step) {
				x1 = x + outerRadius * (float)Math.cos(theta);
				y1 = y + outerRadius * (float)Math.sin(theta);
				GL11.glVertex2f(x1, y1);
				
				x2 = x + innerRadius * (float)Math.cos(theta);
				y2 = y + innerRadius * (float)Math.sin(theta);
				GL11.glVertex2f(x2, y2);
			}
		GL11.glEnd();		

		// Moves the centre 2*6+1 = 13 to the right; that is less than the outer diameter 16, so
		// the two rings overlap.
		x += 2 * innerRadius + 1;

		GL11.glBegin(GL11.GL_TRIANGLE_STRIP);
			for( double theta = 0 ; theta <= Math.PI * 2.1; theta += step) {
				x1 = x + outerRadius * (float)Math.cos(theta);
				y1 = y + outerRadius * (float)Math.sin(theta);
				GL11.glVertex2f(x1, y1);
				
				x2 = x + innerRadius * (float)Math.cos(theta);
				y2 = y + innerRadius * (float)Math.sin(theta);
				GL11.glVertex2f(x2, y2);
			}
		GL11.glEnd();
		
		// Shifts the underline: with y now the original y+12, it spans original y-10..y-8, and x
		// runs from original x+3 to x+24.
		y += 4;
		
		if (underlined){
			GL11.glBegin(GL11.GL_QUADS);
			GL11.glVertex2f(x-size-3		,y+border-below-size	);
			GL11.glVertex2f(x-size-3		,y-below-size		);
			GL11.glVertex2f(x+3			,y-below-size  		);
			GL11.glVertex2f(x+3			,y+border-below-size	);
			GL11.glEnd();
		}
	}
	
	/**
	 * Ring with radii 14 to 15 centred at (x+15, y+15), with an X drawn over it.
	 */
	public static void drawCircleCross(int x, int y, boolean mouseOver) {
		
		GL11.glColor3f(0.4f,0.4f,0.4f);
		
		int outerRadius = 15;
		int innerRadius = 14;
		// a filled disc while hovered
		if (mouseOver) innerRadius = 0;
		int steps = 40;
		int border = 2;
		int size = 14;
		float step;
		float x1;
		float y1;
		float x2;
		float y2;

		x+=outerRadius;
		y+=outerRadius;
		
		GL11.glBegin(GL11.GL_TRIANGLE_STRIP);
		step = (float)(2 * Math.PI) / steps;
		for( double theta = 0 ; theta <= Math.PI * 2.1; theta += step) {
			x1 = x + outerRadius * (float)Math.cos(theta);
			y1 = y + outerRadius * (float)Math.sin(theta);
			GL11.glVertex2f(x1, y1);
			
			x2 = x + innerRadius * (float)Math.cos(theta);
			y2 = y + innerRadius * (float)Math.sin(theta);
			GL11.glVertex2f(x2, y2);
		}
		GL11.glEnd();	
		
		// Returns to the original corner and then moves in 8, so the 14-pixel X spans x+8..x+22
		// and is centred on the ring's centre x+15.
		x-=outerRadius;
		y-=outerRadius;
		
		x+=8;
		y+=8;

		// Black while hovered so the X shows against the filled disc.
		if (mouseOver) GL11.glColor3f(0.0f,0.0f,0.0f);
		
		GL11.glBegin(GL11.GL_QUADS);
			// Integer division makes border/2 equal 1 here. The first four vertices are the
			// top-left to bottom-right diagonal, and the next four are the other diagonal.
			border++;
			GL11.glVertex2f(x+border/2				,y							);
			GL11.glVertex2f(x						,y+border/2					);
			GL11.glVertex2f(x + size				,y + size - border/2		);
			GL11.glVertex2f(x + size - border/2		,y + size					);
			GL11.glVertex2f(x						,y + size - border/2		);
			GL11.glVertex2f(x + border/2			,y + size					);
			GL11.glVertex2f(x + size				,y + border/2				);
			GL11.glVertex2f(x + size - border/2		,y							);
		GL11.glEnd();
	
	}
	
	/**
	 * When selected, draws a yellow X whose diagonals are offset by border/2 = 5/2 = 2. Otherwise
	 * draws a plus sign of two bars 2 pixels wide centred at size/2 = 7, spanning x+6..x+8.
	 */
	public static void drawCross(int x, int y, boolean selected, boolean mouseOver)	{
		int size = 14;
		int border = 2;
		
		if (selected) border = 4;
		
		GL11.glBegin(GL11.GL_QUADS);
		if (selected){
			Utils.ColorYellow();
			border++;
			GL11.glVertex2f(x+border/2				,y							);
			GL11.glVertex2f(x						,y+border/2					);
			GL11.glVertex2f(x + size				,y + size - border/2		);
			GL11.glVertex2f(x + size - border/2		,y + size					);
			GL11.glVertex2f(x						,y + size - border/2		);
			GL11.glVertex2f(x + border/2			,y + size					);
			GL11.glVertex2f(x + size				,y + border/2				);
			GL11.glVertex2f(x + size - border/2		,y							);
		}
		else
		{
			if (mouseOver) Utils.ColorYellow();
			else GL11.glColor3f(0.96f,0.96f,0.96f);
			GL11.glVertex2f(x+size/2-border/2	,y					);
			GL11.glVertex2f(x+size/2-border/2	,y+size				);
			GL11.glVertex2f(x+size/2+border/2	,y+size				);
			GL11.glVertex2f(x+size/2+border/2	,y					);
			GL11.glVertex2f(x					,y+size/2-border/2	);
			GL11.glVertex2f(x					,y+size/2+border/2	);
			GL11.glVertex2f(x+size				,y+size/2+border/2	);
			GL11.glVertex2f(x+size				,y+size/2-border/2	);
		}
		GL11.glEnd();
	}
	
	/**
	 * Filled 30-segment disc of radius 8 centred at (x+10, y+10), darker while hovered.
	 */
	public static void drawExit(int x, int y, boolean mouseOver) {
	
		x+=10;
		y+=10;
		int radius = 8;

		if (mouseOver) GL11.glColor3f(0.88f,0.27f,0.26f);
		else GL11.glColor3f(0.98f,0.37f,0.36f);
		
		GL11.glBegin(GL11.GL_TRIANGLE_FAN);
			GL11.glVertex2f(x, y);
			dotPoints = Circle(x,y,radius,30);
			for (Point dotPoint : dotPoints) {
				GL11.glVertex2f(dotPoint.x, dotPoint.y);
			}
			GL11.glVertex2f(dotPoints[0].x, dotPoints[0].y);
		GL11.glEnd();	
	}
	
	/**
	 * Same disc as drawExit in amber, darker while hovered.
	 */
	public static void drawMaximize(int x, int y, boolean mouseOver) {
		
		x+=10;
		y+=10;
		int radius = 8;

		if (mouseOver) GL11.glColor3f(0.89f,0.63f,0.15f);
		else GL11.glColor3f(0.99f,0.73f,0.25f);
		
		GL11.glBegin(GL11.GL_TRIANGLE_FAN);
			GL11.glVertex2f(x, y);
			dotPoints = Circle(x,y,radius,30);
			for (Point dotPoint : dotPoints) {
				GL11.glVertex2f(dotPoint.x, dotPoint.y);
			}
			GL11.glVertex2f(dotPoints[0].x, dotPoints[0].y);
		GL11.glEnd();	
	}
	
	/**
	 * Same shape and colours as drawMaximize.
	 */
	public static void drawIconize(int x, int y, boolean mouseOver) {
		
		x+=10;
		y+=10;
		int radius = 8;

		if (mouseOver) GL11.glColor3f(0.89f,0.63f,0.15f);
		else GL11.glColor3f(0.99f,0.73f,0.25f);
		
		GL11.glBegin(GL11.GL_TRIANGLE_FAN);
			GL11.glVertex2f(x, y);
			dotPoints = Circle(x,y,radius,30);
			for (Point dotPoint : dotPoints) {
				GL11.glVertex2f(dotPoint.x, dotPoint.y);
			}
			GL11.glVertex2f(dotPoints[0].x, dotPoints[0].y);
		GL11.glEnd();	
	}	
	
	/**
	 * X of two diagonal quads over a 15-pixel box, each offset by border/2 = 1.
	 */
	public static void drawExitWin(int x, int y, boolean mouseOver)	{
		int size = 15;
		int border = 2;
		
		if (mouseOver) GL11.glColor3f(0.4f,0.4f,0.4f);
		else Utils.ColorGray();
		
		GL11.glBegin(GL11.GL_QUADS);
			GL11.glVertex2f(x+border/2				,y							);
			GL11.glVertex2f(x						,y+border/2					);
			GL11.glVertex2f(x + size				,y + size - border/2		);
			GL11.glVertex2f(x + size - border/2		,y + size					);
			GL11.glVertex2f(x						,y + size - border/2		);
			GL11.glVertex2f(x + border/2			,y + size					);
			GL11.glVertex2f(x + size				,y + border/2				);
			GL11.glVertex2f(x + size - border/2		,y							);
		GL11.glEnd();
	}
	
	/**
	 * Square outline of four 2-pixel bars (top, bottom, left, right) around a 15x15 box.
	 */
	public static void drawMaximizeWin(int x, int y, boolean mouseOver)	{
		int size = 15;
		int border = 2;
		
		if (mouseOver) GL11.glColor3f(0.4f,0.4f,0.4f);
		else Utils.ColorGray();
		
		GL11.glBegin(GL11.GL_QUADS);
			GL11.glVertex2f(x				,y						);
			GL11.glVertex2f(x				,y + border				);
			GL11.glVertex2f(x + size		,y + border				);
			GL11.glVertex2f(x + size		,y						);
			
			GL11.glVertex2f(x				,y + size - border		);
			GL11.glVertex2f(x				,y + size				);
			GL11.glVertex2f(x + size		,y + size				);
			GL11.glVertex2f(x + size		,y + size - border		);

			GL11.glVertex2f(x				,y						);
			GL11.glVertex2f(x				,y + size				);
			GL11.glVertex2f(x + border		,y + size				);
			GL11.glVertex2f(x + border		,y						);
			
			GL11.glVertex2f(x + size - border,y						);
			GL11.glVertex2f(x + size - border,y + size				);
			GL11.glVertex2f(x + size		,y + size				);
			GL11.glVertex2f(x + size		,y						);				
			
		GL11.glEnd();
	}
	
	/**
	 * One bar 15 pixels wide and 2 high along the icon's top edge at y..y+2.
	 */
	public static void drawIconizeWin(int x, int y, boolean mouseOver)	{
		if (mouseOver) GL11.glColor3f(0.4f,0.4f,0.4f);
		else Utils.ColorGray();
		
		GL11.glBegin(GL11.GL_QUADS);
			GL11.glVertex2f(x		,y				);
			GL11.glVertex2f(x		,y + 2			);
			
			GL11.glVertex2f(x + 15	,y + 2			);
			GL11.glVertex2f(x + 15	,y				);	
			
		GL11.glEnd();
	}
}

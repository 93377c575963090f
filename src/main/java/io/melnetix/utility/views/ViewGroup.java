/*
 * Container that draws an optional background rectangle and then its children in list order, so
 * later children appear on top. A press goes to each child whose bounds contain it, converted to
 * that child's coordinates. Every child that has received a press is remembered, so onRelease
 * reaches it.
 */
package io.melnetix.utility.views;

import io.melnetix.utility.Color;
import io.melnetix.utility.Point;
import io.melnetix.utility.Utility;
import io.melnetix.utility.Utils;

import java.util.ArrayList;

import static org.lwjgl.opengl.GL11.*;

public class ViewGroup extends View {

	private Color backgroundColor = null;

	public ViewGroup(View Parent, int X, int Y, int Width, int Height) {
		super(Parent, X, Y, Width, Height);
	}

	public ArrayList<View> getViews() {
		// Returns the live list, which is null while no child has been added.
		return children;
	}

	public void setBackGroundColor(Color c) {
		backgroundColor = c;
	}

	@Override
	public void draw() {
		if (getVisible()) {
			if (backgroundColor != null) {
				backgroundColor.glSet();
				glBegin(GL_QUADS);
				glVertex2f(zerozero.x, zerozero.y);
				glVertex2f(zerozero.x, zerozero.y + viewHeight);
				glVertex2f(zerozero.x + viewWidth, zerozero.y + viewHeight);
				glVertex2f(zerozero.x + viewWidth, zerozero.y);
				glEnd();
			}
			if (children != null) {
				for (View v : children) {
					v.draw();
				}
			}
		}
	}


	@Override
	public void setXY(int X, int Y) {
		super.setXY(X, Y);
		if (children != null) {
			for (View child : children) {
				// Re-applying each child's own position recomputes its zerozero from this group's
				// new origin, and nested groups repeat this for their own children.
				child.setXY(child.x, child.y);
			}
		}
	}

	/**
	 * Moves only this group; children keep their old zerozero until setXY runs.
	 */
	public void setXYMove(int X, int Y) {
		super.setXY(X, Y);
	}

	ArrayList<View> onClickList = new ArrayList<>();

	@Override
	public void onClick(int x, int y) {
		if (getActive() && getVisible()) {
			if (children != null) {
				for (View v : children) {
					// While Utility.focus is not -1, every child gets the press regardless of
					// bounds, and overlapping children each receive it.
					if (v.bounds.contains(x, y) || Utility.focus != -1) {
						Point relative2 = Utils.AbsRel(v, new Point(x, y));
						v.onClick((int) relative2.x, (int) relative2.y);
						if (!onClickList.contains(v)) onClickList.add(v);
					}
				}
			}
		}
	}

	@Override
	public void onRelease() {
		if (getActive() && getVisible()) {
			// The list is never cleared, so every child pressed since creation gets each release.
			for (View v : onClickList) v.onRelease();
		}
	}

}

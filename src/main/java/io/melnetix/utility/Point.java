package io.melnetix.utility;

/**
 * A position in the GL window or relative to a view; y grows upwards.
 */
public class Point {
	/**
	 * The fields are mutable. Utils.RelAbsRec and Utils.AbsRel can return the very Point passed
	 * in, so change a copy.
	 */
	public float x, y;

	public Point(float X, float Y) {
		x = X;
		y = Y;
	}
}

/*
 * Holds an RGBA colour, filling unspecified channels with the grey value or alpha 1, and sets it
 * as the current GL colour with or without alpha.
 */
package io.melnetix.utility;

import org.lwjgl.opengl.GL11;

/**
 * An RGBA colour with channels from 0 to 1.
 */
public class Color {
	public float r, g, b, a;

	public Color(float grey) {
		this(grey, grey, grey);
	}

	public Color(float R, float G, float B) {
		this(R, G, B, 1.0f);
	}

	public Color(float R, float G, float B, float A) {
		r = R;
		g = G;
		b = B;
		a = A;
	}

	public void glSet() {
		GL11.glColor4f(r, g, b, a);
	}

	public void glSet3() {
		GL11.glColor3f(r, g, b);
	}
}

/*
 * Renders each character from 32 to 255 once with AWT, in white, into an image 1024 pixels wide,
 * and uploads that image as one GL texture. Text is then drawn as one textured quad per character.
 * The constructor does its work in order: it measures the font, lays the characters out in rows,
 * draws them, reorders the pixels for GL and uploads them. getWidth and drawString read the same
 * per-character positions and widths. Characters outside the range add no width and draw nothing.
 * The constructor needs a current GL context.
 */
package io.melnetix.utility;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

/**
 * Draws text with a font whose characters (32 to 255) are rendered once into one GL texture.
 */
public class TrueTypeFont {
	// PAD pixels between characters keep filtering from taking in a neighbour
	private static final int FIRST = 32, LAST = 255, ATLAS_WIDTH = 1024, PAD = 2;

	// Pixels taken off each character's advance by SimpleButton.getTextWidth
	public int correctL = 0;

	private final int[] charX = new int[LAST + 1];
	private final int[] charY = new int[LAST + 1];
	private final int[] charWidth = new int[LAST + 1];
	private final int fontHeight;
	private final int atlasHeight;
	private final int textureID;

	public TrueTypeFont(Font font, boolean antiAlias) {
		Graphics2D probe = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
		probe.setFont(font);
		FontMetrics metrics = probe.getFontMetrics();
		probe.dispose();
		fontHeight = metrics.getHeight();

		// Lays the characters out in rows of the atlas
		int x = 0, y = 0;
		for (int c = FIRST; c <= LAST; c++) {
			// A character that measures zero pixels still gets a cell one pixel wide.
			charWidth[c] = Math.max(1, metrics.charWidth((char) c));
			// A character that would cross the right edge starts a new row, fontHeight + PAD
			// lower. With fontHeight 20, the second row starts at y 22.
			if (x + charWidth[c] > ATLAS_WIDTH) {
				x = 0;
				y += fontHeight + PAD;
			}
			charX[c] = x;
			charY[c] = y;
			x += charWidth[c] + PAD;
		}
		// The last row needs no PAD below it.
		atlasHeight = y + fontHeight;

		BufferedImage atlas = new BufferedImage(ATLAS_WIDTH, atlasHeight, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = atlas.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, antiAlias
				? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
		g.setFont(font);
		g.setColor(java.awt.Color.WHITE);
		for (int c = FIRST; c <= LAST; c++) {
			// AWT draws a string with its baseline at y, so adding the ascent puts the top of the
			// character at the top of its row.
			g.drawString(String.valueOf((char) c), charX[c], charY[c] + metrics.getAscent());
		}
		g.dispose();

		// getRGB returns one packed ARGB int per pixel, row by row from the top of the image.
		int[] pixels = atlas.getRGB(0, 0, ATLAS_WIDTH, atlasHeight, null, 0, ATLAS_WIDTH);
		ByteBuffer buffer = BufferUtils.createByteBuffer(pixels.length * 4);
		for (int pixel : pixels) {
			// Reorders ARGB into R, G, B, A bytes for GL_RGBA. Each cast keeps only the low 8 bits
			// of the shifted int.
			buffer.put((byte) (pixel >> 16)).put((byte) (pixel >> 8)).put((byte) pixel).put((byte) (pixel >> 24));
		}
		buffer.flip();

		textureID = GL11.glGenTextures();
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, textureID);
		// Without anti-aliasing, nearest filtering keeps the hard edges of the characters.
		int filter = antiAlias ? GL11.GL_LINEAR : GL11.GL_NEAREST;
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, filter);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, filter);
		GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA8, ATLAS_WIDTH, atlasHeight, 0,
				GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, buffer);
	}

	/**
	 * Width of the widest line.
	 */
	public int getWidth(String text) {
		int widest = 0;
		// The limit -1 keeps trailing empty lines, and each line is measured alone. For
		// "a\nabc\nab" the result is the width of "abc".
		for (String line : text.split("\n", -1)) {
			int width = 0;
			for (char c : line.toCharArray()) {
				if (c >= FIRST && c <= LAST) width += charWidth[c];
			}
			widest = Math.max(widest, width);
		}
		return widest;
	}

	public int getHeight() {
		return fontHeight;
	}

	/**
	 * Draws text whose first line has its bottom left (align 0), bottom right (1) or bottom centre
	 * (2) at x, y; each further line is drawn one line height lower.
	 */
	public void drawString(float x, float y, String text, float scaleX, float scaleY, int align) {
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, textureID);
		GL11.glBegin(GL11.GL_QUADS);
		String[] lines = text.split("\n", -1);
		for (int i = 0; i < lines.length; i++) {
			float lineX = x;
			// Lines step downwards because y grows upwards in the view.
			float lineY = y - i * fontHeight * scaleY;
			if (align == 1) {
				lineX -= getWidth(lines[i]) * scaleX;
			} else if (align == 2) {
				lineX -= getWidth(lines[i]) * scaleX / 2;
			}
			for (char c : lines[i].toCharArray()) {
				if (c < FIRST || c > LAST) continue;
				float left = (float) charX[c] / ATLAS_WIDTH;
				float right = (float) (charX[c] + charWidth[c]) / ATLAS_WIDTH;
				float top = (float) charY[c] / atlasHeight;
				float bottom = (float) (charY[c] + fontHeight) / atlasHeight;
				float width = charWidth[c] * scaleX;
				float height = fontHeight * scaleY;
				// The top row of the image is texture coordinate 0, so the lower vertices take the
				// bottom coordinate and the characters stand upright.
				GL11.glTexCoord2f(left, bottom);
				GL11.glVertex2f(lineX, lineY);
				GL11.glTexCoord2f(right, bottom);
				GL11.glVertex2f(lineX + width, lineY);
				GL11.glTexCoord2f(right, top);
				GL11.glVertex2f(lineX + width, lineY + height);
				GL11.glTexCoord2f(left, top);
				GL11.glVertex2f(lineX, lineY + height);
				lineX += width;
			}
		}
		GL11.glEnd();
	}
}

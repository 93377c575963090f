/*
 * Loads a PNG from the resources folder into a texture and draws it as one quad that fills the
 * view, optionally tiled. The constructor logs the image and texture sizes. setRealSize and
 * placeCenter use the image's own pixel size to resize the view or to center it in the parent, and
 * setRepeat sets how many times the image repeats across and down.
 */
package io.melnetix.utility.views;

import java.io.IOException;
import java.io.InputStream;

import org.lwjgl.opengl.GL11;
import org.newdawn.slick.Color;
import org.newdawn.slick.opengl.Texture;
import org.newdawn.slick.opengl.TextureLoader;
import org.newdawn.slick.util.ResourceLoader;

public class ImageView extends View {
	
	private Texture texture;
	private int xRepeat = 1;
	private int yRepeat = 1;
	
	public ImageView(View Parent, int X, int Y, int Width, int Height, String filename) {
		super(Parent, X, Y, Width, Height);
		// The path is built under io/melnetix/utility/resources/ and the stream is closed by
		// try-with-resources. On an IOException only the stack trace is printed.
		try (InputStream image = ResourceLoader.getResourceAsStream("io/melnetix/utility/resources/" + filename)) {
			texture = TextureLoader.getTexture("PNG", image);
		
			System.out.println("Texture loaded: "+ filename);
			System.out.println(">> Image width: "+texture.getImageWidth());
			System.out.println(">> Image height: "+texture.getImageHeight());
			System.out.println(">> Texture width: "+texture.getTextureWidth());
			System.out.println(">> Texture height: "+texture.getTextureHeight());
			System.out.println(">> Texture ID: "+texture.getTextureID());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * size becomes real size
	 */
	public void setRealSize(){
		this.setSize(texture.getImageWidth(), texture.getImageHeight());
	}
	
	/*
	 * place image center
	 */
	public void placeCenter(){
		// Integer halves: a 100 by 80 parent and a 30 by 20 image give x = 50 - 15 = 35 and y = 40
		// - 10 = 30.
		int newX = (int) (parent.viewWidth / 2) - (texture.getImageWidth() / 2);
		int newY = (int) (parent.viewHeight / 2) - (texture.getImageHeight() / 2);
		
		this.setXY(newX, newY);
	}
	
	public void setRepeat(int xRepeat, int yRepeat){
		this.xRepeat = xRepeat;
		this.yRepeat = yRepeat;
	}
	
	public void draw(){
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		// The texture is bound first, as the parameters below apply to the bound one.
		Color.white.bind();
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture.getTextureID());
		// NEAREST filtering keeps texels sharp when scaled, and REPEAT wrapping lets texture
		// coordinates above 1 tile the image.
		GL11.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
		GL11.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
		GL11.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL11.GL_REPEAT);
		GL11.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL11.GL_REPEAT);
		
		GL11.glBegin(GL11.GL_QUADS);
			// The bottom vertices take t = yRepeat and the top ones t = 0, flipping the image to
			// suit the upward y axis. With setRepeat(2, 3) the image appears twice across and
			// three times down.
			GL11.glTexCoord2f(0, yRepeat); GL11.glVertex2f(zerozero.x, zerozero.y);
			GL11.glTexCoord2f(0, 0); 	   GL11.glVertex2f(zerozero.x, zerozero.y + this.viewHeight);
			GL11.glTexCoord2f(xRepeat, 0); GL11.glVertex2f(zerozero.x + this.viewWidth, zerozero.y + this.viewHeight);
			GL11.glTexCoord2f(xRepeat, yRepeat); GL11.glVertex2f(zerozero.x + this.viewWidth, zerozero.y);
		GL11.glEnd();
		
		GL11.glDisable(GL11.GL_TEXTURE_2D);
	}

	@Override
	public void onClick(int x, int y) {

	}

	@Override
	public void onRelease() {
		
	}

}

package com.apple.eawt;

import java.awt.Image;

/**
 * Stand-in for macOS's application API, which is not there off macOS: it only keeps the dock
 * icon it is given.
 */
public class Application {
	private static final Application application = new Application();
	private Image dockIconImage;

	public static Application getApplication() {
		return application;
	}

	public void setDockIconImage(Image image) {
		dockIconImage = image;
	}
}

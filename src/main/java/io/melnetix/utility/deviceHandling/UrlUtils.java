package io.melnetix.utility.deviceHandling;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Reads the update site: SITE/DEVICE.version holds the version it offers for a device (utility
 * for the utility itself), SITE/DEVICE.hex that device's firmware.
 */
public class UrlUtils {

	private static InputStream openSiteFile(String name) throws IOException {
		// The property midis.updateSite overrides the site. The tests point it at local folders.
		String site = System.getProperty("midis.updateSite", "http://www.vendor.example/");
		// Without a trailing slash, URL resolution would replace the last path segment with name.
		return new URL(new URL(site.endsWith("/") ? site : site + "/"), name).openStream();
	}

	public static String getVersion(Devices device) throws IOException {
		try (InputStream in = openSiteFile(device + ".version")) {
			// trim drops a trailing newline or spaces, so "1.1\n" becomes "1.1".
			return new String(in.readAllBytes(), StandardCharsets.US_ASCII).trim();
		}
	}

	/**
	 * Saves the device's firmware to a temporary file and returns its path.
	 */
	public static String downloadFile(Devices device) throws IOException {
		// Each call gets a new file, which is deleted when the JVM exits.
		File file = File.createTempFile(device.toString(), ".hex");
		file.deleteOnExit();
		try (InputStream in = openSiteFile(device + ".hex")) {
			// REPLACE_EXISTING is needed because createTempFile has already created the file.
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		return file.getAbsolutePath();
	}
}

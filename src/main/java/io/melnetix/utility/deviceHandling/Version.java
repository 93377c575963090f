/*
 * Two-part version number, read from a dotted string and compared major first, then minor.
 */
package io.melnetix.utility.deviceHandling;

public class Version {
	public int major, minor;

	public Version(int maj, int min) {
		major = maj;
		minor = min;
	}

	/**
	 * A part that fails to parse leaves its field at 0: "1" gives 1.0 after printing the error.
	 */
	public Version(String s) {
		s = s.trim();
		String[] parts = s.split("\\.");
		try {
			major = Integer.parseInt(parts[0]);
			minor = Integer.parseInt(parts[1]);
		} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
			System.out.println("error");
		}
	}

	public boolean isLargerThan(Version v) {
		if (major > v.major) {
			return true;
		} else if (major == v.major && minor > v.minor) {
			return true;
		} else {
			return false;
		}
	}

	public String toString() {
		return major + "." + minor;
	}
}

package io.melnetix.utility.deviceHandling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class VersionTest {

	@Test
	void versionsParseAndCompareByMajorThenMinor() {
		// Surrounding spaces and the newline are trimmed.
		Version site = new Version(" 1.10\n");
		assertEquals("1.10", site.toString());
		// The minor part compares as a number, so 10 is larger than 9.
		assertTrue(site.isLargerThan(new Version(1, 9)));
		// The major part decides first, so 1.10 is larger than 0.99.
		assertTrue(site.isLargerThan(new Version(0, 99)));
		assertFalse(site.isLargerThan(new Version(1, 10)));
		assertFalse(site.isLargerThan(new Version(2, 0)));
		// Text that does not parse becomes 0.0.
		assertEquals("0.0", new Version("x.y").toString());
	}
}

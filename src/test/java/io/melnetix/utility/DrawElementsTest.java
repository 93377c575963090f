/*
 * Checks that DrawElements.Circle returns one point per step, starting right of the centre at
 * angle zero and spaced by two pi over the step count.
 */
package io.melnetix.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class DrawElementsTest {

	@Test
	void aCircleHasOnePointForEachStep() {
		// 17 float-rounded steps add up to just below two pi
		Point[] points = DrawElements.Circle(10, 20, 5, 17);
		assertEquals(17, points.length);
		assertEquals(15, points[0].x, 1e-4);
		assertEquals(20, points[0].y, 1e-4);
		assertEquals(10 + 5 * Math.cos(2 * Math.PI * 16 / 17), points[16].x, 1e-3);
	}
}

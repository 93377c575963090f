/*
 * Checks the Utils coordinate conversions on a group with one child: window to child, child to
 * group, and back again. A null view passes the point through unchanged.
 */
package io.melnetix.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import io.melnetix.utility.views.ViewGroup;

import org.junit.jupiter.api.Test;

class UtilsTest {

	@Test
	void coordinatesConvertBetweenWindowParentAndView() {
		ViewGroup group = new ViewGroup(null, 100, 200, 50, 50);
		ViewGroup child = new ViewGroup(group, 10, 20, 5, 5);
		group.addChild(child);
		assertEquals(110, child.zerozero.x);
		assertEquals(220, child.zerozero.y);

		Point inChild = Utils.AbsRelRec(child, new Point(115, 225));
		assertEquals(5, inChild.x);
		assertEquals(5, inChild.y);
		Point inGroup = Utils.RelAbs(child, inChild);
		assertEquals(15, inGroup.x);
		assertEquals(25, inGroup.y);
		Point back = Utils.AbsRel(child, inGroup);
		assertEquals(5, back.x);
		assertEquals(5, back.y);
		Point window = new Point(1, 2);
		assertSame(window, Utils.AbsRel(null, window));

		// Moving the parent must carry the child's absolute origin along with it.
		group.setXY(0, 0);
		assertEquals(10, child.zerozero.x);
		assertEquals(20, child.zerozero.y);
	}
}

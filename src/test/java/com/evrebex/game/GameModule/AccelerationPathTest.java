/*
 * Checks AccelerationPath through next(), whose array holds a flag (0 while moving, 1 once the end
 * is reached) and an x and a y step; each test sums the steps to check that the path lands on its
 * end point.
 */
package com.evrebex.game.GameModule;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A path's steps add up to the end point. */
public class AccelerationPathTest {

	@Test
	public void fallFromRestSpreadsDxAndEndsExactly() {
		// From (0,0) to (10,30), start speed 0, acceleration 5: y steps 0, 5, 10, 15 sum to 30,
		// and x takes 3 per step with 1 left for the last, so both reach the end together.
		AccelerationPath path = new AccelerationPath(0, 0, 10, 30, 0, 5);
		int[][] steps = {{0, 3, 0}, {0, 3, 5}, {0, 3, 10}, {0, 1, 15}, {1, 0, 0}};
		for (int[] step : steps) {
			assertArrayEquals(step, path.next());
		}
	}

	@Test
	public void jumpRisesThenLandsOnTheEndPoint() {
		AccelerationPath path = new AccelerationPath(0, 0, 0, 0, 0, 0);
		path.configure(10, 300, 70, 280, -40, 4);
		int x = 10, y = 300, top = y, n = 0;
		for (int[] s = path.next(); s[0] == 0; s = path.next()) {
			x += s[1];
			y += s[2];
			top = Math.min(top, y);
			n++;
		}
		assertEquals(70, x);
		assertEquals(280, y);
		// Speed -40 first moves y up, so the lowest y reached is at least 40 above the start of
		// 300.
		assertTrue("rises about 40 first", top <= 260 && n > 2);

		// a path with no speed and no acceleration is one step to the end
		path.configure(0, 0, 5, -7, 0, 0);
		assertArrayEquals(new int[] {0, 5, -7}, path.next());
		assertEquals(1, path.next()[0]);
	}

	@Test(timeout = 10000)
	public void speedAndAccelerationOfOneSignRunStraightToTheEnd() {
		// The loop's n < 100 cap and the timeout stop the test if the path never sets its end
		// flag.
		AccelerationPath path = new AccelerationPath(0, 300, 0, 200, -40, -4);
		int y = 300, n = 0;
		for (int[] s = path.next(); s[0] == 0 && n < 100; s = path.next(), n++)
			y += s[2];
		assertEquals(200, y);
		assertTrue(n < 10);
	}
}

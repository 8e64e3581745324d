/*
 * Checks that ServerTime prints a local time as year, month, day, hour, minute and second digits.
 */
package com.evrebex.sf.model;

import static org.junit.Assert.*;

import java.util.Calendar;

import org.junit.Test;

public class ServerTimeTest {
	@Test
	public void writesLocalTimeAsYyyyMMddHHmmss() {
		Calendar c = Calendar.getInstance();
		// clear() zeroes every field, milliseconds included, so only the values set below count.
		c.clear();
		// Calendar months start at 0, so AUGUST is printed as 08.
		c.set(2012, Calendar.AUGUST, 6, 12, 3, 30);
		assertEquals("20120806120330", new ServerTime(c.getTimeInMillis()).toString());
	}
}

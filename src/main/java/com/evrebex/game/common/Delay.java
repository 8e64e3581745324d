package com.evrebex.game.common;

/**
 * Holds the calling thread for a while.
 */
public class Delay {

	public static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}

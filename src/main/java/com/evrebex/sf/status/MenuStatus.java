package com.evrebex.sf.status;

/**
 * Whether the main menu is up (set by the menu on creation, cleared when it is destroyed).
 */
public class MenuStatus {

	private static boolean active;

	public static void setActive(boolean value) {
		active = value;
	}
}

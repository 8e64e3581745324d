package com.evrebex.sf.util.text;

import java.util.Vector;

public class StringUtils {
	/** The parts of text between occurrences of sep, empty parts kept. */
	public static String[] split(String text, String sep) {
		Vector parts = new Vector();
		int start = 0;
		int i;
		while ((i = text.indexOf(sep, start)) >= 0) {
			parts.addElement(text.substring(start, i));
			start = i + sep.length();
		}
		parts.addElement(text.substring(start));
		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}
}

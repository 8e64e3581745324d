package com.evrebex.sf.util.text;

import java.util.StringTokenizer;

/**
 * Reads the fields of a text one by one; any character of delimiters separates them and empty fields
 * are skipped. next() is null after the last field.
 */
public class DelimitedReader {
	private final StringTokenizer tokens;

	public DelimitedReader(String text, String delimiters) {
		tokens = new StringTokenizer(text == null ? "" : text, delimiters);
	}

	public String next() {
		return tokens.hasMoreTokens() ? tokens.nextToken() : null;
	}

	public boolean hasMore() {
		return tokens.hasMoreTokens();
	}

	/** The fields not read yet. */
	public int count() {
		return tokens.countTokens();
	}
}

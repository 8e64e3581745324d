package javax.microedition.ui;

/**
 * A line of text that runs across the top of a screen.
 */
public class Ticker {

	private String text;

	public Ticker(String text) {
		this.text = text;
	}

	public String getString() {
		return text;
	}
}

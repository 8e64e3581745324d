/*
 * Holds a command's short label, its optional long label, its type and priority, and the slot that
 * Display.updateCommands assigns. Both constructors validate their input through
 * setTypeAndPriority and then setLabels, so a bad command is rejected before any field is kept.
 */
package javax.microedition.ui;

public class Command {
	int type;

	int priority;

	String label;

	String longLabel;

	private int slot;

	public Command(String label, int commandType, int priority) {
		this(label, null, commandType, priority);
	}

	public Command(String label, String longLabel, int commandType, int priority) {
		setTypeAndPriority(commandType, priority);
		setLabels(label, longLabel);
	}

	private final void setTypeAndPriority(int commandType, int priority) {
		// verify valid command type
		if ((commandType < 1) || (commandType > 8)) {
			throw new IllegalArgumentException();
		}
		this.type = commandType;
		this.priority = priority;
	}

	private void setLabels(String shortLabel, String longLabel) {
		// The short label is required, but the long label may be null.
		if (shortLabel == null) {
			throw new NullPointerException();
		}
		this.label = shortLabel;
		this.longLabel = longLabel;
	}

	/**
	 * Set by Display.updateCommands to the command's position on screen.
	 */
	void setSlot(int slot) {
		this.slot = slot;
	}
}

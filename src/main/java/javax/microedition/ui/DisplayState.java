/*
 * Holds two growable vectors, for listeners and pending actions, each starting at five slots.
 */
package javax.microedition.ui;

import java.util.Vector;

class DisplayState {
	private Vector listeners = new Vector(5, 5);

	private Vector pendingActions = new Vector(5, 5);
}

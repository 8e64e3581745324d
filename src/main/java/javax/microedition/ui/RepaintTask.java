/*
 * Timer task that, under renderLock, asks its screen to repaint the ticker strip.
 */
package javax.microedition.ui;

import java.util.TimerTask;

class RepaintTask extends TimerTask {
	final Displayable owner;

	RepaintTask(Displayable p) {
		owner = p;
	}

	@Override
	public final void run() {
		synchronized (Display.renderLock) {
			owner.notifyRepaint();
		}
	}
}

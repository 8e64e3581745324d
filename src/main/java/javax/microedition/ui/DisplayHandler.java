package javax.microedition.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs screen changes on the main thread: message 0 shows its screen (the message's obj).
 */
class DisplayHandler extends Handler {

	DisplayHandler() {
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			Display.showScreen((Displayable) msg.obj);
		}
	}
}

package com.evrebex.game.common;

import android.content.Context;
import android.os.Vibrator;

import com.evrebex.game.GameModule.GameState;

import javax.microedition.midlet.MidletActivity;

/**
 * Vibrates the device while GameState's vibration setting (the settings' toggle) is on.
 */
public class Vibration {

	public static void vibrate(long ms) {
		if (GameState.getVibration() == 0)
			return;
		Vibrator vibrator = (Vibrator) MidletActivity.context.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null)
			vibrator.vibrate(ms);
	}
}

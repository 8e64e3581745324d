/*
 * Opens the settings overlay from the main menu and toggles music, vibration and effects by key
 * and by tap. It checks that each setting takes effect at once: no player, a 100 ms vibration, no
 * tone. It then reloads the saved state to show that the choices were stored.
 */
package com.evrebex.game.GameModule.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.Vibrator;

import com.evrebex.game.GameModule.GameRun;
import com.evrebex.game.GameModule.GameState;
import com.evrebex.game.GameModule.mainmenu.MainMenu;
import com.evrebex.game.common.UiSound;

import org.junit.Test;
import org.robolectric.shadows.ShadowToneGenerator;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/** The settings overlay flips music, effects and vibration, obeys and saves them. */
public class SettingMenuTest extends GameRun {

	@Test
	public void togglesAreObeyedAndSaved() {
		start(0);
		key(DOWN);
		key(FIRE);
		SettingMenu menu = SettingMenu.instance;
		assertNotNull(menu);

		// The first row has the choice on opening, so FIRE turns music off.
		key(FIRE); // music
		assertEquals(0, GameState.getMusic());
		assertNull(ReflectionHelpers.getStaticField(UiSound.class, "player"));
		// Asking for music while it is off still creates no player.
		UiSound.playMusic();
		assertNull(ReflectionHelpers.getStaticField(UiSound.class, "player"));

		key(DOWN);
		// Two presses turn vibration off and then on, and the turn-on itself vibrates for 100 ms,
		// as the shadow records.
		key(FIRE); // vibration off, then on: it vibrates
		key(FIRE);
		assertEquals(1, GameState.getVibration());
		Vibrator vibrator = (Vibrator) midlet.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(100, shadowOf(vibrator).getMilliseconds());

		javax.microedition.b.a.TouchArea[] areas = ReflectionHelpers.getField(menu, "hitAreas");
		// The hit areas are read by reflection, and a tap on the second one toggles effects off.
		tapOn(areas[1]); // effects
		assertEquals(0, GameState.getEffects());
		// With effects off, moving the choice must play no tone, so the count of played tones
		// stays the same.
		int tones = ShadowToneGenerator.getPlayedTones().size();
		key(UP);
		assertEquals(tones, ShadowToneGenerator.getPlayedTones().size());

		key(BACK);
		assertNull(SettingMenu.instance);
		// Music is set to 1 in memory before load; reading 0 afterwards shows that load replaced
		// it with the saved value.
		GameState.setMusic((byte) 1);
		GameState.load();
		assertEquals(0, GameState.getMusic());
		assertEquals(0, GameState.getEffects());
		assertNull(ReflectionHelpers.getField(MainMenu.getInstance(), "overlay"));
	}
}

package com.evrebex.game.common;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ToneGenerator;

import com.evrebex.game.GameModule.GameState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.midlet.MidletActivity;

/**
 * Music and sound effects of the game. Music files (menu.ogg, fight.ogg) are read from the game's
 * resources and played looped through a MediaPlayer while GameState's music setting is on;
 * effects are short tones, played while its effects setting is on.
 */
public class UiSound {

	/** The background music set by loadMusic, which playMusic starts. */
	private static String musicFile;
	/** The file the player plays now. */
	private static String playingFile;
	private static MediaPlayer player;
	private static ToneGenerator tones;

	public static void loadMusic(String file) {
		musicFile = file;
	}

	/** Starts the loaded music, unless it already plays. */
	public static void playMusic() {
		if (musicFile != null)
			play(musicFile);
	}

	/** Plays a music file looped in place of the current music. */
	public static void play(String file) {
		if (GameState.getMusic() == 0)
			return;
		if (player != null && file.equals(playingFile) && player.isPlaying())
			return;
		stop();
		try {
			MediaPlayer mp = new MediaPlayer();
			mp.setDataSource(cachedFile(file).getPath());
			mp.setLooping(true);
			mp.prepare();
			mp.start();
			player = mp;
			playingFile = file;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void stopMusic() {
		stop();
	}

	/** The activity goes to the background: the music holds. */
	public static void pauseMusic() {
		if (player != null && player.isPlaying())
			player.pause();
	}

	/** The activity is back: held music goes on while music is on. */
	public static void resumeMusic() {
		if (player != null && !player.isPlaying() && GameState.getMusic() != 0)
			player.start();
	}

	public static void stop() {
		if (player != null) {
			try {
				player.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			player.release();
			player = null;
		}
		playingFile = null;
	}

	/** MediaPlayer reads files, so a resource is copied once into the cache directory. */
	private static File cachedFile(String file) throws IOException {
		File f = new File(MidletActivity.context.getCacheDir(), file);
		if (!f.exists()) {
			InputStream in = UiSound.class.getResourceAsStream("/" + file);
			if (in == null)
				throw new IOException("no resource " + file);
			FileOutputStream out = new FileOutputStream(f);
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			out.close();
			in.close();
		}
		return f;
	}

	private static void effect(int tone, int ms) {
		if (GameState.getEffects() == 0)
			return;
		try {
			if (tones == null)
				tones = new ToneGenerator(AudioManager.STREAM_MUSIC, 60);
			tones.startTone(tone, ms);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	public static void stopEffects() {
		if (tones != null)
			tones.stopTone();
	}

	public static void playClick() {
		effect(ToneGenerator.TONE_PROP_BEEP, 40);
	}

	public static void playConfirm() {
		effect(ToneGenerator.TONE_PROP_ACK, 80);
	}

	public static void playSelect() {
		effect(ToneGenerator.TONE_DTMF_1, 40);
	}

	public static void playMove() {
		effect(ToneGenerator.TONE_DTMF_3, 40);
	}

	public static void playSwitch() {
		effect(ToneGenerator.TONE_DTMF_6, 60);
	}

	public static void playBack() {
		effect(ToneGenerator.TONE_PROP_NACK, 80);
	}

	public static void playEnterSound() {
		effect(ToneGenerator.TONE_PROP_BEEP2, 80);
	}

	/** The menu brings its music back (after the fight's music, for one). */
	public static void onMenuShown() {
		playMusic();
	}

	public static void onMenuExit() {
		playBack();
	}

	public static void playDeath() {
		effect(ToneGenerator.TONE_CDMA_LOW_L, 300);
	}

	public static void playHit() {
		effect(ToneGenerator.TONE_DTMF_0, 60);
	}

	public static void playShot() {
		effect(ToneGenerator.TONE_DTMF_9, 30);
	}

	public static void playSkill() {
		effect(ToneGenerator.TONE_CDMA_HIGH_L, 150);
	}

	public static void playWarn() {
		effect(ToneGenerator.TONE_SUP_ERROR, 200);
	}
}

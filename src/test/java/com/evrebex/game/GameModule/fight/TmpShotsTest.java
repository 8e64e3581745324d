package com.evrebex.game.GameModule.fight;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import com.evrebex.game.GameModule.GameRun;
import com.evrebex.game.GameModule.GameState;
import java.io.*;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TmpShotsTest extends GameRun {
	void shot(String n) throws Exception {
		midlet.canvas.paintDemo(0);
		Bitmap b = Bitmap.createBitmap(midlet.canvas.getBuffer().getBitmap(), 0, 0, 640, 526);
		new File("/tmp/fightshots").mkdirs();
		FileOutputStream o = new FileOutputStream("/tmp/fightshots/" + n + ".png");
		b.compress(Bitmap.CompressFormat.PNG, 100, o); o.close();
	}
	@Test public void shots() throws Exception {
		start(1); key(FIRE); key(FIRE); tap(294, 483); key(FIRE);
		GameState.setSetting((byte) 1, 2);
		frames(600); shot("1daily");
		key(FIRE); frames(300); shot("2bubble");
		tap(355, 325);
		frames(5000); shot("3play");
		key(FIRE); frames(150); shot("4bomb");
		key(KeyEvent.KEYCODE_9); shot("5pause"); key(KeyEvent.KEYCODE_9);
		key(KeyEvent.KEYCODE_8); shot("6result"); key(KeyEvent.KEYCODE_8);
		FightScene.getInstance().endRound(1); frames(5000); shot("7end");
		long t = System.currentTimeMillis();
	}
}

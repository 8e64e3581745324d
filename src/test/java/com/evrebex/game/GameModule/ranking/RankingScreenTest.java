/*
 * Opens the ranking from screen 1 by four DOWN moves and FIRE, waits for its background worker,
 * and checks that ten row labels exist. A second FIRE then leads to screen 2.
 */
package com.evrebex.game.GameModule.ranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.evrebex.game.GameModule.GameRun;
import com.evrebex.sf.ui.TextLabel;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** The ranking loads in the background from the backend and shows ten rows. */
public class RankingScreenTest extends GameRun {

	@Test
	public void loadsTenRowsAndReturns() throws Exception {
		start(1);
		keys(DOWN, 4);
		key(FIRE);
		assertEquals(4, screen());
		RankingScreen ranking = RankingScreen.getInstance();
		Thread worker = ReflectionHelpers.getField(ranking, "worker");
		// The join is capped at five seconds, and the frames after it let the screen take in what
		// the worker loaded.
		worker.join(5000);
		frames(200);
		// The state is read only after the worker has ended and 200 ms of frames have run.
		assertEquals(3, (int) ReflectionHelpers.<Integer>getField(ranking, "loadState"));
		TextLabel[][] rows = ReflectionHelpers.getField(ranking, "rowCells");
		for (int i = 0; i < 10; i++)
			assertNotNull(rows[i][0]);
		key(FIRE);
		assertEquals(2, screen());
	}
}

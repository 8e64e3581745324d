/*
 * Checks that init writes the seed only into an empty coin store, and that a stored value survives
 * a new activity.
 */
package com.evrebex.sf.storage.coin;

import static org.junit.Assert.*;

import javax.microedition.midlet.MidletActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import javax.microedition.J2meTestRunner;

@RunWith(J2meTestRunner.class)
public class CoinStoreTest {
	@Test
	public void initSeedsOnlyAnEmptyStoreAndTheStoredValueSurvivesARestart() {
		Robolectric.buildActivity(MidletActivity.class).setup();
		// The store is empty here, so the seed 30 is written.
		CoinStore.init(30);
		assertEquals(30, CoinStore.getCoins());
		CoinStore.setCoins(45);
		// A second activity stands for a restart; init(30) then leaves the stored 45 as it is.
		Robolectric.buildActivity(MidletActivity.class).setup();
		CoinStore.init(30);
		assertEquals(45, CoinStore.getCoins());
	}
}

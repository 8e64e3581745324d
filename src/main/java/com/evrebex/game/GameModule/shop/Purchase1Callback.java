/*
 * On success, raises GameState setting 1 by GameState.slotCount rather than by one, as the sibling
 * callbacks do. It then takes the constructor's cost from coins and refreshes the shop's coin and
 * item displays.
 */
package com.evrebex.game.GameModule.shop;

import com.evrebex.game.GameModule.GameState;
import com.evrebex.game.GameModule.purchase.PurchaseListener;

class Purchase1Callback implements PurchaseListener {

	final PropShop owner;
	private final int cost;

	Purchase1Callback(PropShop owner, int rc) {
		cost = rc;
		this.owner = owner;
	}

	@Override
	public void onPurchaseResult(boolean isSuccess) {
		if (isSuccess) {
			GameState.setSetting(
					(byte) 1,
					GameState.getSetting((byte) 1) + GameState.slotCount);
			GameState.setCoins(GameState.readCoins() - cost);
			owner.refreshCoin();
			owner.refreshDisplays();
		}
	}

	@Override
	public void onInitialized() {
	}

	@Override
	public void onQueried() {
	}

	@Override
	public void onRefunded() {
	}
}

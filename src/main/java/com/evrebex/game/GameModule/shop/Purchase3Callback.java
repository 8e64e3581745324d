/*
 * On success, adds one to GameState setting 3 and subtracts the cost given at construction from
 * the coin total. It then refreshes the owning shop's coin and item displays; on failure nothing
 * changes.
 */
package com.evrebex.game.GameModule.shop;

import com.evrebex.game.GameModule.GameState;
import com.evrebex.game.GameModule.purchase.PurchaseListener;

class Purchase3Callback implements PurchaseListener {

	final PropShop owner;
	private final int cost;

	Purchase3Callback(PropShop owner, int rc) {
		cost = rc;
		this.owner = owner;
	}

	@Override
	public void onPurchaseResult(boolean isSuccess) {
		if (isSuccess) {
			GameState.setSetting(
					(byte) 3,
					GameState.getSetting((byte) 3) + 1);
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

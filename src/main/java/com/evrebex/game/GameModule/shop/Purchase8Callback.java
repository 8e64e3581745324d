/*
 * On success, adds one to GameState setting 8 and deducts the constructor's cost from coins, then
 * refreshes the shop's coin and item displays. A failed result changes nothing.
 */
package com.evrebex.game.GameModule.shop;

import com.evrebex.game.GameModule.GameState;
import com.evrebex.game.GameModule.purchase.PurchaseListener;

class Purchase8Callback implements PurchaseListener {

	final PropShop owner;
	private final int cost;

	/**
	 * return_type is stored as the coin cost deducted after a successful purchase.
	 */
	Purchase8Callback(PropShop owner, int return_type) {
		cost = return_type;
		this.owner = owner;
	}

	@Override
	public void onPurchaseResult(boolean isSuccess) {
		if (isSuccess) {
			GameState.setSetting(
					(byte) 8,
					GameState.getSetting((byte) 8) + 1);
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

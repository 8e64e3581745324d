/*
 * On a successful result, adds 100 to GameState energy and updates the shop's HP bar. It then
 * deducts the constructor's cost from coins and refreshes the coin and item displays. A failed
 * result changes nothing.
 */
package com.evrebex.game.GameModule.shop;

import com.evrebex.game.GameModule.GameState;
import com.evrebex.game.GameModule.purchase.PurchaseListener;

class PriceCallback implements PurchaseListener {

	final PropShop owner;

	private final int cost;

	PriceCallback(PropShop owner, int rc) {
		cost = rc;
		this.owner = owner;
	}

	@Override
	public void onPurchaseResult(boolean isSuccess) {
		if (isSuccess) {
			GameState.setEnergy(GameState.getEnergy() + 100);
			owner.hpBar.setHp(GameState.getEnergy());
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

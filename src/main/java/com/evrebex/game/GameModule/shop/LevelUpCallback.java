package com.evrebex.game.GameModule.shop;

import com.evrebex.game.GameModule.GameState;
import com.evrebex.game.GameModule.purchase.PurchaseListener;

/**
 * On success it raises the rank by one, rescales energy to the new cap, and deducts cost from
 * coins.
 */
class LevelUpCallback implements PurchaseListener {

	final PropShop owner;
	private final int cost;

	LevelUpCallback(PropShop owner, int rc) {
		cost = rc;
		this.owner = owner;
	}

	@Override
	public void onPurchaseResult(boolean isSuccess) {
		if (isSuccess) {
			// The rank is raised first, so energyCap() reads the new rank while energyCapForRank(bt
			// - 1) reads the previous one.
			byte bt = (byte) (GameState.getRank() + 1);
			GameState.setRank(bt);
			// Scale current energy to the new cap, never above it
			int en = GameState.energyCap(), en2 = GameState
					.energyCapForRank(bt - 1);
			// Multiplying before dividing keeps precision. Example: 50 energy with an old value of
			// 100 and a new cap of 150 gives 50 * 150 / 100 = 75.
			int en3 = GameState.getEnergy() * en / en2;
			GameState.setEnergy(en3 <= en ? en3 : en);
			owner.hpBar.setHpAndMax(GameState.getEnergy(), GameState.energyCap());
			owner.propNumDisplay.setNumber(GameState.energyCap());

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

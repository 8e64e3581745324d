package com.evrebex.game.GameModule.recharge;

import android.view.MotionEvent;

import com.evrebex.sf.backend.BackendFacade;
import com.evrebex.sf.engine.GameEngine;

/**
 * Touch handler for the menu items. id is the slot, 0 to 4, given when the listener was bound.
 */
class RechargeMenuListener implements javax.microedition.b.a.TouchListener {
	final RechargeMenu menu;
	
	RechargeMenuListener(RechargeMenu menu) {
		this.menu = menu;
	}
	
	@Override
	public void onClick(MotionEvent event, int id) {
		menu.pause();
		
		// This acts on selectedIndex, which onPress sets, not on id.
		if (menu.selectedIndex == 4) {
			GameEngine.setPopup(null);
		} else {
			if (BackendFacade.mode == 0) {
				BackendFacade.recharge(menu.items[menu.selectedIndex].getAmount(), 0, null, menu);
			} else {
				if (BackendFacade.mode == 4 && menu.selectedIndex == 1)
					menu.buybackScreen = BuybackScreen.getInstance(-1, 50);
				else
					menu.buybackScreen = BuybackScreen.getInstance(menu.items[menu.selectedIndex].getAmount(), menu.items[menu.selectedIndex].getPrice());
				// Item touches stay unbound while the buyback screen is open. closeSubscreen binds
				// them again.
				menu.unbindItemListeners();
			}
		}
		
	}

	@Override
	public void onPress(MotionEvent event, int id) {
		// onPress moves the highlight to the touched item, even one that key navigation cannot
		// reach when validCount is forced to 2.
		menu.items[menu.selectedIndex].deselect();
		menu.selectedIndex = id;
		menu.items[menu.selectedIndex].select();
	}

	@Override
	public void onDrag(MotionEvent event, int id) {
	}

	@Override
	public void onReleaseOutside(MotionEvent event, int id) {
		
	}
	
}

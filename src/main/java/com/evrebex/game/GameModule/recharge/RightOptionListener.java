package com.evrebex.game.GameModule.recharge;

import android.view.MotionEvent;

/**
 * Touch handler for the cancel button. onPress selects it and closes the subscreen, which
 * destroys the screen; onClick does nothing.
 */
class RightOptionListener implements javax.microedition.b.a.TouchListener {

	final BuybackScreen screen;
	
	RightOptionListener(BuybackScreen screen) {
		this.screen = screen;
	}
	
	@Override
	public void onClick(MotionEvent event, int id) {
	}

	@Override
	public void onPress(MotionEvent event, int id) {
		javax.microedition.b.TouchRegistry.unregister(screen.rightButton);
		screen.selector.setPosition(BuybackScreen.buttonX[1], BuybackScreen.buttonY);
		screen.selector.setFrame(1);
		screen.selection = 1;
		((RechargeMenu)RechargeMenu.getInstance()).closeSubscreen();
	}

	@Override
	public void onDrag(MotionEvent event, int id) {
	}

	@Override
	public void onReleaseOutside(MotionEvent event, int id) {
		
	}
	
}

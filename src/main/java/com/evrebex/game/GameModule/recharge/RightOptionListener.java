package com.evrebex.game.GameModule.recharge;

import android.view.MotionEvent;

/**
 * Touch handler for the cancel button. b selects it and closes the subscreen, which destroys the
 * screen; a does nothing.
 */
class RightOptionListener implements javax.microedition.b.a.b {

	final BuybackScreen screen;
	
	RightOptionListener(BuybackScreen screen) {
		this.screen = screen;
	}
	
	@Override
	public void a(MotionEvent event, int id) {
	}

	@Override
	public void b(MotionEvent event, int id) {
		javax.microedition.b.g.b(screen.rightButton);
		screen.selector.setPosition(BuybackScreen.buttonX[1], BuybackScreen.buttonY);
		screen.selector.setFrame(1);
		screen.selection = 1;
		((RechargeMenu)RechargeMenu.getInstance()).closeSubscreen();
	}

	@Override
	public void c(MotionEvent event, int id) {
	}

	@Override
	public void d(MotionEvent event, int id) {
		
	}
	
}

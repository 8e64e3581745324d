package com.evrebex.game.GameModule.recharge;

import android.view.MotionEvent;

/**
 * Touch handler for the buy button. onPress selects it and starts the purchase by setting
 * state 0. onClick unbinds the button, waits 100 ms and shows the loading text.
 */
class LeftOptionListener implements javax.microedition.b.a.TouchListener {

	final BuybackScreen screen;
	
	LeftOptionListener(BuybackScreen screen) {
		this.screen = screen;
	}
	
	@Override
	public void onClick(MotionEvent event, int id) {
		javax.microedition.b.TouchRegistry.unregister(screen.leftButton);
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		screen.showLoading();
		
	}

	@Override
	public void onPress(MotionEvent event, int id) {
		screen.selector.setPosition(BuybackScreen.buttonX[0], BuybackScreen.buttonY);
		screen.selector.setFrame(0);
		screen.selection = 0;
		screen.state = 0;
	}

	@Override
	public void onDrag(MotionEvent event, int id) {
	}

	@Override
	public void onReleaseOutside(MotionEvent event, int id) {
		
	}
	
}

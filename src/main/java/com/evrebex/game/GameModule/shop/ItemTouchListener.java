package com.evrebex.game.GameModule.shop;

import android.view.MotionEvent;

import com.evrebex.game.GameModule.GameState;
import com.evrebex.game.common.PaymentDialog;
import com.evrebex.game.common.UiSound;
import com.evrebex.sf.backend.BackendFacade;

/**
 * Shop entry touch handler. onPress selects entry index, storing it in GameState.bonus with
 * focusMode 0. onClick calls purchaseWithPlatform.
 */
class ItemTouchListener implements javax.microedition.b.a.TouchListener {

	final PropShop owner;

	ItemTouchListener(PropShop owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(MotionEvent event, int index) {
		owner.purchaseWithPlatform();
	}

	@Override
	public void onPress(MotionEvent event, int index) {
		// Ignore selection while the payment dialog is open
		if (BackendFacade.mode == 3
				&& owner.paymentDialog != null && PaymentDialog.isShowing())
			return;
		// focusMode 0 here, against 1 in StartButtonListener, picks the control refreshSelection
		// highlights.
		owner.focusMode = 0;
		GameState.bonus = index;
		owner.refreshSelection();
		UiSound.playSelect();
	}

	@Override
	public void onDrag(MotionEvent event, int index) {
	}

	@Override
	public void onReleaseOutside(MotionEvent event, int index) {
	}
}

package com.evrebex.game.GameModule.shop;

import android.view.MotionEvent;

import com.evrebex.game.GameModule.GameState;
import com.evrebex.game.common.PaymentDialog;
import com.evrebex.game.common.UiSound;
import com.evrebex.sf.backend.BackendFacade;

/**
 * Shop entry touch handler. b selects entry i, storing it in GameState.bonus with focusMode 0. a
 * calls purchaseWithPlatform.
 */
class ItemTouchListener implements javax.microedition.b.a.b {

	final PropShop owner;

	ItemTouchListener(PropShop owner) {
		this.owner = owner;
	}

	@Override
	public void a(MotionEvent motionevent, int i) {
		owner.purchaseWithPlatform();
	}

	@Override
	public void b(MotionEvent motionevent, int i) {
		// Ignore selection while the payment dialog is open
		if (BackendFacade.mode == 3
				&& owner.paymentDialog != null && PaymentDialog.isShowing())
			return;
		// focusMode 0 here, against 1 in RetryListener, decides which control refreshSelection
		// highlights.
		owner.focusMode = 0;
		GameState.bonus = i;
		owner.refreshSelection();
		UiSound.playSelect();
	}

	@Override
	public void c(MotionEvent motionevent, int i) {
	}

	@Override
	public void d(MotionEvent motionevent, int i) {
	}
}

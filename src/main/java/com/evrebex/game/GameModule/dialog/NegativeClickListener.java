/*
 * Adapts a button click to the builder's negative DialogInterface listener, passing the dialog and
 * BUTTON_NEGATIVE. The listener is read from the builder on each click, and the dialog is not
 * dismissed here.
 */
package com.evrebex.game.GameModule.dialog;

import android.content.DialogInterface;
import android.view.View;

class NegativeClickListener implements View.OnClickListener {
	final DialogBuilder builder;
	private final CustomDialog dialog;

	NegativeClickListener(DialogBuilder builder,
			CustomDialog dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		builder.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
	}
}

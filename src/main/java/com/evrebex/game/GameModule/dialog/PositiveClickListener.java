/*
 * Adapts a button click to the builder's positive DialogInterface listener, passing the dialog and
 * BUTTON_POSITIVE. The listener is read from the builder on each click, and the dialog is not
 * dismissed here.
 */
package com.evrebex.game.GameModule.dialog;

import android.content.DialogInterface;
import android.view.View;

class PositiveClickListener implements View.OnClickListener {

	final DialogBuilder builder;

	PositiveClickListener(DialogBuilder builder,CustomDialog dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}
	private final CustomDialog dialog;

	@Override
	public void onClick(View v) {
		builder.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
	}
}

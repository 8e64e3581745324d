/*
 * Fluent builder for a themed CustomDialog, using a layout inflated from customdialog_layout
 * unless customView is set. The setters store the title, message, and button text and listeners.
 * create() fills the views and hides each button that has no text. It wires clicks through
 * PositiveClickListener and NegativeClickListener, which read the listeners from this builder when
 * a click happens.
 */
package com.evrebex.game.GameModule.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrebex.game.bfhero.R;

public class DialogBuilder {

	private Context context;
	private String title;
	private String message;
	private String positiveText;
	/**
	 * Package-private so the click adapters can read them when clicked rather than when created.
	 */
	DialogInterface.OnClickListener positiveListener;
	DialogInterface.OnClickListener negativeListener;
	private String negativeText;
	private View customView;

	public DialogBuilder(Context cont) {
		this.context = cont;
	}

	public DialogBuilder setMessage(String message) {
		this.message = message;
		return this;
	}

	public DialogBuilder setPositiveButton(String text,
			DialogInterface.OnClickListener listener) {
		positiveText = text;
		positiveListener = listener;
		return this;
	}

	public DialogBuilder setTitle(String title) {
		this.title = title;
		return this;
	}

	public CustomDialog create() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
		View layout;
		// When set, customView replaces the inflated layout, so it must itself contain the title
		// and button ids looked up below.
		if (customView == null)
			layout = inflater.inflate(R.layout.customdialog_layout, null);
		else
			layout = customView;
		dialog.addContentView(layout, new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		((TextView) layout.findViewById(R.id.title)).setText(title);
		if (positiveText != null) {
			((Button) layout.findViewById(R.id.positiveButton))
					.setText(positiveText);
			// A button that has text but no listener is shown without any click handler from here.
			if (positiveListener != null) {
				((Button) layout.findViewById(R.id.positiveButton))
						.setOnClickListener(new PositiveClickListener(this, dialog));
			}
		} else {
			layout.findViewById(R.id.positiveButton).setVisibility(View.GONE);
		}

		if (negativeText != null) {
			((Button) layout.findViewById(R.id.negativeButton))
					.setText(negativeText);
			if (negativeListener != null) {
				((Button) layout.findViewById(R.id.negativeButton))
						.setOnClickListener(new NegativeClickListener(this, dialog));
			}
		} else {
			layout.findViewById(R.id.negativeButton).setVisibility(View.GONE);
		}

		// A message takes precedence; the content area is replaced with customView only when there
		// is no message.
		if (message != null) {
			((TextView) layout.findViewById(R.id.message)).setText(message);
		} else if (customView != null) {
			((LinearLayout) layout.findViewById(R.id.content)).removeAllViews();
			((LinearLayout) layout.findViewById(R.id.content)).addView(
					customView, new LayoutParams(LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT));
		}

		dialog.setContentView(layout);
		return dialog;
	}
}

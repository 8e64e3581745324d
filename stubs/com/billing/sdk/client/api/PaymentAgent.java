/*
 * Stand-in for the billing SDK (not available from a public registry). There is no payment channel
 * here: init has nothing to set up, and every order is answered unpaid (onResult(0)) at once.
 */
package com.billing.sdk.client.api;

import android.content.Context;

public class PaymentAgent {
	public static void init(Context context) {
	}

	public static void order(String payCode, String type, Callback callback) {
		if (callback != null)
			callback.onResult(0);
	}
}

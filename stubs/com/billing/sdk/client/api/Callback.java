/*
 * Stand-in for the billing SDK (not available from a public registry): the result callback of an order.
 * onResult(1) reports a paid order, any other value an unpaid one.
 */
package com.billing.sdk.client.api;

public interface Callback {
	void onResult(int result);
}

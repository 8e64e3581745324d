/*
 * Stand-in for the purchase SDK (not available from a public registry). There is no payment channel
 * here: init succeeds, and every order is answered unpaid (BILL_NO_ABILITY). Only a test's own call to
 * setPaid(true) makes orders answer paid (BILL_SUCCEED).
 */
package mm.vending;

import android.content.Context;

import java.util.HashMap;

public class Purchase {
	private static boolean paid = false;

	public Purchase(Context context, String appId, String appKey, boolean debug) {
	}

	/** For tests only. */
	public static void setPaid(boolean p) {
		paid = p;
	}

	/** Initialises the SDK; the listener hears the result. */
	public void a(OnPurchaseListener listener) {
		listener.a(OnPurchaseListener.StatusCode.CERT_SUCCEED);
	}

	/** Orders count units of the item payCode; the listener hears the billing result. */
	public void a(String payCode, int count, OnPurchaseListener listener) {
		HashMap data = new HashMap();
		data.put("Paycode", payCode);
		data.put("OrderCount", String.valueOf(count));
		listener.a(paid ? OnPurchaseListener.StatusCode.BILL_SUCCEED : OnPurchaseListener.StatusCode.BILL_NO_ABILITY, data);
	}
}

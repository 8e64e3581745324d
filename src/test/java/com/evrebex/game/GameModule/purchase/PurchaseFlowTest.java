/*
 * Runs PurchaseManager on a bare MidletActivity, without GameRun, and records the listener's
 * callbacks in heard in the order they arrive. Initialization and each request finish only when
 * the main looper is idled: the progress dialog stays open until then, and the result text is read
 * from the latest dialog. Purchase.setPaid switches the answer from failure to success.
 */
package com.evrebex.game.GameModule.purchase;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.evrebex.game.bfhero.R;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.midlet.MidletActivity;

import mm.vending.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import javax.microedition.J2meTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** PurchaseManager starts the SDK; a request goes through IapListener and PurchaseHandler to the listener. */
@RunWith(J2meTestRunner.class)
public class PurchaseFlowTest {
	/**
	 * Compared as one string at the end, so it checks both which callbacks arrive and their order.
	 */
	private final List<String> heard = new ArrayList<String>();

	private String shownMessage() {
		Dialog d = ShadowDialog.getLatestDialog();
		// The latest dialog is the result dialog of the last request.
		return ((TextView) d.findViewById(R.id.message)).getText().toString();
	}

	@Test
	public void requestResultReachesTheListener() {
		Robolectric.buildActivity(MidletActivity.class).setup();
		// getInstance then builds a new manager, so the initialization toast and the init callback
		// happen within this test.
		ReflectionHelpers.setStaticField(PurchaseManager.class, "instance", null); // a fresh start for this activity
		PurchaseManager manager = PurchaseManager.getInstance();
		manager.setListener(new PurchaseListener() {
			public void onRefunded() {
				heard.add("refunded");
			}

			public void onPurchaseResult(boolean paid) {
				heard.add("paid=" + paid);
			}

			public void onQueried() {
				heard.add("queried");
			}

			public void onInitialized() {
				heard.add("init");
			}
		});
		// Idling runs the posted initialization, which shows the toast and calls onInitialized.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("初始化：应用内付费初始化成功!", ShadowToast.getTextOfLatestToast());

		manager.sendRequest("CODE_01", 1);
		assertTrue(manager.getProgressDialog().isShowing());
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(manager.getProgressDialog().isShowing());
		assertEquals("订购结果：订购失败！", shownMessage());

		Purchase.setPaid(true);
		try {
			manager.sendRequest("CODE_01", 1);
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			// Cleared in finally, so a failed assertion cannot leave purchases paid for later
			// tests.
			Purchase.setPaid(false);
		}
		assertEquals("订购结果：订购成功。", shownMessage());
		// onQueried and onRefunded are not called on this path.
		assertEquals("[init, paid=false, paid=true]", heard.toString());
	}
}

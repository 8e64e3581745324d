/*
 * Lazy singleton around the billing objects. The constructor only posts PurchaseInitTask to the UI
 * thread, so handler, sender and purchase are set later, not when getInstance returns. setListener
 * and sendRequest read those fields, so they need that task to have run first. showProgress builds
 * a dialog lazily and shows it only if it is not already showing.
 */
package com.evrebex.game.GameModule.purchase;

import android.app.ProgressDialog;

import mm.vending.Purchase;

public class PurchaseManager {
    private static PurchaseManager instance = null;
    ProgressDialog progressDialog;
    PurchaseHandler handler;
    IapListener sender;
    Purchase purchase;
    private PurchaseListener listener;

    private PurchaseManager() {
        // With no context, no init task is posted and the billing fields stay null.
        if(javax.microedition.midlet.MidletActivity.context!=null){// 环境
            javax.microedition.midlet.MidletActivity.context.runOnUiThread(new PurchaseInitTask(this));
        }
    }

    public static PurchaseManager getInstance() {
        if (instance == null) {
            instance = new PurchaseManager();
        }
        return instance;
    }

    /**
     * Reuses the dialog from PurchaseInitTask when it exists, and calls show only while it is
     * hidden.
     */
    final void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(javax.microedition.midlet.MidletActivity.context);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("请稍候.....");
        }
        if (!progressDialog.isShowing()) { // 要显示弹框了，注意下
            progressDialog.show();
        }
    }

    /**
     * Kept here and forwarded to the handler, which is the one that makes the callbacks.
     */
    public void setListener(PurchaseListener listener) {
        this.listener = listener;
        handler.setListener(this.listener);
    }

    // 发送购买请求
    public void sendRequest(String sku, int requestType) {
        // Sends the request through the IapListener and shows the progress dialog until the
        // handler's result message dismisses it.
        purchase.a(sku, requestType, sender);
        showProgress();
    }

    public ProgressDialog getProgressDialog() {
        return progressDialog;
    }

}

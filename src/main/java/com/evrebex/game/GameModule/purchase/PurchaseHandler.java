/*
 * Turns billing result messages into user feedback. Code 10000 shows a toast and calls
 * onInitialized. Codes 10001, 10002 and 10003 show a dialog with the text in msg.obj and call
 * onPurchaseResult, onQueried or onRefunded. Every handled code first dismisses the manager's
 * progress dialog, and listener calls are skipped while no listener is set. msg.obj must be a
 * String or null, since each case casts it. Messages run on the looper of the thread that created
 * the handler, which is the UI thread when PurchaseInitTask builds it.
 */
package com.evrebex.game.GameModule.purchase;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.evrebex.game.GameModule.dialog.DialogBuilder;

public class PurchaseHandler extends Handler {
    /**
     * Set through PurchaseManager.setListener; while it is null, each message still shows its text
     * but notifies nobody.
     */
    private PurchaseListener listener;
    private PurchaseManager manager;

    public PurchaseHandler(PurchaseManager manager) {
        this.manager = manager;
    }

    /**
     * Prefixes the message with the initialization label and shows it for the long duration.
     */
    private void showToast(String msg) {
        Toast.makeText(javax.microedition.midlet.MidletActivity.context, "初始化：" + msg, Toast.LENGTH_LONG).show();
    }

    public void setListener(PurchaseListener listener) {
        this.listener = listener;
    }

    // 构建一个简单的弹出框
    public void showPurchaseDialog(String title, String msg) {
        // A null message is shown as "Undefined error".
        DialogBuilder dialog = new DialogBuilder(javax.microedition.midlet.MidletActivity.context);
        dialog.setTitle("购买商品")
              .setMessage(msg == null ? "Undefined error" : msg)
              .setPositiveButton("OK", new DismissListener(this));
        dialog.create().show();
    }

    @Override
    public void handleMessage(Message msg) {

        super.handleMessage(msg);
        // Any what value other than 10000 to 10003 is ignored, and the progress dialog stays up.
        switch (msg.what) {
        case 10000:// 初始化
            showToast((String) msg.obj);
            manager.getProgressDialog().dismiss();
            if (listener != null) {
                listener.onInitialized();
            }
            break;
        case  10001:// 购买商品
            showPurchaseDialog("商品购买", (String) msg.obj);
            manager.getProgressDialog().dismiss();
            if (listener != null) {
                // An arg1 of 1 reports success and 0 reports failure; any other value reports
                // nothing.
                switch (msg.arg1) {
                case 0:
                    listener.onPurchaseResult(false);
                    break;
                case 1:
                    listener.onPurchaseResult(true);
                    break;
                }
            }
            break;
        case  10002:// 已购商品查询
            showPurchaseDialog("已购商品查询", (String) msg.obj);
            manager.getProgressDialog().dismiss();
            if (listener != null) {
                listener.onQueried();
            }
            break;
        case 10003:// 已购退订
            showPurchaseDialog("已购商品退订", (String) msg.obj);
            manager.getProgressDialog().dismiss();
            if (listener != null) {
                listener.onRefunded();
            }
            break;
        }
    }
}

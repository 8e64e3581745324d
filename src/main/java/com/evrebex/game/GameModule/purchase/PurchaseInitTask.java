/*
 * Runs on the UI thread, posted by the PurchaseManager constructor, and fills the manager's
 * package-private fields. It creates the progress dialog, the handler, the IapListener that
 * reports to that handler, and the Purchase object. It then registers the listener with Purchase
 * and shows the progress dialog.
 */
package com.evrebex.game.GameModule.purchase;

import android.app.ProgressDialog;

import mm.vending.Purchase;

class PurchaseInitTask
  implements Runnable
{

    final PurchaseManager manager;

    PurchaseInitTask(PurchaseManager purchasemanager)
    {
        manager = purchasemanager;
    }

    @Override
    public void run()
    {
        manager.progressDialog = new ProgressDialog(javax.microedition.midlet.MidletActivity.context);
        manager.progressDialog.setIndeterminate(true);
        manager.progressDialog.setMessage("请稍候...");
        // Built on the UI thread, so its messages run there. It must exist before the IapListener,
        // which is given it.
        manager.handler = new PurchaseHandler(manager);
        manager.sender = new IapListener(javax.microedition.midlet.MidletActivity.context, manager.handler); // 计费代理
        manager.purchase = new Purchase(javax.microedition.midlet.MidletActivity.context, "YOUR_APP_ID", "YOUR_APP_KEY", true);
        manager.purchase.a(manager.sender);
        manager.showProgress();
    }
}

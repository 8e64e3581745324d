/*
 * Dialog button callback that dismisses the dialog it was clicked in, whatever button index it
 * receives.
 */
package com.evrebex.game.GameModule.purchase;

import android.content.DialogInterface;

class DismissListener
  implements android.content.DialogInterface.OnClickListener
{

    final PurchaseHandler handler;

    DismissListener(PurchaseHandler purchasehandler)
    {
        handler = purchasehandler;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
    }
}

/*
 * Callbacks that PurchaseHandler fires, one for each kind of billing result message.
 */
package com.evrebex.game.GameModule.purchase;

public abstract interface PurchaseListener
{

    public abstract void onRefunded();

    public abstract void onPurchaseResult(boolean flag);

    public abstract void onQueried();

    public abstract void onInitialized();
}

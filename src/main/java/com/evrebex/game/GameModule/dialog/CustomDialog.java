/*
 * Plain Dialog subclass that adds only a constructor passing a theme resource through to Dialog.
 */
package com.evrebex.game.GameModule.dialog;

import android.app.Dialog;
import android.content.Context;

public class CustomDialog extends Dialog { 
    public CustomDialog(Context context, int theme) { 
            super(context, theme); 
    } 
}

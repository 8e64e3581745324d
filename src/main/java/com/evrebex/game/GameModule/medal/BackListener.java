package com.evrebex.game.GameModule.medal;

import android.view.MotionEvent;

/**
 * Touch callback for the backArea region. Only onPress acts, returning to the menu with the back
 * sound.
 */
class BackListener
  implements javax.microedition.b.a.TouchListener
{

    final MedalScreen screen;

    BackListener(MedalScreen screen)
    {
        this.screen = screen;
    }

    public void onClick(MotionEvent event, int index)
    {
    }

    public void onPress(MotionEvent event, int index)
    {
        screen.returnToMenu();
    }

    public void onDrag(MotionEvent event, int index)
    {
    }

    public void onReleaseOutside(MotionEvent event, int index)
    {
    }
}

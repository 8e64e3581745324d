package com.evrebex.game.GameModule.medal;

import android.view.MotionEvent;

/**
 * Touch callback for the left arrow. Only onPress acts, stepping back one medal with wrap-around.
 */
class PrevListener
  implements javax.microedition.b.a.TouchListener
{

    final MedalScreen screen;

    PrevListener(MedalScreen screen)
    {
        this.screen = screen;
    }

    public void onClick(MotionEvent event, int index)
    {
    }

    public void onPress(MotionEvent event, int index)
    {
        screen.prevPage();
    }

    public void onDrag(MotionEvent event, int index)
    {
    }

    public void onReleaseOutside(MotionEvent event, int index)
    {
    }
}

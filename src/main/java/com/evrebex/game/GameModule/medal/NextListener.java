package com.evrebex.game.GameModule.medal;

import android.view.MotionEvent;

/**
 * Touch callback for the right arrow. Only onPress acts, stepping forward one medal with
 * wrap-around.
 */
class NextListener
  implements javax.microedition.b.a.TouchListener
{

    final MedalScreen screen;

    NextListener(MedalScreen screen)
    {
        this.screen = screen;
    }

    public void onClick(MotionEvent event, int index)
    {
    }

    public void onPress(MotionEvent event, int index)
    {
        screen.nextPage();
    }

    public void onDrag(MotionEvent event, int index)
    {
    }

    public void onReleaseOutside(MotionEvent event, int index)
    {
    }
}

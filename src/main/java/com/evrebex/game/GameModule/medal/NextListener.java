package com.evrebex.game.GameModule.medal;

import android.view.MotionEvent;

/**
 * Touch callback for the right arrow. Only b acts, stepping forward one medal with wrap-around.
 */
class NextListener
  implements javax.microedition.b.a.b
{

    final MedalScreen screen;

    NextListener(MedalScreen medalscreen)
    {
        screen = medalscreen;
    }

    public void a(MotionEvent motionevent, int i)
    {
    }

    public void b(MotionEvent motionevent, int i)
    {
        screen.nextPage();
    }

    public void c(MotionEvent motionevent, int i)
    {
    }

    public void d(MotionEvent motionevent, int i)
    {
    }
}

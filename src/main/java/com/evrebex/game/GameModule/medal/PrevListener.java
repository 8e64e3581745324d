package com.evrebex.game.GameModule.medal;

import android.view.MotionEvent;

/**
 * Touch callback for the left arrow. Only b acts, stepping back one medal with wrap-around.
 */
class PrevListener
  implements javax.microedition.b.a.b
{

    final MedalScreen screen;

    PrevListener(MedalScreen medalscreen)
    {
        screen = medalscreen;
    }

    public void a(MotionEvent motionevent, int i)
    {
    }

    public void b(MotionEvent motionevent, int i)
    {
        screen.prevPage();
    }

    public void c(MotionEvent motionevent, int i)
    {
    }

    public void d(MotionEvent motionevent, int i)
    {
    }
}

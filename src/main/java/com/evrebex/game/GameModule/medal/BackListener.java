package com.evrebex.game.GameModule.medal;

import android.view.MotionEvent;

/**
 * Touch callback for the stage region. Only b acts, returning to the menu with the back sound.
 */
class BackListener
  implements javax.microedition.b.a.b
{

    final MedalScreen screen;

    BackListener(MedalScreen medalscreen)
    {
        screen = medalscreen;
    }

    public void a(MotionEvent motionevent, int i)
    {
    }

    public void b(MotionEvent motionevent, int i)
    {
        screen.returnToMenu();
    }

    public void c(MotionEvent motionevent, int i)
    {
    }

    public void d(MotionEvent motionevent, int i)
    {
    }
}

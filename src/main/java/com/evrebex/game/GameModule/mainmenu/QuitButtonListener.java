package com.evrebex.game.GameModule.mainmenu;

import android.view.MotionEvent;

/**
 * Touch handler for slot 5, bound only when six buttons exist. b selects index 5; a waits 100 ms,
 * then confirms.
 */
class QuitButtonListener implements javax.microedition.b.a.b {

    final MainMenu mainMenu;

    QuitButtonListener(MainMenu instance) {
        mainMenu = instance;
    }

    @Override
    public void b(MotionEvent e, int buttonIndex) {
        MainMenu.selectedIndex = 5;
        mainMenu.updateHighlight();
    }

    @Override
    public void c(MotionEvent e, int buttonIndex) {}

    @Override
    public void a(MotionEvent e, int buttonIndex) {
        mainMenu.sleepBriefly();
        mainMenu.confirmSelection();
    }

    @Override
    public void d(MotionEvent e, int buttonIndex) {}

}

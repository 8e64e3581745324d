package com.evrebex.game.GameModule.mainmenu;

import android.view.MotionEvent;

/**
 * Touch handler for slot 0. b selects index 0 and moves the highlight; a waits 100 ms, then
 * confirms the current selection.
 */
class StartButtonListener implements javax.microedition.b.a.b {

    final MainMenu mainMenu;

    StartButtonListener(MainMenu instance) {
        mainMenu = instance;
    }

    @Override
    public void b(MotionEvent e, int buttonIndex) {
        MainMenu.selectedIndex = 0;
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

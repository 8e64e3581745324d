package com.evrebex.game.GameModule.mainmenu;

import android.view.MotionEvent;

/**
 * Touch handler for slot 4. b selects index 4 and moves the highlight; a waits 100 ms, then
 * confirms through confirmSelection.
 */
class RankingButtonListener implements javax.microedition.b.a.b {

    final MainMenu mainMenu;

    RankingButtonListener(MainMenu instance) {
        mainMenu = instance;
    }

    @Override
    public void b(MotionEvent e, int buttonIndex) {
        MainMenu.selectedIndex = 4;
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

package com.evrebex.game.GameModule.mainmenu;

import android.view.MotionEvent;

/**
 * Touch handler for slot 5, bound only when six buttons exist. onPress selects index 5; onClick
 * waits 100 ms, then confirms.
 */
class QuitButtonListener implements javax.microedition.b.a.TouchListener {

    final MainMenu mainMenu;

    QuitButtonListener(MainMenu instance) {
        mainMenu = instance;
    }

    @Override
    public void onPress(MotionEvent e, int buttonIndex) {
        MainMenu.selectedIndex = 5;
        mainMenu.updateHighlight();
    }

    @Override
    public void onDrag(MotionEvent e, int buttonIndex) {}

    @Override
    public void onClick(MotionEvent e, int buttonIndex) {
        mainMenu.sleepBriefly();
        mainMenu.confirmSelection();
    }

    @Override
    public void onReleaseOutside(MotionEvent e, int buttonIndex) {}

}

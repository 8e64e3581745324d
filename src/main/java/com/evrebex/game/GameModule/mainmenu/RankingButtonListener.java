package com.evrebex.game.GameModule.mainmenu;

import android.view.MotionEvent;

/**
 * Touch handler for slot 4. onPress selects index 4 and moves the highlight; onClick waits
 * 100 ms, then confirms through confirmSelection.
 */
class RankingButtonListener implements javax.microedition.b.a.TouchListener {

    final MainMenu mainMenu;

    RankingButtonListener(MainMenu instance) {
        mainMenu = instance;
    }

    @Override
    public void onPress(MotionEvent e, int buttonIndex) {
        MainMenu.selectedIndex = 4;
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

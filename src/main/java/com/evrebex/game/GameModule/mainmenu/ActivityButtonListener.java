package com.evrebex.game.GameModule.mainmenu;

/**
 * Touch handler for slot 1. b selects index 1; a waits 100 ms and confirms, taking the same branch
 * as the confirm key.
 */
class ActivityButtonListener implements javax.microedition.b.a.b {

    final MainMenu mainMenu;

    ActivityButtonListener(MainMenu instance) {
        mainMenu = instance;
    }

    @Override
    public void b(android.view.MotionEvent e, int buttonIndex) {
        MainMenu.selectedIndex = 1;
        mainMenu.updateHighlight();
    }

    @Override
    public void c(android.view.MotionEvent e, int buttonIndex) {}

    @Override
    public void a(android.view.MotionEvent e, int buttonIndex) {
        mainMenu.sleepBriefly();
        mainMenu.confirmSelection();
    }

    @Override
    public void d(android.view.MotionEvent e, int buttonIndex) {}

}

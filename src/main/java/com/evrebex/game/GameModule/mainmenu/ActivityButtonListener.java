package com.evrebex.game.GameModule.mainmenu;

/**
 * Touch handler for slot 1. onPress selects index 1; onClick waits 100 ms and confirms, taking
 * the same branch as the confirm key.
 */
class ActivityButtonListener implements javax.microedition.b.a.TouchListener {

    final MainMenu mainMenu;

    ActivityButtonListener(MainMenu instance) {
        mainMenu = instance;
    }

    @Override
    public void onPress(android.view.MotionEvent e, int buttonIndex) {
        MainMenu.selectedIndex = 1;
        mainMenu.updateHighlight();
    }

    @Override
    public void onDrag(android.view.MotionEvent e, int buttonIndex) {}

    @Override
    public void onClick(android.view.MotionEvent e, int buttonIndex) {
        mainMenu.sleepBriefly();
        mainMenu.confirmSelection();
    }

    @Override
    public void onReleaseOutside(android.view.MotionEvent e, int buttonIndex) {}

}

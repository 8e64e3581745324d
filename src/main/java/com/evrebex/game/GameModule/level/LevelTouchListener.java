/*
 * Routes touches on the level cells and on the restart panel's buttons back to the scene. The
 * index is the one given to setTouchListener: a cell from 0..8, or button 0 or 1. A press moves
 * the cursor in free mode or picks a button in locked mode, and a click then confirms.
 */
package com.evrebex.game.GameModule.level;

import android.view.MotionEvent;

import com.evrebex.game.common.PaymentDialog;
import com.evrebex.game.common.UiSound;
import com.evrebex.sf.backend.BackendFacade;

import javax.microedition.b.a.TouchListener;

class LevelTouchListener implements TouchListener {
  final LevelMapScene scene;

  LevelTouchListener(LevelMapScene scene) {
    this.scene = scene;
  }

  @Override
  public void onClick(MotionEvent event, int index) {
    // Every click confirms, whatever the index, because the press before it has already set the
    // cursor or button.
    scene.confirmLevel();
  }

  @Override
  public void onPress(MotionEvent event, int index) {
    if (BackendFacade.mode == 3 && scene.dialog != null && PaymentDialog.isShowing()) {
    } else if (scene.mode == 0) {
      scene.currentLevel = (byte) index;
      scene.updateCursor();
      UiSound.playMove();
    } else if (scene.mode == 1) {
      // The restart panel's buttons: 0 the paid continue, 1 the restart (LEFT / RIGHT).
      scene.handleKey(index == 0 ? 2 : 5);
    }
  }

  @Override
  public void onDrag(MotionEvent event, int index) {
  }

  @Override
  public void onReleaseOutside(MotionEvent event, int index) {
  }
}

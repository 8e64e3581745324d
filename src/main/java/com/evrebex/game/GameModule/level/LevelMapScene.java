/*
 * Runs the level-selection screen, a grid of nine cells in two columns, driven by keys and
 * touches. A cursor index (currentLevel, 0..8) sets where the select sprite sits and which frame
 * the name and map sprites show. The constructor picks one of three modes from GameState: free
 * selection, a locked panel offering a paid continue or a restart when energy is zero, or restart
 * mode, where confirming resumes the furthest stage. The continue is paid either through a
 * PaymentDialog that update() polls frame by frame (backend mode 3) or by spending 20 coins. Every
 * scene change goes through changeScene, which saves first after a paid continue.
 */
package com.evrebex.game.GameModule.level;

import com.evrebex.game.GameModule.GameState;
import com.evrebex.game.GameModule.fight.view.HintView;
import com.evrebex.game.GameModule.recharge.RechargeMenu;
import com.evrebex.game.common.PaymentDialog;
import com.evrebex.game.common.UiSound;
import com.evrebex.sf.backend.BackendFacade;
import com.evrebex.sf.engine.GameEngine;
import com.evrebex.sf.ui.AnimLoader;
import com.evrebex.sf.ui.KeyCodes;
import com.evrebex.sf.ui.Sprite;
import com.evrebex.sf.screen.Screen;

import javax.microedition.b.a.TouchListener;
import javax.microedition.b.a.TouchArea;
import javax.microedition.b.TouchRegistry;
import javax.microedition.ui.TouchTarget;

public class LevelMapScene implements Screen {
  private static LevelMapScene instance = null;
  private Sprite levelBackground;
  private Sprite selectSprite;
  private Sprite[] lockSprites;
  private Sprite nameSprite;
  private Sprite mapSprite;
  private TouchArea[] cellAreas;
  private HintView animation;
  private Sprite panelSprite;
  private Sprite restartSprite;
  /**
   * Cursor index into cellPositions, kept in 0..8; LevelTouchListener also writes it on a press.
   */
  byte currentLevel = 0;
  private boolean paidUnlock = false;

  /**
   * Size of each cell's touch rectangle, centred on its cell position; cell 0 at (127,116) gives a
   * 102x56 box from (76,88).
   */
  public static int cellWidth = 102;
  public static int cellHeight = 56;

  /**
   * Holds modeFree, modeLocked or modeRestart; LevelTouchListener compares it with the literals 0
   * and 1, so these values must not change.
   */
  int mode;
  /**
   * Selected panel button in locked mode: 0 the paid continue, 1 the restart.
   */
  private int restartSide;
  private final int modeFree = 0;
  private final int modeLocked = 1;
  private final int modeRestart = 2;

  /**
   * Centres of the nine cells, two per row: left column x 127, right column x 245, so index = row
   * * 2 + column and a row step is 2.
   */
  private final int[][] cellPositions = {
      {127, 116}, {245, 116},
      {127, 189}, {245, 189},
      {127, 261}, {245, 261},
      {127, 334}, {245, 334},
      {127, 407}
  };
  private final int[] namePosition = {503, 106};
  private final int[] mapPosition = {492, 246};
  private final int[] screenCenter = {320, 240};

  PaymentDialog dialog = null;
  /**
   * payTimer is 0 when idle and is set to 1 once a charge is confirmed; purchaseState 1 marks a
   * successful charge that still has to switch scenes.
   */
  private int payTimer = 0;
  private byte purchaseState = 0;

  private TouchListener touchListener = new LevelTouchListener(this);

  public static LevelMapScene getInstance() {
    if (instance == null) {
      instance = new LevelMapScene();
    }
    return instance;
  }

  public LevelMapScene() {
    AnimLoader.load("/Level/script/level.anim");
    dialog = null;
    payTimer = 0;
    restartSprite = null;
    currentLevel = GameState.getCurrentRow();
    initBackground();
    initLabels();
    // updateCursor uses the sprites built by initLabels, so it must run after it.
    updateCursor();
    ensureAnimation();
    createCellAreas();
    // registerTouch reads cellAreas, so createCellAreas has to run first.
    registerTouch();
    byte maxColumn = GameState.getMaxColumn();
    byte maxRow = GameState.getMaxRow();
    // Selection is free with no column reached, or when row 8 is reached at or past its last
    // column; otherwise the mode depends on the energy left.
    if (maxColumn == 0) {
      mode = modeFree;
    } else if (maxRow == 8 && maxColumn >= GameState.columnsForCurrentRow() - 1) {
      mode = modeFree;
    } else if (GameState.getEnergy() == 0) {
      // A failed stage (no energy left) offers a paid continue or a restart of the stage.
      mode = modeLocked;
      showRestartPanel();
    } else {
      // With energy left, confirming jumps straight back to the furthest stage.
      mode = modeRestart;
    }
  }

  private int getLockState(int row) {
    // Rows up to the furthest reached return 0 (open) and later rows 1 (locked); with max row 3,
    // cells 4..8 are locked.
    return row <= GameState.getMaxRow() ? 0 : 1;
  }

  private void changeScene(int targetModule) {
    // Progress is saved only after a paid continue has changed the stage and energy.
    if (paidUnlock) {
      GameState.save();
    }
    GameEngine.switchScreen(targetModule);
  }

  private void registerTouch() {
    for (int i = 8; i >= 0; i--) {
      cellAreas[i].setTouchListener(touchListener, i);
    }
  }

  public void createCellAreas() {
    cellAreas = new TouchArea[9];
    for (int i = 8; i >= 0; i--) {
      cellAreas[i] = new TouchArea(cellPositions[i][0] - (cellWidth >> 1), cellPositions[i][1] - (cellHeight >> 1), cellWidth, cellHeight);
    }
  }

  public void updatePurchase() {
    // Polled every frame from update(); it only acts for backend mode 3 while a dialog exists.
    if (BackendFacade.mode == 3 && dialog != null) {
      // Once the dialog reports state 1, a charge already marked by purchaseState 1 switches to
      // scene 5; the engine is resumed either way.
      if (PaymentDialog.isShowing() && dialog.getState() == 1) {
        if (purchaseState == 1) {
          purchaseState = 0;
          changeScene(5);
        }
        GameEngine.resume();
      } else if (payTimer > 0) {
        payTimer += 1;
        if (payTimer == 3) {
          int result = dialog.handleAction(2);
          // Result 3 just resumes the game; result 2 applies the continue: furthest stage, 50 more
          // energy, and a save on leaving.
          if (result == 3) {
            GameEngine.resume();
          } else if (result == 2) {
            GameState.setCurrentRow(GameState.getMaxRow());
            GameState.setCurrentColumn(GameState.getMaxColumn());
            GameState.setEnergy(GameState.getEnergy() + 50);
            paidUnlock = true;
            purchaseState = 1;
          }
          payTimer = 0;
        }
      }
    }
  }

  private void moveBack() {
    // While the payment dialog shows, row moves are ignored.
    if (BackendFacade.mode == 3 && dialog != null && PaymentDialog.isShowing()) {
    } else if (mode == modeFree || mode == modeRestart) {
      // A row up is -2; the guard keeps the index at or above 0, so from 1 the cursor stays and
      // from 2 it goes to 0.
      if (currentLevel > 1) {
        currentLevel -= 2;
        updateCursor();
        UiSound.playMove();
      }
    }
  }

  private void moveForward() {
    if (BackendFacade.mode == 3 && dialog != null && PaymentDialog.isShowing()) {
    } else if (mode == modeFree || mode == modeRestart) {
      // From 6 the cursor goes to 8; from 7 it stays, since 9 would be past the last cell.
      if (currentLevel < 7) {
        currentLevel += 2;
        updateCursor();
        UiSound.playMove();
      }
    }
  }

  private void stepBack() {
    if (BackendFacade.mode == 3 && dialog != null && PaymentDialog.isShowing()) {
      // With the dialog up, left and right pass action 0 or 1 to the dialog instead of moving the
      // cursor.
      dialog.handleAction(0);
    } else if (mode == modeFree || mode == modeRestart) {
      if (currentLevel > 0) {
        currentLevel--;
        updateCursor();
        UiSound.playMove();
      }
    } else {
      // In locked mode, left and right pick the panel button.
      restartSide = 0;
      updateRestartButton();
    }
  }

  private void stepForward() {
    if (BackendFacade.mode == 3 && dialog != null && PaymentDialog.isShowing()) {
      dialog.handleAction(1);
    } else if (mode == modeFree || mode == modeRestart) {
      if (currentLevel < 8) {
        currentLevel++;
        updateCursor();
        UiSound.playMove();
      }
    } else {
      restartSide = 1;
      updateRestartButton();
    }
  }

  final void confirmLevel() {
    // Reached from key action 8 and from every touch click.
    if (mode == modeFree) {
      // Locked cells do nothing; an open one starts at column 0.
      if (getLockState(currentLevel) == 0) {
        UiSound.playConfirm();
        GameState.setCurrentRow(currentLevel);
        GameState.setCurrentColumn((byte) 0);
        changeScene(5);
      }
      return;
    }
    // Restart mode resumes the furthest stage with 50 extra energy and no charge.
    if (mode == modeRestart) {
      GameState.setCurrentRow(GameState.getMaxRow());
      GameState.setCurrentColumn(GameState.getMaxColumn());
      GameState.setEnergy(GameState.getEnergy() + 50);
      changeScene(5);
      return;
    }
    if (restartSide == 0) {
      if (BackendFacade.mode == 3) {
        // The first confirm builds the dialog and pauses the engine; a confirm while it shows sets
        // payTimer to 1 so updatePurchase finishes the charge; further confirms are ignored while
        // payTimer is above 0.
        if (payTimer <= 0) {
          if (payTimer == 0 && dialog != null && PaymentDialog.isShowing()) {
            payTimer = 1;
            dialog.setMessage("正在收费，请稍候……");
          } else {
            dialog = PaymentDialog.create();
            dialog.setItem("《 战地英雄 》关卡续费道具x1", 1, "元");
            dialog.setPrice(0, 8);
            dialog.setMessage("\u786e\u8ba4\u6536\u8d39\u5151\u6362\uff0c\u53d6\u6d88\u8fd4\u56de\u6e38\u620f\u3002");
            dialog.handleAction(0);
            purchaseState = 0;
            GameEngine.pause();
          }
        }
      } else if (GameState.readCoins() >= 20) {
        // On backends 2 and 4, checkStatus must return 1 before any coins are taken; any other
        // result leaves everything unchanged.
        if (BackendFacade.mode == 2 || BackendFacade.mode == 4) {
          if (BackendFacade.checkStatus(20, "付费续关", 1) != 1) {
            return;
          }
        }
        GameState.setCoins(GameState.readCoins() - 20);
        GameState.setCurrentRow(GameState.getMaxRow());
        GameState.setCurrentColumn(GameState.getMaxColumn());
        GameState.setEnergy(GameState.getEnergy() + 50);
        paidUnlock = true;
        changeScene(5);
      } else {
        // With fewer than 20 coins, the recharge popup opens instead.
        GameEngine.setPopup(RechargeMenu.getInstance());
      }
    } else {
      // Restart drops the panel, returns to free selection with the column reset, and registers
      // the cells again.
      clearRestartPanel();
      mode = modeFree;
      GameState.setColumnClamped((byte) 0);
      registerTouch();
    }
  }

  private void returnToMenu() {
    changeScene(2);
  }

  private void initBackground() {
    levelBackground = Sprite.create(getBackgroundName());
    levelBackground.setLayer(0);
    lockSprites = new Sprite[9];
    for (int i = 0; i < 9; i++) {
      // Only locked rows get a lock sprite; the other entries stay null, which is why destroy
      // checks each one.
      if (getLockState(i) == 1) {
        lockSprites[i] = Sprite.create("lock");
        lockSprites[i].setAnimation("lock", 0);
        lockSprites[i].setPosition(cellPositions[i][0], cellPositions[i][1]);
        lockSprites[i].setLayer(1);
      }
    }
  }

  private void initLabels() {
    selectSprite = Sprite.create("Select");
    selectSprite.play("Select");
    selectSprite.setLayer(2);
    nameSprite = Sprite.create("NameOT");
    nameSprite.setAnimation("NameOT", 0);
    nameSprite.setPosition(namePosition[0], namePosition[1]);
    nameSprite.setLayer(1);
    mapSprite = Sprite.create("map");
    mapSprite.setAnimation("map", 0);
    mapSprite.setPosition(mapPosition[0], mapPosition[1]);
    mapSprite.setLayer(1);
  }

  final void updateCursor() {
    // currentLevel is also the frame index for the name and map animations.
    selectSprite.setPosition(cellPositions[currentLevel][0], cellPositions[currentLevel][1]);
    nameSprite.setAnimation("NameOT", currentLevel);
    mapSprite.setAnimation("map", currentLevel);
  }

  private void clearRestartPanel() {
    removeOverlays();
    if (panelSprite != null) {
      panelSprite.release();
      panelSprite = null;
    }
    if (restartSprite != null) {
      restartSprite.release();
      restartSprite = null;
    }
  }

  private void showRestartPanel() {
    panelSprite = Sprite.create("RestartBG");
    // Anchoring at the centre makes setPosition place the panel's centre on the screen centre.
    panelSprite.setAnchor(panelSprite.getWidth() >> 1, panelSprite.getHeight() >> 1);
    panelSprite.setPosition(screenCenter[0], screenCenter[1]);
    panelSprite.setLayer(3);
    restartSprite = Sprite.create("Restart_Select");
    restartSprite.setAnchor(restartSprite.getWidth() >> 1, restartSprite.getHeight() >> 1);
    restartSprite.setLayer(4);
    restartSide = 0;
    updateRestartButton();
    // Unregisters the cells so that only the panel buttons take touches.
    hideCells();
    // 100x44 boxes centred on the points updateRestartButton uses, (262,296) and (385,296), so the
    // first spans x 212..312.
    continueArea = new TouchArea(screenCenter[0] - 58 - 50, screenCenter[1] + 56 - 22, 100, 44);
    restartArea = new TouchArea(screenCenter[0] + 65 - 50, screenCenter[1] + 56 - 22, 100, 44);
    continueArea.setTouchListener(touchListener, 0);
    restartArea.setTouchListener(touchListener, 1);
  }

  private void updateRestartButton() {
    if (restartSprite != null) {
      if (restartSide == 0) {
        restartSprite.setAnimation("Restart_Select", 0);
        restartSprite.setPosition(screenCenter[0] - 58, screenCenter[1] + 56);
      } else {
        restartSprite.setAnimation("Restart_Select", 1);
        restartSprite.setPosition(screenCenter[0] + 65, screenCenter[1] + 56);
      }
    }
  }

  private void removeCells() {
    for (int index = 8; index >= 0; index--) {
      // Skips entries that are null or not a TouchTarget.
      if (cellAreas[index] == null || !(cellAreas[index] instanceof TouchTarget)) {
        continue;
      }
      TouchRegistry.unregister(cellAreas[index]);
    }
  }

  private void removeOverlays() {
    if (continueArea != null && continueArea instanceof TouchTarget) {
      TouchRegistry.unregister(continueArea);
    }
    if (continueArea != null && continueArea instanceof TouchTarget) {
      TouchRegistry.unregister(restartArea);
    }
  }

  private TouchArea continueArea;
  private TouchArea restartArea;

  /**
   * Releases every sprite, dialog and touch area; clearing instance makes getInstance build a
   * fresh scene from GameState next time.
   */
  public void destroy() {
    removeCells();
    removeOverlays();
    if (dialog != null) {
      dialog.release();
      dialog = null;
    }
    if (levelBackground != null) {
      levelBackground.release();
      levelBackground = null;
    }
    if (selectSprite != null) {
      selectSprite.release();
      selectSprite = null;
    }
    clearRestartPanel();
    if (lockSprites != null) {
      int length = lockSprites.length;
      for (int i = 0; i < length; i++) {
        if (lockSprites[i] != null) {
          lockSprites[i].release();
          lockSprites[i] = null;
        }
      }
      lockSprites = null;
    }
    if (nameSprite != null) {
      nameSprite.release();
      nameSprite = null;
    }
    if (mapSprite != null) {
      mapSprite.release();
      mapSprite = null;
    }
    releaseAnimation();
    instance = null;
  }

  private String getBackgroundName() {
    // Picks the background by backend mode, with 1 and unknown modes sharing the default.
    switch (BackendFacade.mode) {
      case 0:
        return "LevelBGZY";
      case 1:
        return "LevelBG";
      case 2:
      case 3:
      case 4:
        return "LevelBGZSJ";
      default:
        return "LevelBG";
    }
  }

  private void ensureAnimation() {
    if (animation == null) {
      animation = new HintView();
    }
  }

  private void releaseAnimation() {
    if (animation != null) {
      animation.release();
      animation = null;
    }
  }

  @Override
  public void keyPressed(int key) {
    handleKey(key);
  }

  public void onDestroy() {
    destroy();
  }

  @Override
  public void keyReleased(int key) {
    onKeyReleased(key);
  }

  @Override
  public void update() {
    updatePurchase();
  }

  @Override
  public void onPause() {
    hideCells();
  }

  @Override
  public void onResume() {
    resume();
  }
  public void handleKey(int key) {
    // Back returns to the menu (scene 2) unless the payment dialog is showing.
    if (KeyCodes.isBackKey(key)) {
      if (!PaymentDialog.isShowing() || dialog == null) {
        returnToMenu();
      }
    } else {
      // Actions 1 and 6 move a row, 2 and 5 move one cell or pick a panel button, and 8 confirms.
      switch (GameEngine.getGameAction(key)) {
        case 1:
          moveBack();
          break;
        case 2:
          stepBack();
          break;
        case 5:
          stepForward();
          break;
        case 6:
          moveForward();
          break;
        case 8:
          confirmLevel();
          break;
      }
    }
  }

  public void onKeyReleased(int key) {
  }

  public void hideCells() {
    for (int index = 8; index >= 0; index--) {
      TouchRegistry.unregister(cellAreas[index]);
    }
  }

  public void resume() {
    // After a pause the registry is cleared, and only the current mode's targets are registered
    // again: panel buttons or cells.
    TouchRegistry.unregisterAll();
    if (mode == modeLocked) {
      continueArea.setTouchListener(touchListener, 0);
      restartArea.setTouchListener(touchListener, 1);
    } else {
      registerTouch();
    }
  }
}

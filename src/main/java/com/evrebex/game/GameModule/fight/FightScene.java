/*
 * Runs one fight level as a single shared screen, driven by a per-frame state machine in
 * updateFrame and by key, touch and game callbacks. The constructor loads the stage animation and
 * background for the current row, sets default energy and opens either the daily panel (state 2)
 * or the stage intro (state 3). Outside calls move it into play: initBattle builds the battle
 * layers and enters state 4, while startRound waits 25 frames before the countdown state 7, where
 * fire starts the timed state 8. endRound hands control to the timed state 1, which leads to medal
 * display (state 6) and advanceLevel, ending in state 10 where fire picks the next screen. Input
 * handlers check pauseFlags first, so overlays take keys before the game does, and release saves
 * progress and frees every layer.
 */
package com.evrebex.game.GameModule.fight;

import com.evrebex.game.GameModule.GameState;
import com.evrebex.game.GameModule.fight.bg.BgLayer;
import com.evrebex.game.GameModule.fight.effect.EffectLayer;
import com.evrebex.game.GameModule.fight.trap.TrapManager;
import com.evrebex.game.GameModule.fight.board.Board;
import com.evrebex.game.GameModule.fight.hud.Hud;
import com.evrebex.game.GameModule.fight.hud.Tables;
import com.evrebex.game.GameModule.quit.QuitScreen;
import com.evrebex.game.GameModule.shop.PropShop;
import com.evrebex.game.common.Delay;
import com.evrebex.game.common.UiSound;
import com.evrebex.sf.backend.BackendFacade;
import com.evrebex.sf.log.Logger;
import com.evrebex.sf.screen.Screen;
import com.evrebex.sf.engine.GameEngine;
import com.evrebex.sf.ui.KeyCodes;
import com.evrebex.sf.ui.AnimLoader;
import com.evrebex.sf.ui.Sprite;

import javax.microedition.b.TouchRegistry;

public class FightScene implements Screen {
    /**
     * Created lazily by getInstance; release sets it back to null, so the next getInstance builds
     * a fresh scene.
     */
    private static FightScene instance = null;
    /**
     * Draw-order values for Sprite.setLayer. In the code shown, only dpadLayer (the D-pad sprites)
     * and backgroundLayer (the stage background) are used.
     */
    public static int panelLayer = 500;
    public static int panelLeftButtonLayer = 505;
    public static int panelRightButtonLayer = 510;
    public static int dpadLayer = 520;
    public static int hudLayer = 450;
    public static int medalLayer = 515;
    public static int backgroundLayer = 0;
    public static int pauseLayer = 518;
    public static int resultLayer = 530;
    /**
     * Frame counter for tickProp; it resets to 0 each time it passes 16.
     */
    private int propTimer;
    /**
     * Side picked with left (0) or right (1) in state 10; onFirePressed reads it to choose the
     * next screen.
     */
    private int selectedSide;
    /**
     * Set by endRound and forced to 3 when energy is 0. advanceLevel changes it to 2 after the
     * last column of row 8. Only mode 1 unlocks medals in checkSpecialEnd and advances the column.
     */
    private int endMode;
    /**
     * Wall-clock start of the timed state 8, from System.currentTimeMillis.
     */
    private long startTime;
    private long durationMs;
    /**
     * Last whole second sent to hud.setWarning, so each warning second is shown once.
     */
    private long lastSecond;
    private EffectLayer effectLayer;
    private BgLayer bgLayer;
    private MedalBar propBar;
    private TrapManager trapManager;
    private Sprite background;
    /**
     * State that state 1 moves to once stateTimer frames have passed: 7 leads to the countdown, 5
     * to updateResult and 9 to advanceLevel.
     */
    private int nextState;
    /**
     * Frame count that state 1 waits for; setupRound sets it and it is cleared when the wait ends.
     */
    private int stateTimer;
    /**
     * Frames spent in the current state; setState and setupRound reset it to 0.
     */
    private int frameCount;
    private final int maxLevel = 2;
    /**
     * Span in which four shots in a row count toward the combo in onShotFired.
     */
    private final long clickWindowMs = 2000;
    /**
     * Current combo length, shown on the HUD; it falls back to 0 when four shots take 2000 ms or
     * more.
     */
    private int clickCount = 0;
    /**
     * Number of timestamps in clickTimes so far; once it reaches 4 it stays at 3 between shots.
     */
    private int clickSamples = 0;
    /**
     * Sliding window of the last four shot times, oldest at index 0.
     */
    private long[] clickTimes = new long[4];
    private final int KEY_NONE = 0;
    private final int KEY_UP = 1;
    private final int KEY_DOWN = 2;
    private final int KEY_LEFT = 3;
    private final int KEY_FIRE = 5;
    private final int KEY_SKILL = 6;
    private final int KEY_ITEM = 7;
    private final int KEY_MENU = 9;
    private final int KEY_EXIT = 10;
    // Bit flags set by showTip (1), enterPause (2), enterResult (4) and pressPauseKey (8).
    private int pauseFlags = 0;
    private final int MODE_PLAY = 1;
    private final int MODE_PAUSE = 2;
    private final int MODE_RESULT = 4;
    private final int MODE_END = 8;
    // Vertical offsets applied frame by frame while the screen shakes.
    private final int[] shakeOffsets = new int[]{5, -5, 3, 0, -3, 0, 1, 0, -1, 0};
    Sprite dpadLeft;
    Sprite dpadRight;
    /**
     * Static, so isFighting can read it without an instance. 1 is a timed transition, 2 the daily
     * panel, 3 the stage intro, 4 normal play, 6 medal display, 7 the countdown, 8 timed play and
     * 10 the level result.
     */
    private static int state;
    private Board board;
    private Hud hud;
    /**
     * 0 means no shake; from 1 to 10 it selects the next entry of shakeOffsets.
     */
    private int shakeStep;

    private FightScene() {
        super();
        // Rows are 0-based and file numbers start at 1, so row 0 loads /Game/script/gameStg1.anim.
        AnimLoader.load("/Game/script/gameStg" + (GameState.getCurrentRow() + 1) + ".anim");
        QuitScreen.returnScene = 4;
        int energy = GameState.getEnergy();

        // A stored energy of zero or less starts the fight with 50 instead.
        if(energy <= 0) {
            energy = 50;
        }

        GameState.setEnergy(energy);

        // Only a starting value; the refreshDate check below always replaces it with state 2 or 3
        // before the constructor returns.
        this.setState(0);
        this.loadBackground();
        this.dpadLeft = null;
        this.dpadRight = null;
        this.board = Board.create();
        this.hud = Hud.getInstance();
        this.shakeStep = 0;

        // When refreshDate reports true, the scene opens on the daily panel (state 2), otherwise
        // on the stage intro (state 3). Both show their HUD panel on frame 10 in updateFrame.
        if(GameState.refreshDate()) {
            this.setState(2);
        }
        else {
            this.setState(3);
        }

        UiSound.play("fight.ogg");

        // The D-pad sprites exist only when touchMode is 1 and bit 2 of padMode is set. Everything
        // else that touches them must allow null.
        if(GameState.getTouchMode() == 1) {
            if(((GameState.getPadMode() & 2)!= 0)) {
                this.dpadLeft = Sprite.create("DPad");
                this.dpadLeft.setAnimation("DPadL", 0);
                // These are start positions; setupDpad then moves each sprite by (30, 30), to (75,
                // 495) on the left and (630, 495) on the right.
                this.dpadLeft.setPosition(45, 465);
                this.dpadLeft.setAnchor(0, 0);
                this.dpadLeft.setLayer(dpadLayer);
                this.dpadLeft.setVisible(true);
                this.dpadRight = Sprite.create("DPad");
                this.dpadRight.setAnimation("DPadR", 0);
                this.dpadRight.setPosition(600, 465);
                this.dpadRight.setAnchor(0, 0);
                this.dpadRight.setLayer(dpadLayer);
                this.dpadRight.setVisible(true);

                this.setupDpad();
            }
        }
    }

    /**
     * True only during normal play (4) or timed play (8), the two states in which touches, walking
     * and props reach the board.
     */
    public static boolean isFighting() {
        return state == 4 || state == 8;
    }

    private void onUpPressed() {
        this.hud.reset();

        if((this.pauseFlags & 4)!= 0) {
            this.showHudHint(3);
        }
        else {
            if((this.pauseFlags & 1)!= 0) {
                this.closeTip(((byte)0));
                return;
            }
        }
    }

    final void onLeftPressed() {
        // Input handlers check pauseFlags in priority order: result overlay (4), then pause key
        // (8), then open item (1). Game actions run only when no flag is set. In state 10, left
        // picks side 0.
        if((this.pauseFlags & 4) != 0) {
            this.showHudHint(1);
            UiSound.playClick();
        }
        else {
            if((this.pauseFlags & 8)!= 0) {
                this.showPauseKeyHint(1);
                UiSound.playClick();
                return;
            }

            if(this.pauseFlags == 0) {
                // In state 2, left, right and fire choose HUD modes 1, 2 and 0.
                if(state == 2) {
                    this.hud.setMode(1);
                    UiSound.playClick();
                    return;
                }

                if(state == 4 || state == 8) {
                    this.board.walkLeft();
                    return;
                }

                if(state == 10) {
                    this.selectedSide = 0;
                    this.hud.setSelected(this.selectedSide);
                    UiSound.playClick();
                }
            }
        }
    }

    final void onRightPressed() {
        // Mirrors onLeftPressed with hint 2, HUD mode 2, walk right and side 1.
        if((this.pauseFlags & 4)!= 0) {
            this.showHudHint(2);
            UiSound.playClick();
        }
        else {
            if((this.pauseFlags & 8)!= 0) {
                this.showPauseKeyHint(2);
                UiSound.playClick();
                return;
            }

            if(this.pauseFlags == 0) {
                if(state == 2) {
                    this.hud.setMode(2);
                    UiSound.playClick();
                    return;
                }

                if(state == 4 || state == 8) {
                    this.board.walkRight();
                    return;
                }

                if(state == 10) {
                    this.selectedSide = 1;
                    this.hud.setSelected(this.selectedSide);
                    UiSound.playClick();
                }
            }
        }
    }

    private void showQuitPopup() {
        GameEngine.setPopup(QuitScreen.getInstance());
    }

    /**
     * Rows 0 to 7 each have their own background, and any other row gets BG09. The order is not
     * alphabetical: rows 0 to 2 use BG04 to BG06 and rows 3 to 5 use BG01 to BG03.
     */
    private void loadBackground() {
        switch(GameState.getCurrentRow()) {
            case 0: {
                this.background = Sprite.create("BG04");
                break;
            }
            case 1: {
                this.background = Sprite.create("BG05");
                break;
            }
            case 2: {
                this.background = Sprite.create("BG06");
                break;
            }
            case 3: {
                this.background = Sprite.create("BG01");
                break;
            }
            case 4: {
                this.background = Sprite.create("BG02");
                break;
            }
            case 5: {
                this.background = Sprite.create("BG03");
                break;
            }
            case 6: {
                this.background = Sprite.create("BG07");
                break;
            }
            case 7: {
                this.background = Sprite.create("BG08");
                break;
            }
            default: {
                this.background = Sprite.create("BG09");
            }
        }

        this.background.setLayer(backgroundLayer);
    }

    /**
     * Unlocks the medals earned by the round that just ended, then reports whether there is
     * anything to show. It returns true when a medal was unlocked here or when propBar still holds
     * medals from earlier. When it returns true, updateResult enters state 6 to show the medals;
     * otherwise it goes straight to advanceLevel.
     */
    private boolean checkSpecialEnd() {
        boolean looped = false;

        // Medals are only checked for endMode 1. Every unlock below needs the last column of its
        // row, and each one calls unlockSlot before propBar.add, so a slot is only added once.
        if(this.endMode == 1) {
            byte col = GameState.getCurrentColumn();
            byte roundId = GameState.getCurrentRow();
            byte colCount = GameState.columnsForCurrentRow();
            if(roundId == 0) {
                if(col == colCount - 1) {
                    if(GameState.isSlotUnlocked(3) == 0) {
                        GameState.unlockSlot(3);
                        this.propBar.add(3);
                        looped = true;
                    }

                    if(GameState.isSlotUnlocked(2) == 0) {
                        GameState.unlockSlot(2);
                        this.propBar.add(2);
                        looped = true;
                    }
                }
            }
            else if(roundId == 2) {
                if(col == colCount - 1) {
                    if(GameState.isSlotUnlocked(4) == 0) {
                        GameState.unlockSlot(4);
                        this.propBar.add(4);
                        looped = true;
                    }
                }
            }
            else if(roundId == 7) {
                if(col == colCount - 1) {
                    if(GameState.isSlotUnlocked(5) == 0) {
                        GameState.unlockSlot(5);
                        this.propBar.add(5);
                        looped = true;
                    }
                }
            }

            // Finishing a row's last column with energy equal to energyCap unlocks slot 6.
            if(col == colCount - 1) {
                if(GameState.getEnergy() == GameState.energyCap()) {
                    if(GameState.isSlotUnlocked(6) == 0) {
                        GameState.unlockSlot(6);
                        this.propBar.add(6);
                        looped = true;
                    }
                }

                // Slot 10 needs every one of the 9 rows to total at least Tables.table[row][2].
                // The loop stops at the first row that falls short, so round only reaches 9 when
                // all rows pass.
                int score = this.hud.getValue();
                byte round;
                for(round = 0; round < 9; ++round) {
                    byte prog = GameState.columnsForRow(round);
                    int required = Tables.table[round][2];

                    int sum = 0;
                    // Only the row's first columnsForRow cells are added, and never more than 15.
                    for(byte column = 0; column < 15; ++column) {
                        if(column >= prog) {
                            break;
                        }

                        int cellScore = GameState.cellAt(round, column);
                        // The current cell counts with the new score if it beats the stored one.
                        // For example, a stored 40 and a new score of 55 adds 55, which can lift
                        // that row over its threshold before recordCellScore saves the score.
                        if(column == col && round == roundId && score > cellScore) {
                            cellScore = score;
                        }

                        sum += cellScore;
                    }

                    if(sum < required) {
                        break;
                    }
                }

                if(round >= 9) {
                    if(GameState.isSlotUnlocked(10) == 0) {
                        GameState.unlockSlot(10);
                        this.propBar.add(10);
                        looped = true;
                    }
                }
            }

            if(roundId == 8) {
                if(col == colCount - 1) {
                    if(GameState.isSlotUnlocked(9) == 0) {
                        GameState.unlockSlot(9);
                        this.propBar.add(9);
                        looped = true;
                    }
                }
            }
        }

        // Even with no new unlock, medals already queued in propBar make state 6 run until they
        // are gone.
        if(this.propBar.getCount() == 0) {
            return looped;
        }

        return true;
    }

    /**
     * Runs after the 25-frame wait in state 1 that endRound sets up with next state 5.
     */
    private void updateResult() {
        if(this.checkSpecialEnd()) {
            this.setState(6);
        }
        else {
            this.advanceLevel();
        }
    }

    /**
     * Saves the round score, moves to the next column or row after an endMode 1 round, then shows
     * the level result in state 10.
     */
    private void advanceLevel() {
        boolean rowFinished;
        // A nonzero return from recordCellScore marks a new record, which goes on to
        // showLevelResult.
        boolean newRecord = GameState.recordCellScore(((short)this.hud.getValue())) != 0;
        if(this.endMode == 1) {
            int col = GameState.getCurrentColumn();
            int row = GameState.getCurrentRow();
            byte colCount = GameState.columnsForCurrentRow();
            // Finishing the last column of row 8 switches endMode to 2, and onFirePressed then
            // opens screen 4.
            if(GameState.getCurrentRow() == 8) {
                if(GameState.getCurrentColumn() == GameState.columnsForCurrentRow() - 1) {
                    this.endMode = 2;
                }
            }

            byte nextRow;
            // The column wraps to 0 and the row advances when the column passes the last one. For
            // example, row 3 at column colCount - 1 becomes row 4, column 0, with rowFinished
            // true.
            col = ((byte)(col + 1));

            if(col >= colCount) {
                col = 0;
                nextRow = (byte)(row + 1);
                rowFinished = true;
            } else {
                rowFinished = false;
                nextRow = (byte)row;
            }

            // Rows stay in 0 to 8. After the last column of row 8, nextRow 9 is clamped back to 8,
            // with column 0.
            if(nextRow >= 9) {
                nextRow = 8;
            }

            GameState.setCurrentColumn(((byte)col));
            GameState.setCurrentRow(nextRow);
            GameState.setMaxColumn(((byte)col));
            GameState.advanceRow(nextRow);
        }
        else {
            rowFinished = false;
        }

        // For endModes other than 1, rowFinished is false and the position is not moved.
        this.hud.showLevelResult(this.endMode, rowFinished, newRecord);
        this.selectedSide = 0;
        this.setState(10);
    }

    private void goLevelSelect() {
        this.setState(3);
    }

    /**
     * While setting 4 is positive, triggers trap item 4 once every 17 calls. propTimer counts 1 to
     * 17, and the seventeenth call resets it and fires.
     */
    private void tickProp() {
        if(GameState.getSetting(((byte)4)) > 0) {
            ++this.propTimer;
            if(this.propTimer > 16) {
                this.propTimer = 0;
                this.notifyTrap(((byte)4));
            }
        }
    }

    public static FightScene getInstance() {
        if(instance == null) {
            instance = new FightScene();
        }

        return instance;
    }

    /**
     * Remaining whole seconds are truncated. For example, 60000 ms of duration with 51500 ms
     * elapsed leaves 8500 ms, which gives 8, and setWarning runs only when that number changes.
     */
    private void updateCountdown(long currentMs) {
        long seconds = (this.durationMs + this.startTime - currentMs) / 1000;
        if(seconds < 10 && seconds != this.lastSecond) {
            this.lastSecond = seconds;
            this.hud.setWarning(((int)this.lastSecond));
        }
    }

    /**
     * Writes the static state directly instead of calling setState, and resets frameCount itself.
     * State 1 then counts frames up to duration before acting on thenState.
     */
    private void setupRound(int duration, int thenState) {
        this.stateTimer = duration;
        state = 1;
        this.frameCount = 0;
        this.nextState = thenState;
    }

    public static void resetStatics() {
    }

    private void setHudLevel(int number) {
        this.hud.setLevel(number);
    }

    private void showHudNumber(int number) {
        this.hud.showNumber(number);
    }

    /**
     * Also resets frameCount, so per-state frame triggers such as the frame-10 panels start over.
     */
    private void setState(int targetState) {
        FightScene.state = targetState;
        this.frameCount = 0;
    }

    private void switchScreen(int screenId) {
        GameEngine.switchScreen(screenId);
    }

    /**
     * Sets the pause-key flag only while setting 3 is 0; when that setting is positive, the key
     * does nothing.
     */
    public void pressPauseKey() {
        if(GameState.getSetting(((byte)3)) == 0) {
            this.pauseFlags |= 8;
            this.hud.showPauseKey();
        }
    }

    public void releasePauseKey() {
        // -9 is ~8, so only the pause-key bit is cleared and the other flags stay.
        this.pauseFlags &= -9;
        this.hud.hidePauseKey();
    }

    public void resumeFight() {
        this.hud.resumeAll();
        // The HUD resumes first, then initBattle rebuilds the battle layers and enters state 4.
        this.initBattle();
    }

    public void startRound() {
        this.hud.reset();
        // Waits 25 frames in state 1, then enters state 7 and shows the countdown.
        this.setupRound(25, 7);
    }

    /**
     * State 8 runs on wall-clock time: durationMs is the row's time limit in seconds times 1000L,
     * so the product is computed as a long.
     */
    public void startTimedMode() {
        this.hud.startTimer();
        this.setState(8);
        this.startTime = System.currentTimeMillis();
        this.durationMs = GameState.timeLimitFor(GameState.getCurrentRow()) * 1000L;
        // Starting lastSecond at durationMs, far above any second count under 10 when the limit is
        // at least one second, lets the first warning second be reported.
        this.lastSecond = this.durationMs;
    }

    /**
     * Needs both D-pad sprites to exist. Each call moves them another 30 pixels right and down and
     * registers new touch listeners, so the constructor calls it once, right after creating them.
     */
    public void setupDpad() {
        this.dpadLeft.setPosition(this.dpadLeft.getX() + 30, this.dpadLeft.getY() + 30);
        this.dpadLeft.setTouchListener(new DpadLeftListener(this));
        this.dpadRight.setPosition(this.dpadRight.getX() + 30, this.dpadRight.getY() + 30);
        this.dpadRight.setTouchListener(new DpadRightListener(this));
    }

    /**
     * Item 6 is shown every time and sets no flag. Any other item works once per GameState item
     * flag. Its first use sets that flag and pauseFlags bit 1, which holds the board until
     * closeTip runs. Later uses return 0.
     */
    public int showTip(byte itemId, int x, int y) {
        int result = 1;
        if(itemId == 6) {
            this.hud.showItem(itemId, x, y);
            UiSound.playShot();
        }
        else if(GameState.getItemFlag(itemId) == 0) {
            GameState.setItemFlag(itemId);
            this.pauseFlags |= 1;
            this.hud.showItem(itemId, x, y);
            UiSound.playShot();
        }
        else {
            result = 0;
        }

        return result;
    }

    /**
     * Keys reach the board only in normal play (state 4) and while the board state is not 6. Key 6
     * also plays the skill sound.
     */
    public void sendKey(byte key) {
        if(FightScene.state == 4 && this.board.getState() != 6) {
            this.board.sendKey(key);
            if(key == 6) {
                UiSound.playSkill();
            }
        }
    }

    @Override
    public void keyPressed(int keyCode) {
        this.onKeyEvent(keyCode);
    }

    /**
     * Touches are forwarded only in states 4 and 8.
     */
    public void sendTouch(int x, int y) {
        if(FightScene.state == 4 || FightScene.state == 8) {
            this.board.sendTouch(x, y);
        }
    }

    /**
     * Adds smoke if the background layer exists, plays the hit sound, adds experience and shows
     * the scaled points and level on the HUD.
     */
    public void onEnemyKilled(int points, int level, int column, int x, int y, int exp) {
        if(this.bgLayer != null) {
            this.bgLayer.addSmoke(x, y);
        }

        UiSound.playHit();
        GameState.addExp(exp);
        // Setting 6 adds half the points per step, rounded down: with 10 points, setting 1 shows
        // 10 + 10/2 = 15 and setting 2 shows 20. With 5 points and setting 1 it shows 5 + 2 = 7.
        this.showHudNumber(points + points * GameState.getSetting(((byte)6)) / 2);
        this.setHudLevel(level);
        // The first kill unlocks slot 0. Slot 1 unlocks only when experience is exactly 100 after
        // this kill.
        if(GameState.isSlotUnlocked(0) == 0) {
            GameState.unlockSlot(0);
            this.propBar.add(0);
        }

        if(GameState.getExp() == 100) {
            if(GameState.isSlotUnlocked(1) == 0) {
                GameState.unlockSlot(1);
                this.propBar.add(1);
            }
        }
    }

    @Override
    public void destroy() {
        this.release();
    }

    /**
     * The board can be null after release, so the key is dropped then.
     */
    public void handleKey(byte key) {
        if(this.board != null) {
            this.board.handleKey(key);
        }
    }

    @Override
    public void keyReleased(int keyCode) {
        this.onKeyRelease(keyCode);
    }

    @Override
    public void update() {
        this.updateFrame();
    }

    public void closeTip(byte itemId) {
        if(itemId != 6) {
            // 0xFFFFFFFE clears only bit 1. Item 6 skips this branch because showTip never sets
            // that bit for it.
            this.pauseFlags &= 0xFFFFFFFE;
            this.hud.hideItem();
        }
        else {
            this.hud.showItemHint();
        }
    }

    public void onKeyEvent(int keyCode) {
        // Confirm keys close the result overlay when continuing is allowed; otherwise they open
        // the quit popup. Keys 57 and 56 toggle pause and the result overlay, only in state 4. Any
        // open item is closed first.
        if(KeyCodes.isConfirmKey(keyCode)) {
            // A confirm key closes the result overlay only when it is open and canContinue allows
            // it; in every other case it opens the quit popup.
            if((this.pauseFlags & 4) != 0 && this.canContinue()) {
                this.exitResult();
            }
            else {
                this.showQuitPopup();
            }
        }
        else if(keyCode == 57 && FightScene.state == 4) {
            this.hud.reset();
            if((this.pauseFlags & 1)!= 0) {
                this.closeTip(((byte)0));
            }

            if((this.pauseFlags & 2)!= 0) {
                this.exitPause();
            }
            else if(this.pauseFlags == 0) {
                this.enterPause();
            }
        }
        else if(keyCode == 56 && FightScene.state == 4) {
            this.hud.reset();
            if((this.pauseFlags & 1)!= 0) {
                this.closeTip(((byte)0));
            }

            if((this.pauseFlags & 4)!= 0) {
                if(this.canContinue()) {
                    this.exitResult();
                }
            }
            else if(this.pauseFlags == 0) {
                this.enterResult();
            }
        }
        else {
            // Key 53 ends the round with mode 1 in state 4 once GameState.loaded is true. There is
            // no return, so the same key still goes through the action dispatch below.
            if(keyCode == 53 && FightScene.state == 4 && GameState.loaded) {
                this.endRound(1);
            }

            int action = GameEngine.getGameAction(keyCode);
            // Navigation keys are not mapped to game actions. Actions 1, 2, 5, 6 and 8 go to up,
            // left, right, down and fire.
            if(!KeyCodes.isNavigationKey(keyCode)) {
                switch(action) {
                    case 1: {
                        this.onUpPressed();
                        return;
                    }

                    case 2: {
                        this.onLeftPressed();
                        return;
                    }

                    case 5: {
                        this.onRightPressed();
                        return;
                    }

                    case 6: {
                        this.onDownPressed();
                        return;
                    }

                    case 8: {
                        this.onFirePressed();
                        return;
                    }

                    default: {
                        return;
                    }
                }
            }
        }
    }

    /**
     * Returns -1 only when the prop count is zero or below, and 0 otherwise, whether or not the
     * trap accepted the prop. The count, HUD and progress change only when trigger returns 1.
     * Progress of 60 or more unlocks slot 8 once.
     */
    public int useProp(byte itemId) {
        int itemCount = GameState.getSetting(itemId);

        if(itemCount <= 0) {
            return -1;
        }

        // Without a trap manager (before initBattle or after release), the prop is not used, yet
        // the method still returns 0.
        if(this.trapManager != null) {
            int col = this.board.getPlayerColumn();
            int row = this.board.getPlayerRow();

            if(this.trapManager.trigger(itemId, col, row) == 1) {
                GameState.setSetting(itemId, itemCount - 1);
                this.hud.setItemCount(itemId, itemCount - 1);
                GameState.addProgress(((byte)1));
                this.hud.flashItem(itemId);

                // Progress is counted after each accepted prop, so this check runs again on each
                // later use, but slot 8 is added only once.
                if(GameState.getProgress() >= 60) {
                    if(GameState.isSlotUnlocked(8) == 0) {
                        GameState.unlockSlot(8);
                        this.propBar.add(8);
                    }
                }
            }
        }

        return 0;
    }

    @Override
    public void onPause() {
        this.showPauseHint();
    }

    /**
     * Only left (2) and right (5) releases reach the board, which ends walking.
     */
    public void onKeyRelease(int keyCode) {
        switch(GameEngine.getGameAction(keyCode)) {
            case 5:
            case 2: {
                if(this.board != null) {
                    this.board.releaseKey();
                }
                return;
            }
        }
    }

    @Override
    public void onResume() {
        this.onReset();
    }

    /**
     * Fires item itemId at the player's column and row without touching any item count; tickProp
     * uses it for the timed item 4.
     */
    public void notifyTrap(byte itemId) {
        if(this.trapManager != null) {
            int col = this.board.getPlayerColumn();
            int row = this.board.getPlayerRow();
            if(this.trapManager.trigger(itemId, col, row) == 1) {
                this.hud.flashItem(itemId);
            }
        }
    }

    /**
     * Adds to the HUD points. Once the HUD reports full, it sends key 6, which sendKey passes on
     * only in state 4.
     */
    public void addScore(int amount) {
        int total = this.hud.getPoints() + amount;
        this.hud.setValue(total);
        if(this.hud.isFull()) {
            this.sendKey(((byte)6));
        }
    }

    /**
     * Tears the scene down: it clears touches, sound and keys, resets the per-fight settings,
     * reports and saves the score, then frees every layer and sprite. All references are set to
     * null so a later getInstance starts from scratch.
     */
    public void release() {
        TouchRegistry.unregisterAll();
        UiSound.stop();
        GameEngine.clearKeys();
        // Settings 4, 7, 8 and 5 are cleared, so their effects do not carry into the next fight.
        GameState.setSetting(((byte)4), 0);
        GameState.setSetting(((byte)7), 0);
        GameState.setSetting(((byte)8), 0);
        GameState.setSetting(((byte)5), 0);
        BackendFacade.reportScore(GameState.getScore());
        GameState.save();

        // Only in backend modes 2 and 4, the prop values are packed into a "([...])" string and
        // handed to BackendFacade.setPlatform.
        if(BackendFacade.mode == 4 || BackendFacade.mode == 2) {
            StringBuffer buffer = new StringBuffer("([");
            // Each visited index adds a "name":value pair: index 0 writes the energy, index 2 the
            // rank, and any other index the setting under that prop's id.
            for(int prop = PropShop.propNames.length - 1; --prop >= 0; ) {
                if(prop == 0) {
                    buffer.append("\"" + PropShop.propNames[prop] + "\":" + String.valueOf(GameState.getEnergy()) + ",");
                }
                else if(prop == 2) {
                    buffer.append("\"" + PropShop.propNames[prop] + "\":" + String.valueOf(GameState.getRank()) + ",");
                }
                else {
                    buffer.append("\"" + PropShop.propNames[prop] + "\":" + String.valueOf(GameState.getSetting(PropShop.propIds[prop])) + ",");
                }
            }
            buffer.append("])");

            BackendFacade.setPlatform(buffer.toString());
            Logger.debug("\u638c\u4e16\u754c\u8d2d\u4e70\u8bb0\u5f55SaveProp\uff1a" + buffer.toString());
        }

        // Each part is released only if it exists and is then set to null, so calling release
        // again skips parts already freed.
        if(this.board != null) {
            this.board.release();
            this.board = null;
        }

        if(this.hud != null) {
            this.hud.dispose();
            this.hud = null;
        }

        if(this.bgLayer != null) {
            this.bgLayer.release();
            this.bgLayer = null;
        }

        if(this.effectLayer != null) {
            this.effectLayer.release();
            this.effectLayer = null;
        }

        if(this.propBar != null) {
            this.propBar.release();
            this.propBar = null;
        }

        if(this.trapManager != null) {
            this.trapManager.release();
            this.trapManager = null;
        }

        if(this.background != null) {
            this.background.release();
            this.background = null;
        }

        if(this.dpadLeft != null) {
            TouchRegistry.unregister(this.dpadLeft);
            this.dpadLeft.release();
            this.dpadLeft = null;
        }

        if(this.dpadRight != null) {
            TouchRegistry.unregister(this.dpadRight);
            this.dpadRight.release();
            this.dpadRight = null;
        }

        // With instance cleared, the next getInstance runs the constructor again and reloads the
        // stage for the current row.
        instance = null;
        GameEngine.clearKeys();
    }

    public void setScoreValue(int value) {
        this.hud.setValue(value);
    }

    /**
     * Damage counts only in normal play (state 4). Energy is floored at 0, the HUD and board are
     * told of the hit, and energy 0 ends the round with mode 3 and plays the death sound.
     */
    public void takeDamage(int damage) {
        if(FightScene.state == 4) {
            // A shake already running is not restarted, so all ten offsets are applied and the
            // layers return to where they were.
            if(this.shakeStep == 0) {
                this.shakeStep = 1;
            }

            // For example, energy 20 and damage 30 gives -10, which is clamped to 0 and ends the
            // round.
            int energy = GameState.getEnergy() - damage;
            if(energy < 0) {
                energy = 0;
            }

            GameState.setEnergy(energy);
            this.hud.setEnergy(energy);
            this.board.onPlayerHit();

            if(energy == 0) {
                this.endRound(3);
                UiSound.playDeath();
            }
            else {
                UiSound.playWarn();
            }
            Delay.pause(500L);
        }
    }

    /**
     * Runs once per frame from update. While the pause bit (2) is set, nothing here runs: no
     * shake, no state timers and no board updates.
     */
    public void updateFrame() {
        if((this.pauseFlags & 2)== 0) {
            if(this.shakeStep != 0) {
                // shakeStep is 1-based: step n applies shakeOffsets[n - 1], and after the tenth
                // step it drops back to 0. The ten offsets sum to 0 (5 - 5 + 3 - 3 + 1 - 1), so a
                // completed cycle leaves every shaken layer where it started. bgLayer is used here
                // without a null check because shaking only starts in takeDamage during state 4,
                // and by then initBattle has created it.
                int offset = this.shakeOffsets[this.shakeStep - 1];
                this.background.move(0, offset);
                this.board.shake(0, offset);
                this.hud.shake(0, offset);
                this.bgLayer.shift(0, offset);
                ++this.shakeStep;
                if(this.shakeStep > this.shakeOffsets.length) {
                    this.shakeStep = 0;
                }
            }

            // States 0 and 10 have no case, so nothing advances here in those states; state 10
            // waits for fire in onFirePressed.
            switch(FightScene.state) {
                case 2: {
                    ++this.frameCount;
                    // The daily panel appears once, when frameCount reaches 10 after entering
                    // state 2.
                    if(this.frameCount == 10) {
                        this.hud.showDailyPanel();
                    }

                    if(this.hud != null) {
                        this.hud.setBlink(false);
                    }
                    break;
                }
                case 1: {
                    ++this.frameCount;
                    // When the wait ends, 7 moves to the countdown, 5 runs the medal check and 9
                    // shows the level result. The layers below still update this frame.
                    if(this.frameCount >= this.stateTimer) {
                        this.stateTimer = 0;
                        if(7 == this.nextState) {
                            this.setState(this.nextState);
                            this.hud.showCountdown();
                        }
                        else if(5 == this.nextState) {
                            this.updateResult();
                        }
                        else if(9 == this.nextState) {
                            this.advanceLevel();
                        }
                    }

                    if(this.effectLayer != null) {
                        // Effects stay frozen while waiting for the countdown (next state 7) but
                        // keep animating after a round ends.
                        if(7 != this.nextState) {
                            this.effectLayer.update();
                        }
                    }

                    if(this.trapManager != null) {
                        this.trapManager.update();
                    }

                    if(this.bgLayer != null) {
                        this.bgLayer.update();
                    }

                    if(this.board != null) {
                        this.board.update();
                    }
                    break;
                }
                case 3: {
                    ++this.frameCount;
                    if(this.frameCount == 10) {
                        this.hud.showStageIntro();
                    }

                    if(this.hud != null) {
                        this.hud.setBlink(false);
                    }
                    break;
                }
                // propBar is used without a null check. Each frame moves the medal display on, and
                // once no medals remain a 25-frame wait leads to advanceLevel.
                case 6: {
                    this.propBar.update();
                    if(this.propBar.getCount() == 0) {
                        this.setupRound(25, 9);
                    }

                    if(this.effectLayer != null) {
                        this.effectLayer.update();
                    }
                    break;
                }
                case 4: {
                    // Game layers advance only when no overlay flag is set, but the HUD blink
                    // still turns on while an overlay is open.
                    if(this.pauseFlags == 0) {
                        if(this.effectLayer != null) {
                            this.effectLayer.update();
                        }

                        if(this.trapManager != null) {
                            this.trapManager.update();
                        }

                        if(this.propBar != null) {
                            this.propBar.update();
                        }

                        if(this.bgLayer != null) {
                            this.bgLayer.update();
                        }

                        if(this.board != null) {
                            this.board.update();
                            this.tickProp();
                        }
                    }

                    if(this.hud != null) {
                        this.hud.setBlink(true);
                    }
                    break;
                }
                case 7: {
                    if(this.hud != null) {
                        this.hud.setBlink(false);
                    }
                    break;
                }
                case 8: {
                    if(this.pauseFlags == 0) {
                        if(this.effectLayer != null) {
                            this.effectLayer.update();
                        }

                        if(this.board != null) {
                            this.board.update();
                            this.tickProp();
                        }
                    }

                    // The HUD gets the remaining whole seconds each frame. Once the current time
                    // passes start plus duration, the round ends with mode 1.
                    long currentMs = System.currentTimeMillis();
                    this.hud.setCountdown((this.durationMs - (currentMs - this.startTime)) / 1000);
                    if(currentMs > this.durationMs + this.startTime) {
                        this.endRound(1);
                    }
                    else {
                        this.updateCountdown(currentMs);
                    }

                    if(this.hud != null) {
                        this.hud.setBlink(false);
                    }

                    if(this.trapManager != null) {
                        this.trapManager.update();
                    }

                    if(this.bgLayer != null) {
                        this.bgLayer.update();
                    }
                    break;
                }
            }
        }
    }

    public void setBonus(int points) {
        this.showHudNumber(points + points * GameState.getSetting(((byte)6)) / 2);
    }

    public void showPauseHint() {
        Hud.getInstance().showPauseHint();
    }

    /**
     * Only rounds in states 4 or 8 can end, so once setupRound has switched to state 1, further
     * calls do nothing. After 25 frames, updateResult runs.
     */
    public void endRound(int mode) {
        if(FightScene.state == 4 || FightScene.state == 8) {
            this.hud.stopRound();
            this.hud.resetCombo();
            this.board.stop();
            this.endMode = mode;
            // Running out of energy always records mode 3, whatever mode the caller passed.
            if(GameState.getEnergy() == 0) {
                this.endMode = 3;
            }

            this.setupRound(25, 5);
        }
    }

    /**
     * Called on resume: it shows the pause hint and clears the HUD.
     */
    public void onReset() {
        Hud.getInstance().showPauseHint();
        Hud.getInstance().clear();
        this.hud.clearAll();
    }

    public void showHudHint(int index) {
        this.hud.highlightResultLine(index);
    }

    public void showPauseKeyHint(int index) {
        this.hud.highlightHelpLine(index);
    }

    /**
     * Down follows the same overlay priority as the other keys but ignores the pause-key bit. In
     * play it uses prop 2; with none left in state 4, it opens the result overlay unless the
     * backend mode is 3.
     */
    public void onDownPressed() {
        this.hud.reset();
        if((this.pauseFlags & 4)!= 0) {
            this.showHudHint(4);
        }
        else if((this.pauseFlags & 1)!= 0) {
            this.closeTip(((byte)0));
        }
        else if(this.pauseFlags == 0) {
            if(FightScene.state == 4 || FightScene.state == 8) {
                // useProp returns -1 only when the count is zero or below, so any other result
                // ends the handling here.
                if(this.useProp(((byte)2)) != -1) {
                    return;
                }

                if(FightScene.state != 4) {
                    return;
                }

                if(BackendFacade.mode != 3) {
                    this.enterResult();
                }
            }
        }
    }

    public void walkLeft() {
        this.board.walkLeft();
    }

    public void walkRight() {
        this.board.walkRight();
    }

    public void releaseControls() {
        this.board.releaseControls();
    }

    /**
     * Fire checks the result overlay, then the pause key, then the tip. Game actions depend on the
     * state: prop 1 in play, starting the timer in the countdown, and choosing the next screen
     * after a level.
     */
    public void onFirePressed() {
        this.hud.reset();
        if((this.pauseFlags & 4)!= 0) {
            this.showHudHint(0);
        }
        else if((this.pauseFlags & 8)!= 0) {
            this.showPauseKeyHint(0);
        }
        else if((this.pauseFlags & 1)!= 0) {
            this.closeTip(((byte)0));
        }
        else {
            if(this.pauseFlags != 0) {
                return;
            }

            if(FightScene.state == 2) {
                this.hud.setMode(0);
            }

            if(FightScene.state == 4 || FightScene.state == 8) {
                if(this.useProp(((byte)1)) != -1) {
                    return;
                }

                if(FightScene.state != 4) {
                    return;
                }

                if(BackendFacade.mode != 3) {
                    this.enterResult();
                }
            }
            else if(FightScene.state == 7) {
                this.startTimedMode();
            }
            else if(FightScene.state == 10) {
                // After a level, endMode 2 opens screen 4. endModes 1 and 3 open 5 for side 0 and
                // 4 for side 1.
                if(this.endMode == 2) {
                    this.switchScreen(4);
                }
                else if(this.endMode == 1) {
                    this.switchScreen(this.selectedSide == 0 ? 5 : 4);
                }
                else if(this.endMode == 3) {
                    this.switchScreen(this.selectedSide == 0 ? 5 : 4);
                }
            }
        }
    }

    /**
     * Same flow as fire during play: it uses prop 1, and when none are left in state 4 it opens
     * the result overlay unless the backend mode is 3.
     */
    public void useBomb() {
        if((FightScene.state == 4 || FightScene.state == 8)) {
            if(this.useProp(((byte)1)) != -1) {
                return;
            }

            if(FightScene.state != 4) {
                return;
            }

            if(BackendFacade.mode != 3) {
                this.enterResult();
            }
        }
    }

    /**
     * Same flow as down during play, using prop 2.
     */
    public void useConfusion() {
        if(FightScene.state == 4 || FightScene.state == 8) {
            if(this.useProp(((byte)2)) != -1) {
                return;
            }

            if(FightScene.state != 4) {
                return;
            }

            if(BackendFacade.mode != 3) {
                this.enterResult();
            }
        }
    }

    /**
     * Builds the effect, medal, background and trap layers, then enters state 4. Code that adds
     * medals or updates these layers needs this to have run first.
     */
    public void initBattle() {
        this.board.init();
        this.board.start();
        this.effectLayer = EffectLayer.create();
        this.propBar = new MedalBar();
        this.bgLayer = BgLayer.create();
        this.trapManager = TrapManager.create();
        this.setState(4);
        // Reaching rank 5 or higher unlocks slot 7 once, when the battle starts.
        if(GameState.getRank() >= 5) {
            if(GameState.isSlotUnlocked(7) == 0) {
                GameState.unlockSlot(7);
                this.propBar.add(7);
            }
        }
    }

    public void resetHudScore() {
        this.hud.setValue(0);
    }

    /**
     * Each shot adds 2 points while setting 3 is positive and the board state is not 6, then
     * records the shot time for combo tracking.
     */
    public void onShotFired() {
        if(GameState.getSetting(((byte)3)) > 0 && this.board.getState() != 6) {
            this.addScore(2);
        }

        // The window shifts left one place and the newest time goes into index 3, so index 0 holds
        // the time from three shots earlier.
        for(int i = 0; i < 3; ++i) {
            this.clickTimes[i] = this.clickTimes[i + 1];
        }

        this.clickTimes[3] = System.currentTimeMillis();
        ++this.clickSamples;

        // Checked from the fourth shot on. For example, shots at 0, 500, 1000 and 1500 ms pass,
        // since 1500 < 2000, and the combo becomes 1. A fifth shot at 2600 compares against 500,
        // fails because 2600 is not below 2500, and resets the combo.
        if(this.clickSamples > 3) {
            if(this.clickTimes[3] < this.clickTimes[0] + this.clickWindowMs) {
                ++this.clickCount;
                this.hud.setCombo(this.clickCount);
                this.setHudLevel(this.clickCount);
            }
            else {
                this.clickCount = 0;
                this.hud.resetCombo();
            }

            // Keeps clickSamples at 3, so every later shot is checked.
            --this.clickSamples;
        }
    }

    /**
     * Hides the win display and returns to the stage intro state 3.
     */
    public void showWinEffect() {
        this.hud.hideWin();
        this.goLevelSelect();
    }

    /**
     * Sets the pause bit (2), which stops updateFrame entirely until exitPause clears it.
     */
    public void enterPause() {
        this.pauseFlags |= 2;
        this.hud.showPause();
    }

    public void exitPause() {
        // -3 is ~2, so only the pause bit is cleared.
        this.pauseFlags &= -3;
        this.hud.hidePause();
    }

    public void enterResult() {
        // Sets the result bit (4), which sends the direction and fire keys to showHudHint until
        // exitResult.
        this.pauseFlags |= 4;
        this.hud.showResult();
    }

    public void exitResult() {
        // -5 is ~4, so only the result bit is cleared.
        this.pauseFlags &= -5;
        this.hud.hideResult();
    }

    /**
     * In backend mode 3 the HUD decides whether the result overlay may close; in any other mode it
     * always may.
     */
    public boolean canContinue() {
        if(BackendFacade.mode == 3) {
            return this.hud.canContinue();
        }

        return true;
    }
}

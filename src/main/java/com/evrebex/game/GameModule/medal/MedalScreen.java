/*
 * Shows 11 medals as a carousel, three at a time (left, center, right), with a description box and
 * a name frame for the center medal picked by pageIndex. The constructor loads the animation
 * script, builds the sprites in initViews (which ends with a first refreshPage), creates a
 * HintView and the back touch area, then binds the three touch listeners. Keys reach handleKey
 * through keyPressed, while touches reach returnToMenu, prevPage and nextPage through
 * BackListener, PrevListener and NextListener. destroy unregisters touch, releases every view and
 * clears the singleton, so the next getInstance builds a fresh screen.
 */
package com.evrebex.game.GameModule.medal;

import com.evrebex.game.GameModule.GameState;
import com.evrebex.game.GameModule.fight.view.HintView;
import com.evrebex.game.common.UiSound;
import com.evrebex.sf.engine.GameEngine;
import com.evrebex.sf.screen.Screen;
import com.evrebex.sf.ui.AnimLoader;
import com.evrebex.sf.ui.KeyCodes;
import com.evrebex.sf.ui.Sprite;
import com.evrebex.sf.ui.TextBox;

public class MedalScreen
  implements Screen
{
    /**
     * Singleton slot, filled lazily by getInstance and set back to null at the end of destroy.
     */
    private static MedalScreen instance = null;
    private Sprite background;
    /**
     * Per-slot effect sprites; entries may be null, and updateMedals and destroy check each one
     * before releasing it.
     */
    private Sprite[] medalEffects;
    private Sprite selector;
    private Sprite nameText;
    /**
     * Only the value 1 makes updateMedals look at a slot, and it resets that slot to 0 afterwards.
     */
    private int[] medalStates; // 每个奖章的状态
    /**
     * x, y of the center selection highlight.
     */
    private final int[] selectorPosition = {320, 235};
    private final int[] nameTextPosition = {320, 310};
    /**
     * Passed in order as the four constructor arguments of backArea.
     */
    private static final int[] backAreaBounds = {0, 390, 640, 200};
    /**
     * Three reused icon sprites, one per carousel slot; refreshPage swaps their animation and
     * frame instead of creating new sprites.
     */
    private Sprite[] medalIcons; // 每个奖章的图标
  /** Medal entries: left, center, right */
    private final int[][] medalPositions = {{153, 220}, {320, 220}, {489, 220}};
  /** Left and right arrow buttons */
    private final int[][] arrowPositions = {{54, 221}, {588, 221}};
    private Sprite leftArrow;
    private Sprite rightArrow;
    private TextBox descriptionBox; // 描述文字内容框
  /** Medal descriptions */
    private final String[] descriptions = {"    在游戏打倒第1个敌人。", "    在游戏中累积打倒100个敌人。", "    游戏中通过第1关。", "    游戏中打倒第1个BOSS：冲锋丸。", "    游戏中打倒第3个BOSS：导弹战车。", "    游戏中打倒第6个BOSS：钢铁坦克。", "    满血通过任何一关。", "    在游戏中将所有技能升至满级。", "    在商店累积购买40次道具。", "    在游戏中打倒最终BOSS，获得卫国勋章。", "    所有关卡都获得三星评价。"};
    /**
     * Touch region built from backAreaBounds. Tapping it runs BackListener, returning to the menu.
     */
    private javax.microedition.b.a.TouchArea backArea;
    private HintView medalAnim;
    /**
     * Index of the center medal, from 0 to 10; it selects the description text and the nameText
     * frame.
     */
    private int pageIndex;

    public MedalScreen()
    {
        // Loaded first, ahead of every Sprite.create call made in initViews.
        AnimLoader.load("/Medal/script/medal.anim");

        pageIndex = 0;
        initViews();
        createAnim();

        backArea = new javax.microedition.b.a.TouchArea(backAreaBounds[0], backAreaBounds[1], backAreaBounds[2], backAreaBounds[3]);

        // Must follow initViews and the backArea creation: it registers on backArea, leftArrow and
        // rightArrow.
        bindListeners();
    }

    /**
     * Each listener keeps this screen and calls back into it, so touches act only while these
     * registrations exist.
     */
    private void bindListeners()
    {
        backArea.setTouchListener(new BackListener(this));
        leftArrow.setTouchListener(new PrevListener(this));
        rightArrow.setTouchListener(new NextListener(this));
    }

    /**
     * Runs first in destroy, so no touch can call back into a screen whose sprites are being
     * released.
     */
    private void unbindListeners()
    {
        javax.microedition.b.TouchRegistry.unregister(backArea);
        javax.microedition.b.TouchRegistry.unregister(leftArrow);
        javax.microedition.b.TouchRegistry.unregister(rightArrow);
    }

    /**
     * Layers are background 0, icons and arrows 1, name and selector 2. The icons get no animation
     * or position here, so the final refreshPage is what first places them.
     */
    private void initViews()
    {
        background = Sprite.create(getBackgroundName());
        background.setLayer(0);

    /** Medal name label */
        nameText = Sprite.create("NameOT");
        nameText.setAnimation("NameOT", 1);
        nameText.setPosition(nameTextPosition[0], nameTextPosition[1]);
        nameText.setLayer(2);

        // Three carousel slots; the icon, effect and state arrays all share this length.
        int count = 3;
        medalIcons = new Sprite[count];
        medalEffects = new Sprite[count];
        medalStates = new int[count];
        for (int i = 0; i < count; i++)
        {
            medalStates[i] = 0;
            medalIcons[i] = Sprite.create("Medal");
            medalIcons[i].setLayer(1);
        }

      /** Center selection highlight */
        selector = Sprite.create("Select");
        selector.play("Select");
        selector.setPosition(selectorPosition[0], selectorPosition[1]);
        selector.setLayer(2);

        leftArrow = Sprite.create("Arrow");
        leftArrow.setAnimation("Arrow", 0);
        leftArrow.setPosition(arrowPositions[0][0], arrowPositions[0][1]);
        leftArrow.setLayer(1);

        rightArrow = Sprite.create("Arrow");
        rightArrow.setAnimation("Arrow", 1);
        rightArrow.setPosition(arrowPositions[1][0], arrowPositions[1][1]);
        rightArrow.setLayer(1);

        refreshPage();
    }

    /**
     * Same switch to screen 2 as returnToMenu but without the back sound; only the hardware back
     * key uses it.
     */
    private void closeScreen()
    {
        GameEngine.switchScreen(2);
    }

    /**
     * Plays the back sound before the switch. Used by BackListener and by game action 8.
     */
    final void returnToMenu()
    {
        UiSound.playBack();
        GameEngine.switchScreen(2);
    }

    /**
     * Steps back with wrap-around: from 0 it jumps to 10. The switch sound plays in both branches.
     */
    final void prevPage()
    {
        if (pageIndex > 0)
        {
            pageIndex--;
            refreshPage();
        } else
        {
            pageIndex = 10;
            refreshPage();
        }

        UiSound.playSwitch();
    }

    /**
     * Steps forward with wrap-around: from 10 it returns to 0. The switch sound plays in both
     * branches.
     */
    final void nextPage()
    {
        if (pageIndex < 10)
        {
            pageIndex++;
            refreshPage();
        } else
        {
            pageIndex = 0;
            refreshPage();
        }

        UiSound.playSwitch();
    }

    /**
     * Releases the old description box before building a new one, so only one box exists at a
     * time. It then fills the three slots with medals pageIndex-1, pageIndex and pageIndex+1,
     * wrapped into 0..10.
     */
    private void refreshPage()
    {
        if (descriptionBox != null)
        {
            descriptionBox.release();
            descriptionBox = null;
        }

        javax.microedition.ui.Font font = javax.microedition.ui.Font.getFont(0, 0, 0);
        // Built again on every page change with the current description; layer 1000 puts it above
        // the sprites.
        descriptionBox = new TextBox(descriptions[pageIndex], font, 0, 97, 410, 445, 44,     2);
        descriptionBox.setVisible(true);
        descriptionBox.setLayer(1000);

        // 左、中、右三个奖章，首尾循环
        for (int pageOffset = 0; pageOffset < 3; pageOffset++)
        {
            // Wrap example: pageIndex 0 gives -1, 0, 1, and -1 becomes 10. pageIndex 10 gives 9,
            // 10, 11, and 11 becomes 0.
            int medalIndex = pageIndex - 1 + pageOffset;
            int pageCount = 11;
            if (medalIndex < 0)
            {
                medalIndex += pageCount;
            } else if (medalIndex >= pageCount)
            {
                medalIndex -= pageCount;
            }

            // A result of 0 uses the "Medal" animation and any other value uses "MedalH". In both
            // cases the frame is the medal index.
            if (GameState.isSlotUnlocked(medalIndex) == 0)
            {
                medalIcons[pageOffset].setAnimation("Medal", medalIndex);
                medalIcons[pageOffset].setPosition(medalPositions[pageOffset][0], medalPositions[pageOffset][1]);
            } else
            {
                medalIcons[pageOffset].setAnimation("MedalH", medalIndex);
                medalIcons[pageOffset].setPosition(medalPositions[pageOffset][0], medalPositions[pageOffset][1]);
            }
        }
        // The name label frame tracks pageIndex directly, so it shows the center medal.
        nameText.setFrame(pageIndex);
    }

    /**
     * Mode 0 gives "BGZY", modes 2 to 4 give "BGZSJ", and mode 1 or any other value falls back to
     * "BG".
     */
    private String getBackgroundName()
    {
        String bg;
      // 背景资源
        switch (com.evrebex.sf.backend.BackendFacade.mode)
        {
            case 0:
                bg = "BGZY";
                break;
            case 2:
            case 3:
            case 4:
                bg = "BGZSJ";
                break;
            case 1:
            default:
                bg = "BG";
                break;
        }

        return bg;
    }

    /**
     * The back key leaves silently. Game action 2 steps back, 5 steps forward, and 8 leaves with
     * the back sound; other actions are ignored.
     */
    public void handleKey(int keyCode)
    {
        if (KeyCodes.isBackKey(keyCode))
        {
            closeScreen();
        } else
        {
            switch (GameEngine.getGameAction(keyCode))
            {
                case 2: // 左
                    prevPage();
                    break;
                case 5: // 右
                    nextPage();
                    break;
                case 8:
                    returnToMenu();
                    break;
            }
        }

    }

    /**
     * Guarded by a null check, so repeated calls keep one HintView.
     */
    private void createAnim()
    {
        if (medalAnim == null)
            medalAnim = new HintView();
    }

    private void releaseAnim()
    {
        if (medalAnim != null)
        {
            medalAnim.release();
            medalAnim = null;
        }
    }

    @Override
    public void keyPressed(int keyCode)
    {
        handleKey(keyCode);
    }

    /**
     * Same teardown as destroy.
     */
    public void dispose()
    {
        destroy();
    }

    @Override
    public void keyReleased(int keyCode)
    {
        onKeyUp(keyCode);
    }

    /**
     * The per-frame work here is only the effect cleanup in updateMedals.
     */
    @Override
    public void update()
    {
        updateMedals();
    }
    public void pause()
    {
        onPause();
    }

    public void onKeyUp(int keyCode)
    {

    }

    public void onPause()
    {

    }
    @Override
    public void onResume()
    {
        onShow();
    }

    public void onShow()
    {

    }
    /**
     * Unbinds touch first, then releases each view and nulls its field. The null checks let a
     * partly built screen be torn down. Clearing instance last makes getInstance rebuild the
     * screen.
     */
    public void destroy()
    {
        unbindListeners();

        if (background != null)
        {
            background.release();
            background = null;
        }

        if (nameText != null)
        {
            nameText.release();
            nameText = null;
        }

        if (medalIcons != null)
        {
            int iconCount = medalIcons.length;
            for (int i = 0; i < iconCount; i++)
            {
                if (medalIcons[i] != null)
                {
                    medalIcons[i].release();
                    medalIcons[i] = null;
                }
            }
            medalIcons = null;
        }

        if (medalEffects != null)
        {
            int effectCount = medalEffects.length;
            for (int i = 0; i < effectCount; i++)
            {
                if (medalEffects[i] != null)
                {
                    medalEffects[i].release();
                    medalEffects[i] = null;
                }
            }
            medalEffects = null;
        }

        if (selector != null)
        {
            selector.release();
            selector = null;
        }

        if (leftArrow != null)
        {
            leftArrow.release();
            leftArrow = null;
        }

        if (rightArrow != null)
        {
            rightArrow.release();
            rightArrow = null;
        }

        if (descriptionBox != null)
        {
            descriptionBox.release();
            descriptionBox = null;
        }

        releaseAnim();
        instance = null;
    }

    /**
     * Lazy creation: the first call runs the full constructor, including the script load.
     */
    public static MedalScreen getInstance()
    {
        if (instance == null)
            instance = new MedalScreen();

        return instance;
    }

    /**
     * For each slot in state 1, it waits until the effect sprite stops playing, then stops it,
     * releases it and resets the state to 0. A slot in state 1 with no effect is reset to 0
     * straight away.
     */
    public void updateMedals()
    {
        for (int i = 0; i < 3; i++)
            if (medalStates[i] == 1)
                if (medalEffects[i] != null)
                {
                    if (!medalEffects[i].isPlaying())
                    {
                        medalEffects[i].stop();
                        medalEffects[i].release();
                        medalEffects[i] = null;
                        medalStates[i] = 0;
                        if (medalPositions[i] == null)
                        {
                            medalIcons[i] = Sprite.create("Medal");
                            medalIcons[i].setAnimation("Medal", 0);
                            medalIcons[i].setPosition(medalPositions[i][0], medalPositions[i][1]);
                            medalIcons[i].setLayer(1);
                        }
                    }
                } else
                {
                    medalStates[i] = 0;
                }
    }
}

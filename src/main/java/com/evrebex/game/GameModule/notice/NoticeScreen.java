/*
 * Shows a notice background whose animation frame follows selectedIndex (0 or 1), moved with up
 * and down keys. The confirm action switches to screen 2, and in mode 1 the back key does too.
 * Mode 1 also loads the notice animation script and creates a HintView. The no-argument
 * getInstance builds a mode 1 instance and hides it, so the ranking screen can show it later with
 * setShowing. destroy releases the views and the HintView and clears the singleton, so the next
 * getInstance builds a new screen with the mode it is given.
 */
package com.evrebex.game.GameModule.notice;

import com.evrebex.game.GameModule.fight.view.HintView;
import com.evrebex.sf.engine.GameEngine;
import com.evrebex.sf.ui.KeyCodes;
import com.evrebex.sf.screen.Screen;
import com.evrebex.sf.ui.AnimLoader;
import com.evrebex.sf.ui.Sprite;

/**
 * Singleton whose mode is fixed on the first getInstance call. Later calls get that same instance,
 * whatever mode they pass, until destroy clears it.
 */
public class NoticeScreen
  implements Screen
{
    private static NoticeScreen instance = null; // 单例
    private Sprite background;
    /**
     * Two item slots; resetFields nulls them and releaseViews releases any that are set.
     */
    private Sprite[] items;
    private Sprite overlay;
    private HintView anim; // 动画View
    /**
     * 0 or 1, clamped by keyPressed, and used as the frame index of the background animation.
     */
    private byte selectedIndex;
    /**
     * Only 1 enables the back key and the animation script; any value other than 1 leaves it at 0.
     */
    private byte mode;
  /** 与背景资源图片相关 */
    protected static final String[] backgroundNames = {"BG", "BG"};

    /**
     * A mode other than 0 or 1 is treated as 0 and loads no animation script.
     */
    private NoticeScreen(byte mode)
    {
        background = null;
        items = new Sprite[2];
        overlay = null;
        anim = null;
        selectedIndex = 0;
        this.mode = 0;
        if (mode == 0)
        {
            this.mode = 0;
        } else
        if (mode == 1)
        {
            this.mode = 1;
            AnimLoader.load("/Notice/script/notice.anim");
            anim = new HintView(1100);
        }
        // Fields are reset before the background is built, so the first frame shown is
        // selectedIndex 0.
        resetFields();
        createBackground();
    }

    public static NoticeScreen getInstance(byte mode)
    {
        if (instance == null)
            instance = new NoticeScreen(mode);
        return instance;
    }

    /**
     * The notice as a dialog of the ranking screen: built hidden, shown by setShowing(true).
     */
    public static NoticeScreen getInstance()
    {
        if (instance == null)
        {
            instance = new NoticeScreen((byte) 1);
            instance.setShowing(false);
        }
        return instance;
    }

    public boolean isShowing()
    {
        // False once the background has been released, even if it was visible before.
        return background != null && background.isVisible();
    }

    public void setShowing(boolean showing)
    {
        // Does nothing when the background is null, as it is after destroy.
        if (background != null)
            background.setVisible(showing);
    }

    private void resetFields()
    {
        // Counts down from 1 to 0, covering both item slots.
        for (int i = 2; --i >= 0;)
            items[i] = null;

        overlay = null;
        selectedIndex = 0;
    }

    /**
     * The sprite is created as "NoticeBG" but drawn with the first backgroundNames animation at
     * frame selectedIndex. It is anchored at 0,0, visible, and on layer 1000.
     */
    private void createBackground()
    {
    // background资源名
        background = Sprite.create("NoticeBG");
        background.setAnimation(backgroundNames[0], selectedIndex);
        background.setAnchor(0, 0);
        background.setVisible(true);
        background.setLayer(1000);
    }

    private void releaseViews()
    {
        if (background != null)
        {
            background.release();
            background = null;
        }

        for (int i = 2; --i >= 0;)
            if (items[i] != null)
            {
                items[i].release();
                items[i] = null;
            }

        // The items array itself is dropped, so the views cannot be rebuilt; destroy also clears
        // instance.
        items = null;
        if (overlay != null)
        {
            overlay.release();
            overlay = null;
        }
    }

    private void refreshBackground()
    {
        // Applies a changed selectedIndex as the new frame of the background.
        if (background != null)
            background.setAnimation(backgroundNames[0], selectedIndex);
    }

    @Override
    public void keyPressed(int keyCode)
    {
        // In mode 0 the back key is not treated specially and goes through the game-action switch.
        if (mode == 1 && KeyCodes.isBackKey(keyCode))
        {
            GameEngine.switchScreen(2);
        } else
        {
            switch (GameEngine.getGameAction(keyCode))
            {
                default:
                    break;

                case 1: // 上
                    // Already at 0, up does nothing; for example, pressing up twice from 1 ends at
                    // 0.
                    if (selectedIndex > 0)
                    {
                        selectedIndex--;
                        refreshBackground();
                    }
                    break;

                case 6: // 下
                    // Already at 1, down does nothing.
                    if (selectedIndex < 1)
                    {
                        selectedIndex++;
                        refreshBackground();
                    }
                    break;

                case 8: // 确认
                    // Confirm leaves in both modes.
                    GameEngine.switchScreen(2); // 屏幕切换
                    break;
            }
        }
    }

    @Override
    public void destroy()
    {
        // Releases the sprites, then the HintView, then clears the singleton.
        releaseViews();
        if (anim != null)
        {
            anim.release();
            anim = null;
        }
        if (instance != null)
            instance = null;
    }
    @Override
    public void keyReleased(int keyCode)
    {

    }

    @Override
    public void update()
    {

    }
    @Override
    public void onPause()
    {

    }

    @Override
    public void onResume()
    {

    }
}

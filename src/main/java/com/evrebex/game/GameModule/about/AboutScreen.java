/*
 * Shows the about page. The constructor loads the animation script, creates and plays a background
 * chosen by touch mode, creates a HintView, and builds a TouchArea back button whose click returns
 * to screen 2. Back keys and game action 8 also return to screen 2. destroy unregisters the
 * button, frees the sprite and HintView, and clears the cached instance, so the next getInstance
 * builds a fresh screen.
 */
package com.evrebex.game.GameModule.about;

import com.evrebex.game.GameModule.GameState;
import com.evrebex.game.GameModule.fight.view.HintView;
import com.evrebex.sf.engine.GameEngine;
import com.evrebex.sf.screen.Screen;
import com.evrebex.sf.ui.AnimLoader;
import com.evrebex.sf.ui.Sprite;
import com.evrebex.sf.ui.KeyCodes;

import javax.microedition.b.a.TouchArea;
import javax.microedition.b.TouchRegistry;

public class AboutScreen implements Screen
{
    private static AboutScreen instance = null;

    /**
     * Passed to the TouchArea constructor in array order when backButton is created.
     */
    private static final int[] buttonBounds = { 248, 475, 150, 52 };

    private HintView resources;
    private TouchArea backButton;

    private Sprite background;

    public AboutScreen()
    {
        AnimLoader.load("/About/script/about.anim");

        loadBackground();
        initResources();

        // registerListener runs after this assignment because it skips a null button.
        backButton = new TouchArea(buttonBounds[0],
                buttonBounds[1], buttonBounds[2], buttonBounds[3]);

        registerListener();
    }

    public static AboutScreen getInstance()
    {
        if (instance == null)
        {
            instance = new AboutScreen();
        }
        return instance;
    }

    private void registerListener()
    {
        if (backButton != null)
        {
            backButton.setTouchListener(new AboutTouchListener(this));
        }
    }

    private void loadBackground()
    {
        background = Sprite.create(backgroundName());
        background.play(backgroundName());
    }

    private void goBack()
    {
        GameEngine.switchScreen(2);

    }

    /**
     * Package-private so AboutTouchListener can call it; it does the same as goBack.
     */
    final void goBackFromTouch()
    {
        GameEngine.switchScreen(2);
    }

    private String backgroundName()
    {
        // Any nonzero getTouchMode value selects the touch variant.
        return GameState.getTouchMode() == 0 ? "AboutBG"
                : "AboutBG_touch";
    }

    private void initResources()
    {
        if (resources == null)
        {
            resources = new HintView();
        }
    }

    /**
     * Nulls the field after release, so a second call does nothing.
     */
    private void releaseResources()
    {
        if (resources != null)
        {
            resources.release();
            resources = null;
        }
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

    @Override
    public void keyPressed(int keyCode)
    {
        // Back keys go through goBack. Any other key is mapped to a game action, and action 8
        // leads to the same switch to screen 2.
        boolean goback = KeyCodes.isBackKey(keyCode);
        if (!goback)
        {
            int key = GameEngine.getGameAction(keyCode);
            if (key == 8)
            {
                goBackFromTouch();
            }
        }
        else
        {
            goBack();
        }
    }

    @Override
    public void keyReleased(int keyCode)
    {
    }

    @Override
    public void destroy()
    {
        if (backButton != null)
        {
            TouchRegistry.unregister(backButton);
        }
        if (background != null)
        {
            background.release();
            background = null;
        }
        releaseResources();
        // Clearing the static instance makes getInstance rebuild the screen, reloading the script
        // and registering a new button.
        instance = null;
    }

}

/*
 * Builds and runs the game's main menu as a lazily created singleton. The constructor reads the
 * app version, may load saved state, creates the background, button and highlight sprites, and
 * binds one touch listener per button. Keys go through handleKey, where mode-specific flows get
 * them first: billing in mode 2, collecting in mode 4, a notice sub-screen in mode 3. Only then do
 * they move or confirm the static selectedIndex, which the touch listeners also set before calling
 * confirmSelection. update advances the mode-2 and mode-4 flows once per frame, and destroy
 * releases everything and clears the singleton.
 */
package com.evrebex.game.GameModule.mainmenu;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.evrebex.game.GameModule.GameState;
import com.evrebex.game.GameModule.Manager.MyMidlet;
import com.evrebex.game.GameModule.Manager.ScreenFactory;
import com.evrebex.game.GameModule.fight.view.HintView;
import com.evrebex.game.GameModule.quit.QuitScreen;
import com.evrebex.game.GameModule.setting.SettingMenu;
import com.evrebex.game.GameModule.notice.NoticeScreen;
import com.evrebex.game.GameModule.recharge.RechargeMenu;
import com.evrebex.game.common.BillingHelper;
import com.evrebex.game.common.UiSound;
import com.evrebex.sf.backend.BackendFacade;
import com.evrebex.sf.config.AppConfig;
import com.evrebex.sf.engine.GameEngine;
import com.evrebex.sf.screen.Screen;
import com.evrebex.sf.status.MenuStatus;
import com.evrebex.sf.ui.AnimLoader;
import com.evrebex.sf.ui.KeyCodes;
import com.evrebex.sf.ui.Sprite;

// ============================================================================
// 主菜单场景 - 处理游戏主菜单及相关功能
// ============================================================================
public class MainMenu implements Screen {
    // ===== 单例 =====
    private static MainMenu instance = null;
    
    // ===== 常量 =====
    final int minIndex = 0;
    /**
     * Only confirmSelection reads this bound, to gate the confirm sound; moveDown uses its own
     * local bound, which drops to 4 for the five-button mode-3 layout.
     */
    final int maxIndex = 5;  // 0 1 2 3 4 5共6个按钮
    /**
     * Default count for initButtons; mode 3 replaces it with 5 or 6 depending on
     * ScreenFactory.pendingScreen.
     */
    final int buttonCount = 6;
    private final int maxButtons = 6;
    
    // ===== 菜单状态变量 =====
    static int selectedIndex = 0;
    /**
     * Stays at this fallback only if the package lookup in the constructor throws; otherwise it
     * holds the installed package's versionName.
     */
    public String versionName = "1.0.0";
    /**
     * Mode-2 billing step: confirmSelection sets 0 to request the dialog, update fetches it and
     * resets to -1, then stores BackendFacade.queryPayment once the dialog is confirmed; 1 closes
     * it and refreshes. Static, so the constructor resets it for each new menu.
     */
    private static int activityState = -1;
    /**
     * Mode-4 collect step: -1 idle, keycode 51 sets 0, update shows a waiting message (1), calls
     * collectGame and moves to 2 on success or 3 otherwise; confirm in 2 or 3 sets 4, and update
     * then closes the dialog and switches to screen 12.
     */
    private static int collectState = -1;

    
    // ===== UI组件 =====
    private Sprite bgSprite;
    /**
     * Holds 5 or 6 sprites; releaseButtons and bindButtonListeners index into it, so both need it
     * non-null, and destroy sets it to null only after releasing listeners.
     */
    private Sprite[] buttons;  // 按钮数量根据模式而定
    private Sprite highlightSprite;
    /**
     * Non-null while the settings overlay is open; handleKey then gives every key that reaches it
     * to the overlay, and resumeScreen leaves the buttons unbound.
     */
    private SettingMenu overlay;
    private HintView menuData;
    /**
     * Set only in mode 3 when pendingScreen and initialScreen are both 1 at construction; while
     * set, forwardToSubScreen takes every key and update ticks it.
     */
    private NoticeScreen subScreen = null;
    /**
     * Static, so setTipVisible can reuse an existing sprite instead of creating another; destroy
     * releases it through setTipVisible(0).
     */
    private static Sprite tipWidget = null;
    /**
     * Read by resumeScreen, which clears it and switches to screen 12 before rebinding buttons.
     */
    private boolean pendingExit = false;
    
    // ===== 常量 =====
    private final int[] buttonPosition = {555, 190};
    /**
     * Button i is centered at y = 190 + i * 56, so index 5 sits at 470; updateHighlight uses the
     * same formula so the highlight lands on the selected button.
     */
    private final int buttonSpacing = 56;

    
    // ============================================================
    // 构造函数 - 初始化主菜单实例
    // ============================================================
    public MainMenu()
    {
        PackageManager pm = javax.microedition.midlet.MidletActivity.context.getPackageManager();
        try
        {
            // Looks up this app's own package by its name to read versionName.
            PackageInfo pi = pm.getPackageInfo(javax.microedition.midlet.MidletActivity.context
                    .getApplicationInfo().packageName, PackageManager.GET_ACTIVITIES);
            versionName = pi.versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // On NameNotFoundException the trace is printed and versionName keeps its fallback.
            e.printStackTrace();
        }
        overlay = null;
        // Set true here and false at the end of destroy, bracketing the menu's lifetime.
        MenuStatus.setActive(true);
        // Only a first entry (initialScreen 1) loads saved state and applies the stored coins;
        // initialScreen is cleared below, so later constructions skip this.
        if (ScreenFactory.initialScreen == 1) {
            GameState.load();
            RechargeMenu.applyBalance(GameState.readCoins());
        }
        // The animation script is loaded before initButtons and initHighlight create sprites from
        // it.
        AnimLoader.load("/Menu/script/menu.anim");
        subScreen = null;
        initButtons();
        initHighlight();
        initModel();
        drawVersion();

        // 显示提示信息（仅模式4）
        if (BackendFacade.mode == 4) {
            // Only mode 4 shows the tip; the return value is ignored.
            setTipVisible(1);
        }
        else if (BackendFacade.mode == 3) {
            // This check must run before initialScreen is reset to 0 two lines down, or the notice
            // would never open.
            if (ScreenFactory.pendingScreen == 1 && ScreenFactory.initialScreen == 1) {
                subScreen = NoticeScreen.getInstance((byte) 0);
            }
        }
        ScreenFactory.initialScreen = 0;
        // 初始化活动状态
        activityState = -1;
        collectState = -1;
        pendingExit = false;
        // Binding runs after initButtons because it indexes buttons 0 to 4, and 5 when present.
        bindButtonListeners();

        UiSound.onMenuShown();
    }

    // ============================================================
    // 静态方法 - 获取MainMenu单例实例
    // ============================================================
    public static MainMenu getInstance() {
        // destroy sets instance back to null, so the next call here runs the constructor again and
        // resets every flow.
        if (instance == null) {
            instance = new MainMenu();
        }
        return instance;
    }
    
    // ============================================================
    // 获取按钮名称 - 根据模式和按钮索引返回对应按钮名称
    // @param index 按钮索引
    // @return 按钮名称字符串（如"MMBtnStart"、"MMBtnExplain"等）
    // ============================================================
    private String getButtonName(int index) {
        // Mode 3 uses a layout table, and an index outside it falls back to the start name; a
        // pendingScreen other than 0 or 1 falls through to the general switch.
        if (BackendFacade.mode == 3) {
            if (ScreenFactory.pendingScreen == 0) {
                // 模式3（5个按钮）：开始游戏、说明、勋章、排行、退出
                final String[] mode3MenuButtons = {"MMBtnStart", "MMBtnExplain", "MMBtnMedal", "MMBtnRanking", "MMBtnQUit"};
                return (index < mode3MenuButtons.length && index >= 0) ? mode3MenuButtons[index] : mode3MenuButtons[0];
            } else if (ScreenFactory.pendingScreen == 1) {
                // 模式3（6个按钮）：开始游戏、活动、说明、勋章、排行、退出
                final String[] mode3MenuButtons = {"MMBtnStart", "MMBtnActivity", "MMBtnExplain", "MMBtnMedal", "MMBtnRanking", "MMBtnQUit"};
                return (index < mode3MenuButtons.length && index >= 0) ? mode3MenuButtons[index] : mode3MenuButtons[0];
            }
        }
        switch (index) {
            case 0:
                return "MMBtnStart";
            case 1:
                // Slot 1 shows the activity art in hardware mode and the money art otherwise;
                // getHighlightName makes the same choice so button and highlight match.
                return GameState.isHardwareMode() ? "MMBtnActivity" : "MMBtnMoney";
            case 2:
                return "MMBtnExplain";
            case 3:
                return "MMBtnMedal";
            case 4:
                return "MMBtnRanking";
            case 5:
                return "MMBtnQUit";
            default:
                return "MMBtnStart";
        }
    }

    // ============================================================
    // 设置提示信息 - 1显示，0释放
    // @return 1已显示，0已释放，-1参数无效
    // ============================================================
    private int setTipVisible(int visible) {
        // Showing twice creates one sprite: a second call resets and replays the existing one,
        // making it visible again if hidden.
        int result = 1;
        if (visible == 1) {
            if (tipWidget == null) {
                tipWidget = Sprite.create("MenuTipInfo");
                tipWidget.play("MenuTipInfo");
                // Layer 10000 keeps the tip above the buttons (5) and highlight (6).
                tipWidget.setPosition(20, tipWidget.getHeight() + 10);
                tipWidget.setLayer(10000);
                tipWidget.setVisible(true);
            } else {
                if (!tipWidget.isVisible()) {
                    tipWidget.setVisible(true);
                }
                tipWidget.reset();
                tipWidget.play("MenuTipInfo");
            }
        } else if (visible == 0) {
            if (tipWidget != null) {
                tipWidget.release();
                // Nulled after release so a later show creates a fresh sprite instead of using a
                // released one.
                tipWidget = null;
            }
            result = 0;
        } else {
            result = -1;
        }
        return result;
    }

    // ============================================================
    // 转发按键给子界面 - 确认键关闭子界面
    // @return 0已处理，-1无子界面
    // ============================================================
    private int forwardToSubScreen(int keycode) {
        int result = 0;
        if (subScreen != null) {
            // Game action 8, the action handleKey treats as confirm, closes the sub-screen and
            // clears initialScreen; other keys go to the sub-screen. Both paths return 0, which
            // makes handleKey stop.
            if (GameEngine.getGameAction(keycode) == 8) {
                subScreen.destroy();
                subScreen = null;
                ScreenFactory.initialScreen = 0;
            } else {
                subScreen.keyPressed(keycode);
            }
        } else {
            result = -1;
        }
        return result;
    }

    // ============================================================
    // 显示退出确认界面
    // ============================================================
    public static void showQuitScreen() {
        // 12 is the same screen id that switchScreen is called with elsewhere in this class.
        QuitScreen.returnScene = 12;
        // Reached from the back key in handleKey; unlike the quit slot in confirmSelection and
        // activateSelectedItem, this path also plays the exit sound.
        GameEngine.setPopup(QuitScreen.getInstance());
        UiSound.onMenuExit();
    }

    // ============================================================
    // 释放按钮监听器 - 清除所有按钮的输入监听
    // ============================================================
    private void releaseButtons() {
        // Unregisters every button from the touch registry so taps stop reaching the listeners;
        // used on pause, before the overlay opens and at the start of destroy.
        for(Sprite btn : buttons) {
            javax.microedition.b.TouchRegistry.unregister(btn);
        }
    }
    
    // ============================================================
    // 绑定按钮监听器 - 为每个按钮设置对应的点击事件监听器
    // ============================================================
    public void bindButtonListeners() {

        // Each listener sets selectedIndex to its own slot and then confirms, so in the
        // five-button mode-3 layout the action follows that layout's arrays, not the listener's
        // class name.
        buttons[0].setTouchListener(new StartButtonListener(this));

        buttons[1].setTouchListener(new ActivityButtonListener(this));

        buttons[2].setTouchListener(new ExplainButtonListener(this));

        buttons[3].setTouchListener(new MedalButtonListener(this));

        buttons[4].setTouchListener(new RankingButtonListener(this));

        // 5个按钮的布局没有第6个按钮
        if (buttons.length > 5) {
            buttons[5].setTouchListener(new QuitButtonListener(this));
        }
    }
    
    // ============================================================
    // 初始化按钮 - 创建并设置所有主菜单按钮的位置和属性
    // ============================================================
    private void initButtons()
    {
        // Layer 0 keeps the background under the buttons (5) and highlight (6).
        bgSprite = Sprite.create("MainmenuBG");
        bgSprite.setLayer(0);

        // Mode 3 picks 5 or 6 from pendingScreen; any other mode or pendingScreen value keeps 6.
        int displayButtonCount = buttonCount;
        if (BackendFacade.mode == 3) {
            if (ScreenFactory.pendingScreen == 0) {
                displayButtonCount = 5;
            } else if (ScreenFactory.pendingScreen == 1) {
                displayButtonCount = 6;
            }
        }

        // 创建按钮
        buttons = new Sprite[displayButtonCount];
        // Each button starts from the same sprite and then takes its named animation; anchoring at
        // half width and height makes setPosition place its center, so index 2 is centered at
        // (555, 302).
        for (int index = 0; index < displayButtonCount; index++) {
            buttons[index] = Sprite.create("MMBtn");

            // 根据模式和索引设置按钮图片
            buttons[index].setAnimation(getButtonName(index), 0);

            // 设置初始对齐方式为中心
            buttons[index].setAnchor(buttons[index].getWidth() >> 1, buttons[index].getHeight() >> 1);

            // 设置按钮位置
            buttons[index].setPosition(buttonPosition[0], buttonPosition[1] + index * buttonSpacing);

            // 设置按钮层级
            buttons[index].setLayer(5);
        }
    }

    
    // ============================================================
    // 初始化高亮 - 创建高亮显示精灵
    // ============================================================
    private void initHighlight() {
        // The highlight uses the same sprite source one layer above the buttons; updateHighlight
        // runs after creation because it reads the sprite's size.
        highlightSprite = Sprite.create("MMBtn");
        highlightSprite.setLayer(6);
        // selectedIndex is static, so a rebuilt menu highlights whichever slot was selected last.
        updateHighlight();
    }
    
    // ============================================================
    // 更新高亮 - 更新高亮精灵的图片、对齐方式和位置
    // ============================================================
    final void updateHighlight() {
        // 设置高亮图片
        highlightSprite.setAnimation(getHighlightName(), 0);

        // 设置初始对齐方式为中心
        highlightSprite.setAnchor(highlightSprite.getWidth() >> 1, highlightSprite.getHeight() >> 1);

        // 设置高亮位置
        highlightSprite.setPosition(buttonPosition[0], buttonPosition[1] + selectedIndex * buttonSpacing);
    }
    
    // ============================================================
    // 获取高亮按钮名称 - 根据模式和当前选中索引返回对应的高亮按钮名称
    // @return 高亮按钮名称字符串
    // ============================================================
    private String getHighlightName() {
        // Same layout tables and fallback as getButtonName, with highlight animation names.
        if (BackendFacade.mode == 3) {
            // 模式3：根据按钮布局获取高亮名称
            if (ScreenFactory.pendingScreen == 0) {
                // 5个按钮
                final String[] mode3MenuHighlight = {"MMBtnStartH", "MMBtnExplainH", "MMBtnMedalH", "MMBtnRankingH", "MMBtnQUitH"};
                return (selectedIndex < mode3MenuHighlight.length && selectedIndex >= 0) ? mode3MenuHighlight[selectedIndex] : mode3MenuHighlight[0];
            } else if (ScreenFactory.pendingScreen == 1) {
                // 6个按钮
                final String[] mode3MenuHighlight = {"MMBtnStartH", "MMBtnActivityH", "MMBtnExplainH", "MMBtnMedalH", "MMBtnRankingH", "MMBtnQUitH"};
                return (selectedIndex < mode3MenuHighlight.length && selectedIndex >= 0) ? mode3MenuHighlight[selectedIndex] : mode3MenuHighlight[0];
            }
        }
        switch (selectedIndex) {
            case 0:
                return "MMBtnStartH";
            case 1:
                return GameState.isHardwareMode() ? "MMBtnActivityH" : "MMBtnMoneyH";
            case 2:
                return "MMBtnExplainH";
            case 3:
                return "MMBtnMedalH";
            case 4:
                return "MMBtnRankingH";
            case 5:
                return "MMBtnQUitH";
            default:
                return "MMBtnStartH";
        }
    }
    

    
    // ============================================================
    // 向上移动 - 将选中菜单项向上移动一级
    // 如果当前选中项不是第一项，则索引减1，更新高亮并播放选择音效
    // ============================================================
    private void moveUp() {
        // At index 0 nothing happens: no wrap and no sound.
        if (selectedIndex <= minIndex) {
        } else {
            selectedIndex--;
            updateHighlight();
            UiSound.playSelect();
        }
    }
    
    // ============================================================
    // 向下移动 - 将选中菜单项向下移动一级
    // 如果当前选中项不是最后一项，则索引加1，更新高亮并播放选择音效
    // ============================================================
    private void moveDown() {
        // Bound is 4 for the five-button mode-3 layout, else 5; for example, at index 4 in that
        // layout a down key does nothing.
        int maxIndex = (BackendFacade.mode == 3) ? ((ScreenFactory.pendingScreen == 0) ? 4 : 5) : 5;
        if (selectedIndex >= maxIndex) {
        } else {
            selectedIndex++;
            updateHighlight();
            UiSound.playSelect();
        }
    }

    /**
     * 激活当前选中的菜单选项（模式3下：实体键确认）
     * 根据按钮布局映射索引到screenId并执行跳转
     */
    private void activateSelectedItem() {
        // Called in mode 3, for the confirm key and (through confirmSelection) for taps. Each array
        // is parallel to the mode-3 button names; 0 marks the quit slot, and the other ids match
        // those in confirmSelection.
        final int[] mode3MenuScreensGameUIFirst = {3, 7, 8, 4, 0};  // 5个：startGame, explain, medal, ranking, quit
        // For example, in the six-button layout index 1 switches to screen 11, and in the
        // five-button layout index 4 reads 0 and opens the quit popup.
        final int[] mode3MenuScreensActivityFirst = {3, 11, 7, 8, 4, 0}; // 6个

        // optionCount only gates the confirm sound; screenIds is assigned only for pendingScreen 0
        // or 1, so the lookup below depends on one of those values.
        int optionCount = 0;
        int[] screenIds = null;

        if (ScreenFactory.pendingScreen == 0) {
            optionCount = 5;
            screenIds = mode3MenuScreensGameUIFirst;
        } else if (ScreenFactory.pendingScreen == 1) {
            optionCount = 6;
            screenIds = mode3MenuScreensActivityFirst;
        }

        if (selectedIndex >= 0 && selectedIndex <= optionCount) {
            UiSound.playConfirm();
        }

        // 处理退出
        if (screenIds[selectedIndex] == 0) {
            QuitScreen.returnScene = 12;
            GameEngine.setPopup(QuitScreen.getInstance());
        } else {
            GameEngine.switchScreen(screenIds[selectedIndex]);
        }
    }

    /**
     * Used for the confirm key outside mode 3, and by every touch listener in all modes; in mode 3
     * it hands on to activateSelectedItem, which maps the mode-3 layouts.
     */
    final void confirmSelection() {
        if (BackendFacade.mode == 3) {
            activateSelectedItem();
            return;
        }
        // The sound plays for indexes 0 to 5; an index outside that reaches the default case and
        // does nothing.
        if (selectedIndex >= 0 && selectedIndex <= maxIndex) {
            UiSound.playConfirm();
        }
        switch (selectedIndex) {
            case 0:
                GameEngine.switchScreen(3);
                break;
            case 1:
                // 硬件模式：打开界面10
                // 模式2且配置为"0"：进入计费流程
                // 其他：打开覆盖菜单
                if (GameState.isHardwareMode()) {
                    // Tested in order: hardware mode wins, then mode 2 with billing flag "0", then
                    // the overlay.
                    GameEngine.switchScreen(10);
                } else if (BackendFacade.mode == 2 && AppConfig.getBillingFlag().equals("0")) {
                    // Only raises the flag; update fetches the billing dialog on the next frame.
                    activityState = 0;
                } else {
                    // Keys are cleared before the overlay opens, and openOverlay unregisters the
                    // touch listeners.
                    GameEngine.clearKeys();
                    openOverlay();
                }
                break;
            case 2:
                // 显示说明界面
                GameEngine.switchScreen(7);
                break;
            case 3:
                // 显示勋章界面
                GameEngine.switchScreen(8);
                break;
            case 4:
                // 显示排行榜界面
                GameEngine.switchScreen(4);
                break;
            case 5:
                // 显示退出确认界面，设置返回场景为12
                QuitScreen.returnScene = 12;
                // Same popup as showQuitScreen, but this path plays only the confirm sound.
                GameEngine.setPopup(QuitScreen.getInstance());
                break;
            default:
                break;
        }
    }
    
    // ============================================================
    // 初始化模型 - 创建HintView对象
    // ============================================================
    private void initModel() {
        // The guard means repeated calls keep one HintView.
        if (this.menuData == null) {
            this.menuData = new HintView();
        }
    }

    
    // ============================================================
    // 释放模型 - 清理并销毁HintView对象
    // ============================================================
    private void releaseModel() {
        if (this.menuData != null) {
            this.menuData.release();
            this.menuData = null;
        }
    }
    
    // ============================================================
    // 绘制版本号 - 在屏幕上绘制当前版本号信息，位置根据模式调整
    // ============================================================
    private void drawVersion() {
        String version = versionName;
        // Modes 0, 2, 3 and 4 draw at (5, 500) with 36; mode 1 and any unknown mode draw at (620,
        // 520) with 40.
        switch (BackendFacade.mode) {
            case 0:
                MyMidlet.textLayer.drawText(version, 5, 500, 36, 16777215);
                break;
            case 1:
                MyMidlet.textLayer.drawText(version, 620, 520, 40, 16777215);
                break;
            case 2:
            case 3:
            case 4:
                MyMidlet.textLayer.drawText(version, 5, 500, 36, 16777215);
                break;
            default:
                // 安全降级：未知模式使用模式1样式
                MyMidlet.textLayer.drawText(version, 620, 520, 40, 16777215);
                break;
        }
    }
    
    /**
     * Every touch listener's onClick calls this before confirming; it blocks the calling thread
     * for 100 ms, and an interruption is only printed, so the confirm still runs.
     */
    final void sleepBriefly() {
        try{
            Thread.sleep(100L);
        }catch(InterruptedException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        pauseScreen();
    }

    @Override
    public void onResume() {
        resumeScreen();
    }

    /**
     * onDestroy and onUpdate forward to destroy and update, like the other callbacks here forward
     * to their handlers.
     */
    public void onDestroy() {
        destroy();
    }

    public void onUpdate() {
        update();
    }

    @Override
    public void keyPressed(int key) {
        handleKey(key);
    }

    @Override
    public void keyReleased(int key) {
        onKeyReleased(key);
    }

    public void handleKey(int keycode) {
        // 模式2且配置为"0"：对话框打开时忽略按键
        // 模式4：按键51收藏游戏
        if (BackendFacade.mode == 2 && AppConfig.getBillingFlag().equals("0")) {
            if (BillingHelper.isOpen()) {

                return;
            }
        } else if (BackendFacade.mode == 4) {
            // From idle only keycode 51 starts the collect flow and consumes the key; in states 2
            // or 3 a confirm sets 4. Every other key, including any key in states 0 and 1, falls
            // through to normal navigation.
            if (collectState == -1) {
                if (KeyCodes.isDigitKey(keycode)) {
                    if (keycode == 51) {
                        collectState = 0;
                        GameEngine.clearKeys();

                        return;
                    }
                }
            } else if ((collectState == 2) || (collectState == 3)) {
                if (GameEngine.getGameAction(keycode) == 8) {
                    collectState = 4;
                    return;
                }
            }
        } else if (BackendFacade.mode == 3) {
            // forwardToSubScreen returns 0 when a sub-screen took the key and -1 when none is
            // open; the test amounts to result != -1, so keys reach the menu only when no
            // sub-screen is open.
            int result = forwardToSubScreen(keycode);
            if (result == 0 || result != -1) {
                return;
            }
        }
        // An open overlay takes keys before the back key and navigation; otherwise back opens the
        // quit popup, actions 1 and 6 move, 8 confirms, and other actions are ignored.
        if (overlay != null) {
            overlay.keyPressed(keycode);
        } else if (KeyCodes.isBackKey(keycode)) {
            showQuitScreen();
        } else {
            switch (GameEngine.getGameAction(keycode)) {
                case 1:
                    moveUp();
                    break;
                case 6:
                    moveDown();
                    break;
                case 8:
                    // 模式3：处理确认键（选中当前高亮项）
                    if (BackendFacade.mode == 3) {
                        activateSelectedItem();
                    } else {
                        confirmSelection();
                    }
                    break;
            }
        }
    }

    /**
     * Key releases have no effect on this menu.
     */
    public void onKeyReleased(int keycode) {}

    public void destroy() {
        // Listeners are unregistered before the sprites they belong to are released further down.
        releaseButtons();
        GameEngine.clearKeys();
        if (subScreen != null) {
            subScreen.destroy();
            subScreen = null;

            ScreenFactory.initialScreen = 0;
        }
        if (this.bgSprite != null) {
            this.bgSprite.release();
            this.bgSprite = null;
        }
        // Closes a billing dialog still open so it does not outlive the menu.
        if (BillingHelper.isOpen()) {
            BillingHelper.getInstance((byte) 1).close();
        }
        setTipVisible(0);
        if (this.buttons != null) {
            int buttonCount = this.buttons.length;
            for (int index = 0; index < buttonCount; index++) {
                if (this.buttons[index] != null) {
                    this.buttons[index].release();
                    this.buttons[index] = null;
                }
            }
            this.buttons = null;
        }
        if (this.highlightSprite != null) {
            this.highlightSprite.release();
            this.highlightSprite = null;
        }
        if (this.overlay != null) {
            this.overlay.destroy();
            this.overlay = null;
        }
        releaseModel();
        MyMidlet.textLayer.clearText();
        MenuStatus.setActive(false);
        // Clearing the singleton makes the next getInstance rebuild the menu from scratch.
        instance = null;
    }

    // ============================================================
    // 每帧更新 - 处理计费对话框（模式2）和收藏流程（模式4）
    // ============================================================
    public void update() {
        if (BackendFacade.mode == 2 && AppConfig.getBillingFlag().equals("0")) {
            if (activityState == 0) {
                // Fetches the type-2 billing helper once and returns activityState to -1, so later
                // frames take the isOpen branch.
                BillingHelper.getInstance((byte) 2);
                activityState = -1;
            } else if (BillingHelper.isOpen()) {
                // After a confirm, activityState takes the queryPayment result; only 1 closes the
                // dialog and refreshes, a cancel closes without refresh, and other results leave
                // it open.
                if (BillingHelper.getInstance((byte) 2).getConfirmState() == 1) {
                    activityState = BackendFacade.queryPayment();
                }
                if (activityState == 1) {
                    BillingHelper.getInstance((byte) 2).close();
                    activityState = -1;
                    GameEngine.refresh();
                } else if (BillingHelper.getInstance((byte) 2).getCancelState() == 1) {
                    BillingHelper.getInstance((byte) 2).close();
                }
            }
        } else if (BackendFacade.mode == 4) {
            if (collectState == 0) {
                // Shows the waiting message and moves to 1, so collectGame runs on the next frame
                // instead of this one.
                BillingHelper.getInstance((byte) 1);
                BillingHelper.getInstance((byte) 1).showMessage("\u6b63\u5728\u6536\u85cf\u6e38\u620f", "\u8bf7\u7a0d\u5019...");
                collectState = 1;
            } else if (collectState == 1) {
                // Result 1 goes to state 2 and any other result to 3; only the listed codes show a
                // new message, and both states wait for confirm in handleKey.
                int result = BackendFacade.collectGame();
                if (result == 1) {
                    BillingHelper.getInstance((byte) 1)
                            .showMessage("\u6536\u85cf\u6e38\u620f\u6210\u529f\uff01", "\u786e\u5b9a\u952e\u8fd4\u56de");
                    collectState = 2;
                } else {
                    if (result == -1) {
                        BillingHelper.getInstance((byte) 1)
                                .showMessage("\u6536\u85cf\u5939\u5df2\u6ee1\uff01", "\u786e\u5b9a\u952e\u8fd4\u56de");
                    } else if (result == -2) {
                        BillingHelper.getInstance((byte) 1)
                                .showMessage("\u8be5\u6e38\u620f\u5df2\u6536\u85cf\uff01", "\u786e\u5b9a\u952e\u8fd4\u56de");
                    } else if (result == -11) {
                        BillingHelper.getInstance((byte) 1)
                                .showMessage("\u7528\u6237\u8d26\u53f7\u4e0d\u6b63\u786e", "\u786e\u5b9a\u952e\u8fd4\u56de");
                    } else if (result == -12) {
                        BillingHelper.getInstance((byte) 1)
                                .showMessage("\u4e2d\u6e38ID\u4e0d\u6b63\u786e", "\u786e\u5b9a\u952e\u8fd4\u56de");
                    } else if (result == -13) {
                        BillingHelper.getInstance((byte) 1)
                                .showMessage("gameid\u53c2\u6570\u4e0d\u6b63\u786e", "\u786e\u5b9a\u952e\u8fd4\u56de");
                    } else if (result == -14) {
                        BillingHelper.getInstance((byte) 1)
                                .showMessage("spid\u53c2\u6570\u4e0d\u6b63\u786e", "\u786e\u5b9a\u952e\u8fd4\u56de");
                    } else if (result == -15) {
                        BillingHelper.getInstance((byte) 1)
                                .showMessage("timeStmp\u53c2\u6570\u4e0d\u6b63\u786e", "\u786e\u5b9a\u952e\u8fd4\u56de");
                    } else if (result == -17) {
                        BillingHelper.getInstance((byte) 1)
                                .showMessage("Code\u53c2\u6570\u4e0d\u6b63\u786e", "\u786e\u5b9a\u952e\u8fd4\u56de");
                    } else if (result == -16) {
                        BillingHelper.getInstance((byte) 1).showMessage("\u8bf7\u6c42\u8d85\u65f6", "\u786e\u5b9a\u952e\u8fd4\u56de");
                    } else if (result == -101) {
                        BillingHelper.getInstance((byte) 1).showMessage("\u7cfb\u7edf\u5f02\u5e38", "\u786e\u5b9a\u952e\u8fd4\u56de");
                    }
                    collectState = 3;
                }
            } else if (collectState == 4) {
                // State 4, set by a confirm in handleKey, closes the dialog, returns to idle and
                // switches to screen 12.
                BillingHelper.getInstance((byte) 1).close();
                collectState = -1;
                GameEngine.switchScreen(12);
            }
        } else if (BackendFacade.mode == 3 && subScreen != null) {
            // A mode-3 sub-screen is ticked only while it is open.
            subScreen.update();
        }
    }

    // ============================================================
    // 暂停场景 - 当游戏退到后台时暂停主菜单
    // ============================================================
    public void pauseScreen() {
        // Forwards the pause to any sub-screen, then unregisters buttons so taps don't reach the
        // menu while paused.
        if (subScreen != null) {
            subScreen.onPause();
        }
        releaseButtons();
    }

    // ============================================================
    // 恢复场景 - 当游戏从后台恢复时重新激活主菜单
    // ============================================================
    public void resumeScreen() {
        if (subScreen != null) {
            subScreen.onResume();
        }
        // A pending exit is handled first, switching to screen 12 before the buttons are rebound.
        if (pendingExit) {
            pendingExit = false;
            GameEngine.switchScreen(12);
        }
        // Releasing first and then binding gives each button one new listener object on resume;
        // under an open overlay they stay released until closeOverlay binds them.
        releaseButtons();
        if (overlay == null) {
            bindButtonListeners();
        }
    }

    // ============================================================
    // 打开菜单覆盖层 - 显示设置菜单覆盖层时调用
    // ============================================================
    public void openOverlay() {
        // Buttons are released so taps don't reach the menu under the settings overlay;
        // closeOverlay rebinds them.
        releaseButtons();
        overlay = SettingMenu.getInstance();
    }

    // ============================================================
    // 关闭菜单覆盖层 - 隐藏设置菜单覆盖层时调用
    // ============================================================
    public void closeOverlay() {
        // Needs an open overlay, since it destroys it directly before rebinding the buttons.
        overlay.destroy();
        overlay = null;
        bindButtonListeners();
    }

}

/*
 * Builds and drives the fight's on-screen HUD as one lazily made instance that FightScene reaches
 * through getInstance. The constructor lays out bars, gauges, labels, item buttons, the bubble and
 * four Boxes on layers taken from FightScene, with only bars and gauges visible at first. Score
 * changes go through setValue, which also fills the power gauge, or showNumber, which does not.
 * setBlink, called once a frame, runs every popup timer and the intro and daily-choice start
 * delay, which hand control back through resumeFight and startRound. Touch index 0 to 3 is a bar
 * button, 4 the bubble, 5 to 7 a panel button; dispose unregisters and releases everything and
 * clears the instance.
 */
package com.evrebex.game.GameModule.fight.hud;

import android.view.MotionEvent;

import com.evrebex.game.GameModule.GameState;
import com.evrebex.game.GameModule.fight.FightScene;
import com.evrebex.sf.ui.Sprite;
import com.evrebex.sf.ui.TextLabel;

import javax.microedition.b.TouchRegistry;
import javax.microedition.ui.Font;

/**
 * The fight's head-up display: score, energy, power gauge and item buttons on the bars, the panels
 * of the scene's states (daily choice 2, stage intro 3, countdown 7, level result 10) and the
 * overlays FightScene opens (pause, result, pause key, item bubble). Its buttons reach FightScene.
 */
public class Hud implements javax.microedition.b.a.TouchListener {
	private static final int WHITE = 0xffffff;
	private static final int YELLOW = 0xffff00;
	private static final int RED = 0xff3030;
	private static final int ANCHOR_LEFT = 20;
	private static final int ANCHOR_CENTER = 17;
	/**
	 * Points the score must gain before the power gauge counts as full; the gauge shows power * 10
	 * / POWER_MAX, so frames 0 to 9.
	 */
	private static final int POWER_MAX = 60;
	/**
	 * Frames the stage intro waits before starting the fight on its own; hints last three times as
	 * long, 180 frames, about 8.1 s at Board.FRAME_MS.
	 */
	private static final int INTRO_FRAMES = 60;
	/**
	 * Frames between a daily choice and the call that resumes the fight, so the pressed button
	 * shows first.
	 */
	private static final int START_DELAY = 5;
	/**
	 * Frames the +n label shows; the combo label shows twice as long.
	 */
	private static final int POPUP_FRAMES = 20;

	// Buttons, by touch index.
	private static final int BTN_BOMB = 0;
	private static final int BTN_CONF = 1;
	private static final int BTN_FIRE = 2;
	private static final int BTN_HELP = 3;
	private static final int BTN_BUBBLE = 4;
	/**
	 * Panel buttons are registered as BTN_LEFT + their array index, so onClick subtracts BTN_LEFT
	 * to get back panelButtons 0 to 2.
	 */
	private static final int BTN_LEFT = 5;
	private static final int BTN_RIGHT = 6;
	private static final int BTN_CENTER = 7;
	/**
	 * Each name is both the button's action and the action restored on release: frame 1 drawn
	 * pressed, frame 0 released.
	 */
	private static final String[] BUTTONS = new String[] {"bomb", "conf", "fire", "help"};
	private static final int[][] BUTTON_POS = new int[][] {{140, 474}, {250, 474}, {360, 474}, {470, 474}};

	// Panels of the scene's states.
	private static final int PANEL_NONE = 0;
	/**
	 * Panel kinds carry the same numbers as the scene states they belong to; PANEL_NONE marks no
	 * panel shown.
	 */
	private static final int PANEL_DAILY = 2;
	private static final int PANEL_INTRO = 3;
	private static final int PANEL_COUNTDOWN = 7;
	private static final int PANEL_RESULT = 10;

	/**
	 * Indexed by item id: showItem uses the id directly, flashItem clamps it to the last entry.
	 */
	private static final String[] ITEM_TEXT = new String[] {
		"点击战场射击，方向键移动", "炸弹包", "迷惑道具", "电磁炮", "导弹", "BOSS来袭", "能量不足！"
	};
	/**
	 * The result overlay lists all five lines; the help box shows only the first three.
	 */
	private static final String[] KEY_LINES = new String[] {
		"确认键：炸弹包", "左键：左移", "右键：右移", "上键：关闭提示", "下键：迷惑道具"
	};

	private static Hud instance;

	private Font font;
	private Sprite topBar;
	private Sprite bottomBar;
	private Sprite hpGauge;
	private Sprite powerGauge;
	private Sprite[] buttons = new Sprite[4];
	private Sprite bubble;
	private Sprite[] panelButtons = new Sprite[3];
	private TextLabel scoreLabel;
	private TextLabel energyLabel;
	private TextLabel levelLabel;
	private TextLabel comboLabel;
	private TextLabel numberLabel;
	private TextLabel clockLabel;
	private TextLabel hintLabel;
	private TextLabel flashLabel;
	private TextLabel bubbleLabel;
	/**
	 * Item counts for ids 1 and 2, drawn right of the first two bar buttons.
	 */
	private TextLabel[] countLabels = new TextLabel[2];
	private Box panel;
	private Box pauseBox;
	private Box resultBox;
	private Box helpBox;

	/**
	 * The score; every score display reads this field.
	 */
	private int value;
	/**
	 * Points gained through setValue since the gauge last filled.
	 */
	private int power;
	/**
	 * True only from the setValue that filled the gauge until the next setValue call.
	 */
	private boolean full;
	/**
	 * Which panel shows; setMode, panelTapped and the intro's auto-start all check it.
	 */
	private int panelKind;
	private int introFrames;
	/**
	 * Frames until the fight resumes; 0 means no start pending, and setMode ignores choices while
	 * one is pending.
	 */
	private int startDelay;
	/**
	 * The daily choice, read and cleared once when the start delay runs out.
	 */
	private boolean timed;
	private int bubbleItem = -1;
	/**
	 * Frames since showResult, counted up by setBlink.
	 */
	private int resultFrames;
	private int numberTimer;
	private int comboTimer;
	private int hintTimer;
	/**
	 * Popup timers by item id, ids above 4 sharing slot 4; slots 1 and 2 flash buttons, the rest
	 * share flashLabel.
	 */
	private int[] flashTimers = new int[5];
	/**
	 * Bit 4 of this counter drives the low-energy blink: four frames shown, four hidden.
	 */
	private int blinkFrame;

	/** A framed box with a title and up to five lines, one of which can be highlighted. */
	private class Box {
		/**
		 * Made hidden; the title sits at y + 16 and lines start at y + 56, 28 px apart, all
		 * centred on x = 320 whatever x the back gets.
		 */
		Sprite back;
		TextLabel title;
		TextLabel[] lines = new TextLabel[5];

		Box(String action, int x, int y, int layer) {
			this.back = Sprite.create("Panel");
			this.back.setAnimation(action, 0);
			this.back.setPosition(x, y);
			this.back.setLayer(layer);
			this.back.setVisible(false);
			this.title = label(320, y + 16, ANCHOR_CENTER, layer + 1, YELLOW);
			for(int i = 0; i < this.lines.length; ++i) {
				this.lines[i] = label(320, y + 56 + 28 * i, ANCHOR_CENTER, layer + 1, WHITE);
			}
		}

		/**
		 * Rows past the fifth are dropped; every line goes back to white, which clears an earlier
		 * highlight.
		 */
		void show(String text, String[] rows) {
			this.back.setVisible(true);
			this.title.setText(text);
			this.title.setVisible(true);
			for(int i = 0; i < this.lines.length; ++i) {
				// Lines without a row are emptied and hidden.
				this.lines[i].setText(i < rows.length ? rows[i] : "");
				this.lines[i].setColor(WHITE);
				this.lines[i].setVisible(i < rows.length);
			}
		}

		void hide() {
			this.back.setVisible(false);
			this.title.setVisible(false);
			for(int i = 0; i < this.lines.length; ++i) {
				this.lines[i].setVisible(false);
			}
		}

		/**
		 * Reports only the back's visibility, which show and hide keep in step with the labels.
		 */
		boolean isShown() {
			return this.back.isVisible();
		}

		/**
		 * An index outside 0 to 4, such as the -1 reset uses, leaves every line white.
		 */
		void highlight(int index) {
			for(int i = 0; i < this.lines.length; ++i) {
				this.lines[i].setColor(i == index ? YELLOW : WHITE);
			}
		}

		void release() {
			this.back.release();
			this.title.release();
			for(int i = 0; i < this.lines.length; ++i) {
				this.lines[i].release();
			}
		}
	}

	private Hud() {
		super();
		this.font = Font.getFont(0, 0, 0);
		// The bars and their labels stack on hudLayer + 0, + 1 and + 2, so labels draw over gauges
		// over bars.
		int layer = FightScene.hudLayer;

		this.topBar = this.sprite("Bar", "top", 0, 0, layer);
		this.bottomBar = this.sprite("Bar", "bottom", 0, 430, layer);
		this.hpGauge = this.sprite("Gauge", "hp", 200, 15, layer + 1);
		this.powerGauge = this.sprite("Gauge", "power", 420, 15, layer + 1);
		this.scoreLabel = this.label(10, 14, ANCHOR_LEFT, layer + 2, WHITE);
		this.energyLabel = this.label(300, 14, ANCHOR_CENTER, layer + 2, WHITE);
		this.levelLabel = this.label(630, 14, 24, layer + 2, WHITE);
		this.clockLabel = this.label(320, 64, ANCHOR_CENTER, layer + 2, WHITE);
		this.comboLabel = this.label(320, 90, ANCHOR_CENTER, layer + 2, YELLOW);
		this.numberLabel = this.label(120, 44, ANCHOR_LEFT, layer + 2, YELLOW);
		this.flashLabel = this.label(320, 400, ANCHOR_CENTER, layer + 2, RED);
		this.hintLabel = this.label(320, 116, ANCHOR_CENTER, layer + 2, YELLOW);

		for(int i = 0; i < this.buttons.length; ++i) {
			this.buttons[i] = this.sprite("Btn", BUTTONS[i], BUTTON_POS[i][0], BUTTON_POS[i][1], layer + 1);
			this.buttons[i].setVisible(true);
			// Registered with their array index, so callbacks for the bar buttons arrive with 0 to
			// 3.
			this.buttons[i].setTouchListener(this, i);
		}
		for(int i = 0; i < this.countLabels.length; ++i) {
			// Only bomb and confusion have counts; the two labels sit 96 px right of their
			// buttons.
			this.countLabels[i] = this.label(BUTTON_POS[i][0] + 96, BUTTON_POS[i][1] + 2, 24, layer + 2, YELLOW);
			this.countLabels[i].setVisible(true);
		}

		// Hidden until showItem, which also registers it for taps.
		this.bubble = this.sprite("Panel", "bubble", 0, 0, FightScene.hudLayer + 10);
		this.bubbleLabel = this.label(0, 0, ANCHOR_CENTER, FightScene.hudLayer + 11, 0x000000);

		// The boxes share one position; FightScene's layers decide which covers which, the help
		// box two above the result box.
		this.panel = new Box("panel", 140, 120, FightScene.panelLayer);
		this.panelButtons[0] = this.sprite("Btn", "play", 165, 300, FightScene.panelLeftButtonLayer);
		this.panelButtons[1] = this.sprite("Btn", "play", 375, 300, FightScene.panelRightButtonLayer);
		this.panelButtons[2] = this.sprite("Btn", "go", 270, 300, FightScene.panelRightButtonLayer);
		this.pauseBox = new Box("overlay", 140, 120, FightScene.pauseLayer);
		this.resultBox = new Box("overlay", 140, 120, FightScene.resultLayer);
		this.helpBox = new Box("overlay", 140, 120, FightScene.resultLayer + 2);

		this.value = 0;
		this.scoreLabel.setVisible(true);
		this.energyLabel.setVisible(true);
		this.levelLabel.setVisible(true);
		this.refreshScore();
		this.setEnergy(GameState.getEnergy());
		this.setLevel(1);
		this.setItemCount((byte)1, GameState.getSetting((byte)1));
		this.setItemCount((byte)2, GameState.getSetting((byte)2));
		this.powerGauge.setAnimation("power", 0);
	}

	public static Hud getInstance() {
		// Made on first use; dispose clears the field, so the next call builds a fresh HUD.
		if(instance == null) {
			instance = new Hud();
		}
		return instance;
	}

	private Sprite sprite(String name, String action, int x, int y, int layer) {
		Sprite sprite = Sprite.create(name);
		sprite.setAnimation(action, 0);
		sprite.setAnchor(0, 0);
		sprite.setPosition(x, y);
		sprite.setLayer(layer);
		// Bars and gauges start visible; buttons and panels are shown by their callers.
		sprite.setVisible(name.equals("Bar") || name.equals("Gauge"));
		return sprite;
	}

	private TextLabel label(int x, int y, int anchor, int layer, int color) {
		TextLabel label = new TextLabel("", this.font, color);
		label.setPosition(x, y, anchor);
		label.setLayer(layer);
		label.setVisible(false);
		return label;
	}

	private FightScene scene() {
		return FightScene.getInstance();
	}

	// ---- score, energy, gauges ----

	public int getValue() {
		return this.value;
	}

	public int getPoints() {
		return this.value;
	}

	/**
	 * Sets the score. What it gains this way (hits, rail gun shots) also fills the power gauge; the
	 * call that fills it makes isFull true and empties the gauge again.
	 */
	public void setValue(int newValue) {
		// Only a rise fills the gauge; a drop, as when Board.onPlayerHit deducts points, leaves
		// power untouched.
		if(newValue > this.value) {
			this.power += newValue - this.value;
		}
		this.value = newValue;
		// Example: value 50, power 55, setValue(58) makes power 63, so full turns true and power
		// restarts at 0; setValue(59) then makes power 1 and full false.
		this.full = this.power >= POWER_MAX;
		if(this.full) {
			this.power = 0;
		}
		// Power 59 gives frame 59 * 10 / 60 = 9.
		this.powerGauge.setAnimation("power", this.power * 10 / POWER_MAX);
		this.refreshScore();
	}

	public boolean isFull() {
		return this.full;
	}

	/** A kill's points: added to the score and shown as +n. */
	public void showNumber(int number) {
		// Adds directly rather than through setValue, so kill points never fill the power gauge.
		this.value += number;
		this.refreshScore();
		this.numberLabel.setText("+" + number);
		this.numberLabel.setVisible(true);
		this.numberTimer = POPUP_FRAMES;
	}

	public void setLevel(int level) {
		this.levelLabel.setText("Lv" + level);
	}

	public void setCombo(int count) {
		this.comboLabel.setText("连击 x" + count);
		this.comboLabel.setVisible(true);
		this.comboTimer = 2 * POPUP_FRAMES;
	}

	/** The combo broke or the round ended: its counter goes. */
	public void resetCombo() {
		this.comboLabel.setVisible(false);
		this.comboTimer = 0;
	}

	/** Energy. */
	public void setEnergy(int energy) {
		this.energyLabel.setText(energy + "/" + GameState.energyCap());
		// The gauge frame is capped at 10; energy 35 of 100 gives frame 3.
		this.hpGauge.setAnimation("hp", Math.min(10, energy * 10 / GameState.energyCap()));
	}

	public void setItemCount(byte itemId, int count) {
		// Other ids have no count label and are ignored.
		if(itemId == 1 || itemId == 2) {
			this.countLabels[itemId - 1].setText("x" + count);
		}
	}

	public void flashItem(byte itemId) {
		if(itemId == 1 || itemId == 2) {
			this.buttons[itemId - 1].setAnimation(BUTTONS[itemId - 1], 1);
		}
		else {
			// Ids other than 1 and 2 flash their text with "!" in the shared red label.
			this.flashLabel.setText(ITEM_TEXT[Math.min(itemId, ITEM_TEXT.length - 1)] + "!");
			this.flashLabel.setVisible(true);
		}
		// Eight frames; setBlink undoes the flash when the slot reaches 0.
		this.flashTimers[Math.min(itemId, 4)] = 8;
	}

	private void refreshScore() {
		this.scoreLabel.setText("得分 " + this.value);
	}

	// ---- timed mode ----

	public void showCountdown() {
		this.showPanel(PANEL_COUNTDOWN, "准备", new String[] {
			"限时 " + GameState.timeLimitFor(GameState.getCurrentRow()) + " 秒", "按确认键开始"});
		// Tapping GO here calls the scene's startTimedMode.
		this.panelButton(2, "go");
	}

	public void startTimer() {
		this.hidePanel();
		this.clockLabel.setColor(WHITE);
		// Blank until the first setCountdown.
		this.clockLabel.setText("");
		this.clockLabel.setVisible(true);
	}

	public void setCountdown(long seconds) {
		// A negative remainder shows as 0.
		this.clockLabel.setText("剩余 " + Math.max(0, seconds) + " 秒");
	}

	public void setWarning(int seconds) {
		// Alternates red on even seconds and yellow on odd ones.
		this.clockLabel.setColor(seconds % 2 == 0 ? RED : YELLOW);
	}

	public void stopRound() {
		this.clockLabel.setVisible(false);
		this.releaseButtons();
		this.clearAll();
	}

	// ---- panels of the scene's states ----

	/** State 2: the first fight of the day offers the timed round. */
	public void showDailyPanel() {
		this.showPanel(PANEL_DAILY, "今日挑战", new String[] {
			"限时作战 " + GameState.timeLimitFor(GameState.getCurrentRow()) + " 秒", "左：限时  右/确认：普通"});
		// Button 0 takes the timed round, button 1 the usual one.
		this.panelButton(0, "time");
		this.panelButton(1, "play");
	}

	/**
	 * The daily choice: 1 (LEFT) takes the timed round, 0 (FIRE) and 2 (RIGHT) the usual one. The
	 * fight starts a few frames later.
	 */
	public void setMode(int mode) {
		// Acts only while the daily panel shows and no start is pending, so a second choice within
		// START_DELAY frames is dropped.
		if(this.panelKind == PANEL_DAILY && this.startDelay == 0) {
			this.timed = mode == 1;
			// The chosen side is drawn pressed: mode 1 lights the time button, any other mode the
			// play button.
			this.panelButtons[mode == 1 ? 0 : 1].setAnimation(mode == 1 ? "time" : "play", 1);
			this.startDelay = START_DELAY;
		}
	}

	/** State 3: the stage's intro; GO or a short wait starts the fight. */
	public void showStageIntro() {
		// Row and column are shown counting from 1.
		this.showPanel(PANEL_INTRO, "第" + (GameState.getCurrentRow() + 1) + "关 - " + (GameState.getCurrentColumn() + 1),
			new String[] {"消灭所有敌人", "能量 " + GameState.getEnergy()});
		this.panelButton(2, "go");
		// Restarts the intro's wait; clearing timed keeps the intro from starting a timed round.
		this.introFrames = 0;
		this.timed = false;
	}

	public void resumeAll() {
		this.hidePanel();
		// Cancels any start still pending, so setBlink will not resume the fight again.
		this.startDelay = 0;
		this.releaseButtons();
		this.setEnergy(GameState.getEnergy());
		this.setItemCount((byte)1, GameState.getSetting((byte)1));
		this.setItemCount((byte)2, GameState.getSetting((byte)2));
	}

	/** State 10: how the level ended; SHOP and RANK pick a side, NEXT plays the next cell. */
	public void showLevelResult(int endMode, boolean rowFinished, boolean newRecord) {
		String title = endMode == 3 ? "作战失败" : (endMode == 2 ? "全部通关！" : "过关！");
		this.showPanel(PANEL_RESULT, title, new String[] {"得分 " + this.value, newRecord ? "新纪录！" : "",
			"左：商店  右：排行"});
		this.panelButton(0, "shop");
		this.panelButton(1, "rank");
		// NEXT shows only after a plain pass (endMode 1) with the row not finished.
		if(endMode == 1 && !rowFinished) {
			this.panelButton(2, "next");
		}
		// The shop side starts highlighted.
		this.setSelected(0);
	}

	public void setSelected(int side) {
		// Side 0 lights shop, 1 lights rank, any other value neither.
		this.panelButtons[0].setAnimation("shop", side == 0 ? 1 : 0);
		this.panelButtons[1].setAnimation("rank", side == 1 ? 1 : 0);
	}

	public void hideWin() {
		this.hidePanel();
	}

	private void showPanel(int kind, String title, String[] rows) {
		// Hides the previous panel and all its buttons, so only buttons set up after this call
		// remain.
		this.hidePanel();
		this.panelKind = kind;
		this.panel.show(title, rows);
	}

	private void panelButton(int index, String action) {
		this.panelButtons[index].setAnimation(action, 0);
		this.panelButtons[index].setVisible(true);
		// Registered again, the button lies on top of the field's cells.
		this.panelButtons[index].setTouchListener(this, BTN_LEFT + index);
	}

	private void hidePanel() {
		this.panelKind = PANEL_NONE;
		// Buttons are only hidden and stay registered; onClick checks visibility to ignore taps on
		// them.
		this.panel.hide();
		for(int i = 0; i < this.panelButtons.length; ++i) {
			this.panelButtons[i].setVisible(false);
		}
	}

	// ---- overlays ----

	public void showPause() {
		this.pauseBox.show("暂停", new String[] {"按9键继续"});
	}

	public void hidePause() {
		this.pauseBox.hide();
	}

	public void showResult() {
		this.resultBox.show("道具与按键", KEY_LINES);
		// Restarts the count so canContinue stays false for ten frames.
		this.resultFrames = 0;
	}

	public void hideResult() {
		this.resultBox.hide();
	}

	/** In backend mode 3 the result overlay stays at least ten frames. */
	public boolean canContinue() {
		return this.resultFrames >= 10;
	}

	public void highlightResultLine(int index) {
		this.resultBox.highlight(index);
	}

	/** While the pause key is held: the keys and what they do. */
	public void showPauseKey() {
		this.helpBox.show("操作说明", new String[] {KEY_LINES[0], KEY_LINES[1], KEY_LINES[2]});
	}

	public void hidePauseKey() {
		this.helpBox.hide();
		// Also restores the help button, drawn pressed since onPress.
		this.buttons[BTN_HELP].setAnimation("help", 0);
	}

	public void highlightHelpLine(int index) {
		this.helpBox.highlight(index);
	}

	public void showItem(byte itemId, int x, int y) {
		this.bubbleItem = itemId;
		// Clamps the point so the bubble, drawn 160 px left and 25 px above it, stays on screen; x
		// 600 becomes 480, putting the bubble's left edge at 320.
		x = Math.max(160, Math.min(480, x));
		y = Math.max(70, Math.min(340, y));
		this.bubble.setPosition(x - 160, y - 25);
		this.bubble.setVisible(true);
		this.bubble.setTouchListener(this, BTN_BUBBLE);
		this.bubbleLabel.setText(ITEM_TEXT[itemId]);
		this.bubbleLabel.setPosition(x, y - 12, ANCHOR_CENTER);
		this.bubbleLabel.setVisible(true);
	}

	public void hideItem() {
		this.bubble.setVisible(false);
		this.bubbleLabel.setVisible(false);
		// -1 marks no bubble item.
		this.bubbleItem = -1;
	}

	/** After the low-energy bubble: where energy comes from. */
	public void showItemHint() {
		this.hideItem();
		this.showHint("商店可购买HP修复道具");
	}

	public void showPauseHint() {
		this.showHint("已暂停，按任意键继续");
	}

	private void showHint(String text) {
		this.hintLabel.setText(text);
		this.hintLabel.setVisible(true);
		// 3 * INTRO_FRAMES, so 180 frames.
		this.hintTimer = 3 * INTRO_FRAMES;
	}

	/** A key was pressed: hints and highlights go. */
	public void reset() {
		this.hintLabel.setVisible(false);
		this.hintTimer = 0;
		this.resultBox.highlight(-1);
		this.helpBox.highlight(-1);
	}

	/** Buttons show released. */
	public void clear() {
		this.releaseButtons();
	}

	/** Popups go. */
	public void clearAll() {
		this.numberLabel.setVisible(false);
		this.flashLabel.setVisible(false);
		this.resetCombo();
	}

	private void releaseButtons() {
		for(int i = 0; i < this.buttons.length; ++i) {
			this.buttons[i].setAnimation(BUTTONS[i], 0);
		}
	}

	/** Called once a frame: blink is true while the fight runs (low energy then blinks). */
	public void setBlink(boolean blink) {
		// Counters run first, each frame; the start check below can end the call before the popup
		// timers run.
		++this.blinkFrame;
		++this.resultFrames;
		// The intro starts on its own INTRO_FRAMES calls after showStageIntro by setting
		// startDelay to 1, which the next block expires in the same call.
		if(this.panelKind == PANEL_INTRO && this.startDelay == 0 && ++this.introFrames >= INTRO_FRAMES) {
			this.startDelay = 1;
		}
		if(this.startDelay > 0 && --this.startDelay == 0) {
			boolean timedRound = this.timed;
			// Cleared before the scene calls so a later start cannot reuse the choice.
			this.timed = false;
			this.scene().resumeFight();
			if(timedRound) {
				this.scene().startRound();
			}
			// The frame that starts the fight skips popup timers and the blink.
			return;
		}
		if(this.numberTimer > 0 && --this.numberTimer == 0) {
			this.numberLabel.setVisible(false);
		}
		if(this.comboTimer > 0 && --this.comboTimer == 0) {
			this.comboLabel.setVisible(false);
		}
		if(this.hintTimer > 0 && --this.hintTimer == 0) {
			this.hintLabel.setVisible(false);
		}
		for(int i = 0; i < this.flashTimers.length; ++i) {
			if(this.flashTimers[i] > 0 && --this.flashTimers[i] == 0) {
				// Slots 1 and 2 restore their bar button; slots 0, 3 and 4 hide the shared flash
				// label.
				if(i == 1 || i == 2) {
					this.buttons[i - 1].setAnimation(BUTTONS[i - 1], 0);
				}
				else {
					this.flashLabel.setVisible(false);
				}
			}
		}
		// Low means energy at most a quarter of the cap: with cap 100, energy 25 or less; the
		// gauge then hides while bit 4 of blinkFrame is set, frames 4 to 7 of each 8.
		boolean low = GameState.getEnergy() * 4 <= GameState.energyCap();
		this.hpGauge.setVisible(!blink || !low || (this.blinkFrame & 4) == 0);
	}

	public void shake(int dx, int dy) {
		// Only the top bar and its gauges shake; labels and the bottom bar stay put.
		this.topBar.move(dx, dy);
		this.hpGauge.move(dx, dy);
		this.powerGauge.move(dx, dy);
	}

	public void dispose() {
		// Each touch target is unregistered before its sprite is released.
		TouchRegistry.unregister(this.bubble);
		this.bubble.release();
		for(int i = 0; i < this.buttons.length; ++i) {
			TouchRegistry.unregister(this.buttons[i]);
			this.buttons[i].release();
		}
		for(int i = 0; i < this.panelButtons.length; ++i) {
			TouchRegistry.unregister(this.panelButtons[i]);
			this.panelButtons[i].release();
		}
		this.topBar.release();
		this.bottomBar.release();
		this.hpGauge.release();
		this.powerGauge.release();
		TextLabel[] labels = new TextLabel[] {this.scoreLabel, this.energyLabel, this.levelLabel, this.comboLabel,
			this.numberLabel, this.clockLabel, this.hintLabel, this.flashLabel, this.bubbleLabel,
			this.countLabels[0], this.countLabels[1]};
		for(int i = 0; i < labels.length; ++i) {
			labels[i].release();
		}
		this.panel.release();
		this.pauseBox.release();
		this.resultBox.release();
		this.helpBox.release();
		if(instance == this) {
			instance = null;
		}
	}

	// ---- touches: onPress inside, onClick release inside, onReleaseOutside release outside ----

	public void onPress(MotionEvent event, int index) {
		// Only indices below BTN_BUBBLE have a bar button sprite to draw pressed.
		if(index < BTN_BUBBLE) {
			this.buttons[index].setAnimation(BUTTONS[index], 1);
		}
		if(index == BTN_FIRE) {
			// FIRE is held from press until release, inside or outside.
			this.scene().sendKey((byte)1);
		}
		else if(index == BTN_HELP) {
			this.scene().pressPauseKey();
		}
	}

	public void onClick(MotionEvent event, int index) {
		// Bomb and confusion act on release inside; FIRE and HELP fall to default and end the same
		// way as a release outside.
		switch(index) {
			case BTN_BOMB: {
				this.buttons[index].setAnimation(BUTTONS[index], 0);
				this.scene().useBomb();
				break;
			}
			case BTN_CONF: {
				this.buttons[index].setAnimation(BUTTONS[index], 0);
				this.scene().useConfusion();
				break;
			}
			case BTN_BUBBLE: {
				if(this.bubble.isVisible()) {
					this.scene().closeTip((byte)this.bubbleItem);
				}
				break;
			}
			case BTN_LEFT:
			case BTN_RIGHT:
			case BTN_CENTER: {
				// Taps on hidden panel buttons, still registered, are ignored here.
				if(this.panelButtons[index - BTN_LEFT].isVisible()) {
					this.panelTapped(index - BTN_LEFT);
				}
				break;
			}
			default: {
				this.onReleaseOutside(event, index);
			}
		}
	}

	public void onDrag(MotionEvent event, int index) {
	}

	public void onReleaseOutside(MotionEvent event, int index) {
		if(index == BTN_FIRE) {
			this.buttons[index].setAnimation(BUTTONS[index], 0);
			this.scene().handleKey((byte)1);
		}
		else if(index == BTN_HELP) {
			this.scene().releasePauseKey();
		}
	}

	/**
	 * Panel buttons act as the keys do: LEFT (2), RIGHT (5) and FIRE (8) through the scene's key
	 * handling, so the result panel picks its side and leaves as the keys would.
	 */
	private void panelTapped(int button) {
		switch(this.panelKind) {
			case PANEL_DAILY: {
				// Button 0 chooses mode 1, the timed round; the others mode 2, the usual one.
				this.setMode(button == 0 ? 1 : 2);
				break;
			}
			case PANEL_INTRO: {
				if(this.startDelay == 0) {
					// Starts the fight on the next setBlink unless a start is already pending.
					this.startDelay = 1;
				}
				break;
			}
			case PANEL_COUNTDOWN: {
				this.scene().startTimedMode();
				break;
			}
			case PANEL_RESULT: {
				if(button == 2) {
					this.scene().showWinEffect();
				}
				else {
					// Button 0 sends LEFT (2) and button 1 RIGHT (5), each followed by FIRE (8).
					this.scene().onKeyEvent(button == 0 ? 2 : 5);
					this.scene().onKeyEvent(8);
				}
				break;
			}
		}
	}
}

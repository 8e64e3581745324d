/*
 * Shows a settings overlay of up to four toggle slots, for music, effects, vibration and pad mode,
 * driven by both keys and touch. The constructor picks two or four slots from
 * GameState.getTouchMode(). buildItems then creates each slot's sprites, loads its saved state and
 * makes its hit area, and bindTouch attaches listeners to those hit areas, so buildItems must run
 * first. Keys and listeners both end either in activateItem, which flips a slot and writes
 * GameState, or in closeMenu.
 */
package com.evrebex.game.GameModule.setting;

import com.evrebex.game.GameModule.GameState;
import com.evrebex.game.GameModule.mainmenu.MainMenu;
import com.evrebex.game.common.UiSound;
import com.evrebex.game.common.Vibration;
import com.evrebex.sf.engine.GameEngine;
import com.evrebex.sf.screen.Screen;
import com.evrebex.sf.ui.KeyCodes;
import com.evrebex.sf.ui.Sprite;

import javax.microedition.b.TouchRegistry;

public class SettingMenu implements Screen {

	private final int itemLimit = 4;
	private boolean[] checked = new boolean[itemLimit];
	private int selectedIndex = 0;

	final int backgroundDepth = 600;
	final int checkDepth = backgroundDepth + 1;
	/**
	 * Offsets from the panel centre lay the slots on a two-by-two grid. Slots 0 and 1 sit at y -
	 * 72 and slots 2 and 3 at y + 3. Even slots sit at x - 50 and odd slots at x + 102.
	 */
	final int[] itemXOffsets;
	final int[] itemYOffsets;
	final int itemGap = 15;
	final int itemHeight = 16;

	private int rowOffset = 50;
	private int itemCount = 2;

	private Sprite maskBackground;
	private Sprite settingPanel;
	Sprite backButton;

	private Sprite[] checkSprites = new Sprite[itemLimit];
	private Sprite[] checkBoxes = new Sprite[itemLimit];
	private Sprite[] otSprites = new Sprite[itemLimit];
	private javax.microedition.b.a.TouchArea[] hitAreas = new javax.microedition.b.a.TouchArea[itemLimit];

	public SettingMenu() {
		itemXOffsets = new int[itemLimit];
		itemXOffsets[0] = -50;
		itemXOffsets[1] = 102;
		itemXOffsets[2] = itemXOffsets[0];
		itemXOffsets[3] = itemXOffsets[1];
		itemYOffsets = new int[itemLimit];
		itemYOffsets[0] = -72;
		itemYOffsets[1] = itemYOffsets[0];
		itemYOffsets[2] = 3;
		itemYOffsets[3] = itemYOffsets[2];

		selectedIndex = 0;
		for (int ind = 0; ind < itemLimit; ++ind) {
			checkBoxes[ind] = null;
			otSprites[ind] = null;
			checkSprites[ind] = null;
		}

		// With getTouchMode() at 1 all four toggles show unshifted; otherwise only slots 0 and 1 are
		// built, moved down by rowOffset. Example: slot 0 then sits at panel y - 72 + 50 = y - 22.
		if (GameState.getTouchMode() == 1) {
			rowOffset = 0;
			itemCount = itemLimit;
		}

		maskBackground = Sprite.create("MaskBG");
		maskBackground.setLayer(backgroundDepth);

		settingPanel = Sprite.create("MenuSetting");
		settingPanel.setAnimation("SettingBG", 0);
		settingPanel.setLayer(backgroundDepth);
		settingPanel.setPosition(GameEngine.getScreenWidth() / 2, GameEngine.getScreenHeight() / 2);

		backButton = Sprite.create("SettingBack");
		backButton.setAnimation("Back", 0);
		backButton.setLayer(backgroundDepth);
		backButton.setPosition(settingPanel.getX() - 40, settingPanel.getY() + 52);

		// This call must follow the panel's positioning, since every slot position is taken from
		// it.
		buildItems();

		// Initial highlight on slot 0 is set only when getTouchMode() is 0.
		if (GameState.getTouchMode() == 0)
			setFocus(selectedIndex, true);

		bindTouch();
	}

	/**
	 * Built on first use. destroy clears instance, so the next call builds a fresh menu from the
	 * saved settings.
	 */
	public static SettingMenu getInstance() {
		if (instance == null)
			instance = new SettingMenu();
		return instance;
	}

	public static SettingMenu instance = null;

	/**
	 * Frame 1 of a slot's check box marks keyboard focus, and frame 0 clears it; the select sound
	 * plays only on gaining focus. ind must be a built slot, because unbuilt slots are null.
	 */
	private void setFocus(int ind, boolean focused) {
		if (!focused) {
			checkBoxes[ind].setFrame(0);
		} else {
			checkBoxes[ind].setFrame(1);
			UiSound.playSelect();
		}
	}

	/**
	 * Each case flips checked, the tick's visibility and the GameState value together. Music also
	 * starts or stops playback, turning effects off stops them, and turning vibration on buzzes
	 * for 100 ms. Pad mode stores 4 when ticked and 3 otherwise, which matches the getPadMode() ==
	 * 4 test in buildItems. The confirm sound plays for any ind.
	 */
	final void activateItem(int ind) {
		switch (ind) {
		case 0:
			if (checked[0]) {
				checked[0] = false;
				checkSprites[0].setVisible(false);
				GameState.setMusic((byte) 0);
				UiSound.stopMusic();
			} else {
				checked[0] = true;
				checkSprites[0].setVisible(true);
				GameState.setMusic((byte) 1);
				UiSound.playMusic();
			}
			break;
		case 1:
			if (checked[1]) {
				checked[1] = false;
				checkSprites[1].setVisible(false);
				GameState.setEffects((byte) 0);
				UiSound.stopEffects();
			} else {
				checked[1] = true;
				checkSprites[1].setVisible(true);
				GameState.setEffects((byte) 1);
			}
			break;
		case 2:
			if (checked[2]) {
				checked[2] = false;
				checkSprites[2].setVisible(false);
				GameState.setVibration((byte) 0);
			} else {
				checked[2] = true;
				checkSprites[2].setVisible(true);
				GameState.setVibration((byte) 1);
				Vibration.vibrate(100L);
			}
			break;
		case 3:
			if (checked[3]) {
				checked[3] = false;
				checkSprites[3].setVisible(false);
				GameState.setPadMode((byte) 3);
			} else {
				checked[3] = true;
				checkSprites[3].setVisible(true);
				GameState.setPadMode((byte) 4);
			}
			break;
		}
		UiSound.playConfirm();
	}

	/**
	 * Lays out slots 0 to itemCount - 1. Each check box goes at the panel centre plus its offset
	 * plus rowOffset, with a label sprite using animation frame ind 50 px to its left. The tick
	 * sits on the box and shows only if the saved value is on.
	 */
	private void buildItems() {
		boolean isChecked = false;
		for (int ind = 0; ind < itemCount; ++ind) {

			checkBoxes[ind] = Sprite.create("SettingCheckBox");
			checkBoxes[ind].setAnimation("Check", 0);
			checkBoxes[ind].setPosition(settingPanel.getX() + itemXOffsets[ind],
					settingPanel.getY() + itemYOffsets[ind] + rowOffset);
			checkBoxes[ind].setLayer(checkDepth);
			checkBoxes[ind].setVisible(true);

			otSprites[ind] = Sprite.create("SettingOT");
			otSprites[ind].setAnimation("OT", ind);
			otSprites[ind].setPosition(checkBoxes[ind].getX() - 50,
					checkBoxes[ind].getY());
			otSprites[ind].setLayer(checkDepth);
			otSprites[ind].setVisible(true);

			checkSprites[ind] = Sprite.create("SettingCheck");
			checkSprites[ind].setAnimation("Check", 0);
			checkSprites[ind].setPosition(checkBoxes[ind].getX(),
					checkBoxes[ind].getY());
			checkSprites[ind].setLayer(checkDepth);

			switch (ind) {
			case 0:
				if (GameState.getMusic() == 0) {
					isChecked = false;
				} else {
					isChecked = true;
				}
				break;
			case 1:
				if (GameState.getEffects() == 0) {
					isChecked = false;
				} else {
					isChecked = true;
				}
				break;
			case 2:
				if (GameState.getVibration() == 0) {
					isChecked = false;
				} else {
					isChecked = true;
				}
				break;
			case 3:
				if (GameState.getPadMode() == 4) {
					isChecked = true;
				} else {
					isChecked = false;
				}
				break;
			default:
				isChecked = true;
			}
			checkSprites[ind].setVisible(isChecked);
			checked[ind] = isChecked;

			// The hit area is the tick's box centred on its position: a 20 by 16 tick at (100, 80)
			// gives a rectangle from (90, 72) that is 20 wide and 16 high.
			hitAreas[ind] = new javax.microedition.b.a.TouchArea(
					checkSprites[ind].getX()
							- (checkSprites[ind].getWidth() >> 1), checkSprites[ind]
							.getY() - (checkSprites[ind].getHeight() >> 1),
					(checkSprites[ind].getWidth()),
					(checkSprites[ind].getHeight()));
		}
	}

	private void unbindTouch() {
		for (javax.microedition.b.a.TouchArea hitArea : hitAreas) {
			TouchRegistry.unregister(hitArea);
		}
		TouchRegistry.unregister(backButton);
	}

	/**
	 * Shows the back button pressed and blocks the calling thread for 100 ms, then asks MainMenu
	 * to close the overlay. An interrupt only prints its trace, and the close still happens.
	 */
	final void closeMenu() {
		UiSound.playConfirm();
		backButton.setFrame(1);
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		MainMenu.getInstance().closeOverlay();
	}

	/**
	 * The back key closes at once. Otherwise game action 1 moves up a row (index - 2), 2 goes back
	 * one slot, 5 goes forward one slot, 6 moves down a row or onto the back button, and 8
	 * activates. Back button frame 1 marks that it holds focus, while selectedIndex keeps the last
	 * slot.
	 */
	@Override
	public void keyPressed(int key) {
		if (KeyCodes.isBackKey(key)) {
			closeMenu();
			return;
		}

		switch (GameEngine.getGameAction(key)) {
		case 1:
			if (backButton.getFrame() == 1) {
				backButton.setFrame(0);
				setFocus(selectedIndex, true);
				break;
			}
			if (selectedIndex > 1) {
				setFocus(selectedIndex, false);
				selectedIndex = selectedIndex - 2;
			}
			setFocus(selectedIndex, true);
			break;
		case 2:
			if (backButton.getFrame() != 0)
				break;
			if (selectedIndex > 0) {
				setFocus(selectedIndex, false);
				--selectedIndex;
			}
			setFocus(selectedIndex, true);
			break;
		case 5:
			if (backButton.getFrame() != 0)
				break;
			// Moves linearly, so from slot 1 it reaches slot 2 in the lower row; it stops at
			// itemCount - 1.
			if (selectedIndex < itemCount - 1) {
				setFocus(selectedIndex, false);
				++selectedIndex;
			}
			setFocus(selectedIndex, true);
			break;
		case 6:
			// With four slots, a top-row slot moves down two. A lower-row slot, or any slot when
			// only two exist, loses its highlight and the back button takes focus: itemCount 2 at
			// slot 1 leaves selectedIndex 1 with back frame 1.
			if ((selectedIndex < 2) && (itemCount == itemLimit)) {
				setFocus(selectedIndex, false);
				selectedIndex = selectedIndex + 2;
				setFocus(selectedIndex, true);
			} else if (((selectedIndex >= 2) && (itemCount == itemLimit))
					|| ((selectedIndex < 2) && (itemCount != itemLimit))) {
				setFocus(selectedIndex, false);
				backButton.setFrame(1);
			}
			break;
		case 8:
			if (backButton.getFrame() == 1) {
				closeMenu();
				break;
			}
			activateItem(selectedIndex);
			break;
		}
	}

	public void keyRepeated(int i) {
	}

	@Override
	public void destroy() {
		// Saves first so the toggles persist. Touch is unbound before backButton is released,
		// since unbindTouch uses it. Per-slot sprites are null-checked because only itemCount
		// slots were built.
		GameState.save();
		unbindTouch();
		maskBackground.release();
		maskBackground = null;
		settingPanel.release();
		settingPanel = null;
		backButton.release();
		backButton = null;
		for (int ind = 0; ind < itemLimit; ++ind) {
			if (checkSprites[ind] != null) {
				checkSprites[ind].release();
				checkSprites[ind] = null;
			}
			if (checkBoxes[ind] != null) {
				checkBoxes[ind].release();
				checkBoxes[ind] = null;
			}
			if (otSprites[ind] != null) {
				otSprites[ind].release();
				otSprites[ind] = null;
			}
		}
		instance = null;
	}

	@Override
	public void keyReleased(int key) {
	}

	/**
	 * Slots 2 and 3 get listeners only in four-slot mode, because their hitAreas entries exist
	 * only then.
	 */
	public void bindTouch() {
		hitAreas[0].setTouchListener(new ToggleListener0(this));
		hitAreas[1].setTouchListener(new ToggleListener1(this));
		if (itemCount == itemLimit) {
			hitAreas[2].setTouchListener(new ToggleListener2(this));
			hitAreas[3].setTouchListener(new ToggleListener3(this));
		}
		backButton.setTouchListener(new BackListener(this));
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void update() {
	}

}

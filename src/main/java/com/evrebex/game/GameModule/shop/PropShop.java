/*
 * Runs the prop shop screen: a two-column grid of nine purchasable items plus a start button,
 * drawn with sprites and driven by keys, touch areas and per-update polling. GameState.bonus holds
 * the focused item index and is shared with the rest of the game, while focusMode says whether the
 * grid or the start button has focus; every move ends in refreshSelection, which places the
 * cursors and rebuilds the intro, count and price displays. Purchases branch on
 * BackendFacade.mode: mode 3 opens a PaymentDialog and pauses the engine, and update later polls
 * the dialog and grants the item; the other modes send a request through PurchaseManager with a
 * per-item callback. Item 8 is paid with points rather than coins on both paths. The screen is a
 * lazily built singleton, and releaseResources frees every sprite and clears the instance so the
 * next getInstance builds a fresh one.
 */
package com.evrebex.game.GameModule.shop;

import com.evrebex.game.GameModule.GameState;
import com.evrebex.game.GameModule.fight.view.HintView;
import com.evrebex.game.GameModule.fight.view.HpBar;
import com.evrebex.game.GameModule.fight.view.NumberSprite;
import com.evrebex.game.GameModule.purchase.PurchaseManager;
import com.evrebex.game.common.BillingHelper;
import com.evrebex.game.common.PaymentDialog;
import com.evrebex.game.common.UiSound;
import com.evrebex.sf.backend.BackendFacade;
import com.evrebex.sf.config.AppConfig;
import com.evrebex.sf.log.Logger;
import com.evrebex.sf.ui.AnimLoader;
import com.evrebex.sf.engine.GameEngine;
import com.evrebex.sf.ui.KeyCodes;
import com.evrebex.sf.ui.Sprite;
import com.evrebex.sf.screen.Screen;

public class PropShop implements Screen {

	/**
	 * Cleared by releaseResources, so getInstance after a release builds a new screen.
	 */
	private static PropShop instance = null;

	
	/**
	 * Base prices indexed by item 0 to 8; getPrice ignores entry 2, which it derives from rank,
	 * and in mode 3 uses only entry 8.
	 */
	public static final int[] prices = new int[] { 39, 88, 28, 12,
			199, 39, 39, 39, 300 };

	/**
	 * Indexed like prices; the payment dialog label joins a name with its suffix, and the mode 2
	 * and 4 summary in releaseResources uses the names as keys.
	 */
	public static final String[] propNames = new String[] { "HP修复道具",
			"炸弹包道具", "防御最大", "迷惑道具", "电磁炮道具", "导弹道具", "时间强化道具", "火力强化道具", "装备加速道具" };
	/**
	 * In the dialog label, item 2's suffix is followed by the level being bought, e.g. at rank 1
	 * the suffix is followed by "2".
	 */
	public static final String[] propSuffixes = new String[] { "x1", "x2",
			" LV", "x1", "x1", "x1", "x1", "x1", "x1" };
	/**
	 * Setting ids that releaseResources reads with GameState.getSetting for every summarised item
	 * except 0 and 2.
	 */
	public static final byte[] propIds = new byte[] { 0, 1, 0, 2, 3, 4, 7, 8, 5 };
	/**
	 * Reward id handed to PaymentDialog.setReward for the focused item.
	 */
	private static final byte[] rewardIds = new byte[] { 0, 1, 2, 3, 4, 5, 6,
			7, 8 };

	public static final String[] productCodes = new String[] { "DJ10267",
			"DJ10268", "DJ10266", "DJ10269", "", "DJ10270", "DJ10271",
			"DJ10272", "DJ10273" };

	/**
	 * Static billing state for mode 2: on 0 pollPurchase calls BillingHelper.getInstance and
	 * resets it to -1; on 1 it closes billing and goes back a screen.
	 */
	private static int payState = -1;

	/**
	 * Size of each item's touch rectangle, which createItemAreas centres on itemPositions.
	 */
	public static int itemWidth = 118;
	public static int itemHeight = 56;
	/**
	 * Size of the start button's touch rectangle.
	 */
	public static int buttonWidth = 178;
	public static int buttonHeight = 70;

	private NumberSprite scoreDisplay;
	private NumberSprite priceDisplay;

	private HintView overlay;

	private javax.microedition.b.a.TouchArea[] itemAreas;
	private javax.microedition.b.a.TouchArea startArea;

	private Sprite backgroundSprite;

	private Sprite selectSprite;
	private Sprite selectBSprite;
	private Sprite startSprite;
	private Sprite propIntroSprite;
	private Sprite numOTSprite;
	private Sprite danweiSprite;
	private Sprite noGoldSprite;

	private Sprite[] iconSprites;

	private Sprite animation;
	private Screen scene;
	private Sprite presentSprite;

	HpBar hpBar;
	private NumberSprite coinDisplay;
	private NumberSprite diamondDisplay;
	NumberSprite propNumDisplay;

	private final int startIndex = 0;
	private final int endIndex = 1;

	/**
	 * Centre points of the nine item cells, used by the item cursor and the touch areas; even
	 * indexes sit in the left column at x 144, odd ones in the right at x 281, with rows 70 pixels
	 * apart.
	 */
	private final int[][] itemPositions = new int[][] { { 144, 133 },
			{ 281, 133 }, { 144, 203 }, { 281, 203 }, { 144, 273 },
			{ 281, 273 }, { 144, 343 }, { 281, 343 }, { 144, 413 } };
	/**
	 * Gray icons sit 4 pixels above the matching item centres.
	 */
	private final int[][] iconPositions = new int[][] { { 144, 129 },
			{ 281, 129 }, { 144, 199 }, { 281, 199 }, { 144, 269 },
			{ 281, 269 }, { 144, 339 }, { 281, 339 }, { 144, 409 } };
	/**
	 * Start button anchor; getStartY lifts it by 27 in every mode except 1.
	 */
	private final int[] startPosition = new int[] { 293, 487 };
	private final int[] coinPosition = new int[] { 550, 31 };
	private final int[] diamondPosition = new int[] { 550, 59 };
	private final int[] scorePosition = new int[] { 500, 387 };
	private final int[] propIntroPosition = new int[] { 501, 247 };
	private final int[] propNumPosition = new int[] { 109, 217 };
	private final int[] pricePosition = new int[] { 488, 126 };
	private final int[] numOTPosition = new int[] { 456, 384 };
	private final int[] noGoldPosition = new int[] { 501, 460 };
	private final int[] danweiPosition = new int[] { 545, 126 };

	/**
	 * Only purchaseWithDialog creates it, and handleKey calls that only in mode 3; the cursor
	 * methods and pollPurchase test it together with PaymentDialog.isShowing.
	 */
	PaymentDialog paymentDialog = null;
	/**
	 * 0 when idle; set to 1 when the player confirms in the dialog, then counted up by
	 * pollPurchase until the result is queried, after which it returns to 0.
	 */
	private int purchaseTimer = 0;
	private byte refreshFlag = 0;

	/**
	 * One listener shared by all nine item areas; bindItemListeners passes each area's index along
	 * with it.
	 */
	private javax.microedition.b.a.TouchListener itemListener = new ItemTouchListener(this);

	/**
	 * 0 while the item grid has focus, 1 while the start button has focus.
	 */
	int focusMode;
	/**
	 * A 1 marks an item that can't be bought now; refreshIcons recomputes it, and a 1 hides the
	 * price and stops both purchase paths before any price check.
	 */
	private int[] itemOwned;
	private PurchaseManager purchaseManager;

	/**
	 * Order matters: itemOwned must exist before initSprites, whose refreshIcons fills it, and
	 * initSprites creates hpBar before the setHp call below uses it.
	 */
	public PropShop() {
		AnimLoader.load("/Shop/script/shop.anim");
		// A set dirty flag keeps the previously focused item and is consumed here; otherwise focus
		// starts on item 0.
		if (GameState.isDirty()) {
			GameState.setDirty(false);
		} else {
			GameState.bonus = 0;
		}
		paymentDialog = null;
		purchaseTimer = 0;
		refreshFlag = 0;

		this.focusMode = 0;
		this.itemOwned = new int[9];
		int count = this.itemOwned.length;

		for (int i = 0; i < count; i++) {
			this.itemOwned[i] = 0;
		}

		initSprites();
		initState();
		initOverlay();

		int currentEnergy = GameState.getEnergy();
		// Energy of zero or below is reset to 50 before the bar shows it; a positive value is
		// written back unchanged.
		if (currentEnergy <= 0) {
			GameState.setEnergy(50);
		} else {
			GameState.setEnergy(currentEnergy);
		}
		this.hpBar.setHp(GameState.getEnergy());

		// The areas must exist before bindItemListeners attaches listeners to them.
		createItemAreas();
		bindItemListeners();

		UiSound.playMusic();
		this.purchaseManager = PurchaseManager.getInstance();
	}

	/**
	 * Mode 3 loads its own intro sprite set; all other modes share the default one.
	 */
	private String propIntroName() {
		return BackendFacade.mode == 3 ? "PropIntroZJ" : "PropIntro";
	}

	/**
	 * Builds or updates the count, level badge, price and unit sprites for the focused item,
	 * creating each on first use and only updating it afterwards; with the start button focused
	 * all four are hidden.
	 */
	final void refreshDisplays() {
		if (this.focusMode == 0) {

			// -1 means the item has no count, so the count and its badge are hidden.
			int scoreValue = getItemCount();
			if (scoreValue == -1) {
				if (this.scoreDisplay != null) {
					this.scoreDisplay.hide();
				}

				if (this.numOTSprite != null) {
					this.numOTSprite.setVisible(false);
				}
			} else {
				if (this.scoreDisplay == null) {
					this.scoreDisplay = new NumberSprite("ScoreNum",
							"ScoreNum", 4);
					this.scoreDisplay.show(scoreValue, scorePosition[0],
							scorePosition[1], 14, false);
				} else {
					this.scoreDisplay.setNumber(scoreValue);
				}

				if (this.numOTSprite == null) {
					this.numOTSprite = Sprite.create("NumOT");
					this.numOTSprite.setAnimation("NumOT", 0);
					this.numOTSprite.setLayer(1);
					this.numOTSprite
							.setPosition(this.numOTPosition[0], this.numOTPosition[1]);
				}

				// Item 2 shows a level instead of a stock, so the badge switches to its second
				// frame.
				if (GameState.bonus == 2) {
					this.numOTSprite.setAnimation("NumOT", 1);
				} else {
					this.numOTSprite.setAnimation("NumOT", 0);
				}
				this.numOTSprite.setVisible(true);
			}

			// Items marked unavailable show no price.
			if (itemOwned[GameState.bonus] == 1) {
				if (this.priceDisplay != null) {
					this.priceDisplay.hide();
				}
				if (this.danweiSprite != null) {
					this.danweiSprite.setVisible(false);
				}
			} else {
				int price = getPrice(GameState.bonus);
				// In mode 3 getPrice returns -1 for every item except 8, and purchaseWithDialog
				// hands the dialog an amount of 1, so 1 is shown.
				if (price == -1) {
					price = 1;
				}

				if (priceDisplay == null) {
					priceDisplay = new NumberSprite("ScoreNum", "ScoreNum", 4);
					priceDisplay.show(price, pricePosition[0], pricePosition[1],
							14, false);
				} else {
					priceDisplay.setNumber(price);
				}

				if (danweiSprite == null) {
					danweiSprite = Sprite.create(getDanweiName());

					danweiSprite.setLayer(1);
				}

				// Item 8 costs points, so the unit sprite switches to its second frame.
				if (isEquipSpeedItem(GameState.bonus)) {
					danweiSprite.setAnimation("DanweiOT", 1);

				} else {
					danweiSprite.setAnimation("DanweiOT", 0);

				}

				// Moves the unit sprite to fit the price width: below 100 it shifts 15 pixels
				// left, above 999 it shifts 10 right, and 100 to 999 use the base spot; e.g. price
				// 38 puts it at x 530.
				if (price < 9) {
					danweiSprite.setPosition(this.danweiPosition[0] - 15,
							this.danweiPosition[1]);
				} else if (price < 100) {
					danweiSprite.setPosition(this.danweiPosition[0] - 15,
							this.danweiPosition[1]);
				} else if (price > 999) {
					danweiSprite.setPosition(this.danweiPosition[0] + 10,
							this.danweiPosition[1]);
				} else {

					danweiSprite.setPosition(this.danweiPosition[0],
							this.danweiPosition[1]);
				}

				danweiSprite.setVisible(true);
			}

		} else {

			if (this.danweiSprite != null) {
				this.danweiSprite.setVisible(false);
			}

			if (numOTSprite != null) {
				numOTSprite.setVisible(false);
			}

			if (this.scoreDisplay != null) {
				this.scoreDisplay.hide();
			}

			if (this.priceDisplay != null) {
				this.priceDisplay.hide();
			}
		}
	}

	/**
	 * Returns what the count display shows: setting 1 for item 1, setting 2 for item 3, the next
	 * level (rank + 1) for item 2, and -1 for every other item.
	 */
	private int getItemCount() {
		int resultCount = -1;
		switch (GameState.bonus) {
		case 1:
			resultCount = GameState.getSetting((byte) 1);
			break;
		case 2:

			resultCount = GameState.getRank() + 1;
			break;
		case 3:
			resultCount = GameState.getSetting((byte) 2);
			break;
		default:
			break;
		}
		return resultCount;
	}

	/**
	 * Background sprite name by backend mode; modes 2 and 4 share one set, and unknown modes fall
	 * back to the mode 1 set.
	 */
	private String getBackgroundName() {
		String bgName;
		switch (BackendFacade.mode) {
		case 0:
			bgName = "PropBGZY";
			break;
		case 1:
			bgName = "PropBG";
			break;
		case 2:
		case 4:
			bgName = "PropBGZSJ";
			break;
		case 3:
			bgName = "PropBGZJ";
			break;
		default:
			bgName = "PropBG";
			break;
		}
		return bgName;
	}

	private int getStartX() {
		return startPosition[0];
	}

	/**
	 * Mode 1 keeps y 487; every other mode, unknown ones included, uses 460.
	 */
	private int getStartY() {
		int y;

		switch (BackendFacade.mode) {
		case 0:
			y = startPosition[1] - 27;
			break;
		case 1:

			y = startPosition[1];

			break;
		case 2:
		case 3:
		case 4:

			y = startPosition[1] - 27;

			break;
		default:
			y = startPosition[1] - 27;

		}
		return y;
	}

	private int getSelectBX() {

		return getStartX();
	}

	/**
	 * The button cursor sits 2 pixels below the button in mode 1 and unknown modes and level with
	 * it otherwise; e.g. mode 1 gives 489.
	 */
	private int getSelectBY() {
		int y = 0;
		switch (BackendFacade.mode) {
		case 0:
			y = getStartY() + 0;
			break;
		case 1:
			y = getStartY() + 2;
			break;
		case 2:
			y = getStartY() + 0;
			break;
		case 3:
			y = getStartY() + 0;
			break;
		case 4:
			y = getStartY() + 0;
			break;
		default:
			y = getStartY() + 2;
			break;
		}
		return y;
	}

	/**
	 * Unit sprite name by mode; modes 0, 2 and 4 share one set.
	 */
	private String getDanweiName() {

		String danweiName;
		switch (BackendFacade.mode) {
		case 0:

			danweiName = "DanweiOTZY";
			break;
		case 1:
			danweiName = "DanweiOT";
			break;
		case 2:
		case 4:
			danweiName = "DanweiOTZY";
			break;
		case 3:
			danweiName = "DanweiOTZJ";
			break;
		default:
			danweiName = "DanweiOT";
		}

		return danweiName;
	}

	// /////////////////////////////////////////////////// Overlay操作

	private void initOverlay() {
		// Creates the hint view once; repeated calls keep the existing one.
		if (overlay == null) {
			overlay = new HintView();
		}
	}

	/**
	 * Called from releaseResources.
	 */
	private void disposeOverlay() {
		if (overlay != null) {
			overlay.release();
			overlay = null;
		}
	}

	// /////////////////////////////////////////////////// Actions

	// 0: can buy, -1: not enough coins, -2: not enough points, -3: not allowed
	private int checkPurchase(int price, int itemType) {
		// Keeps the starting -3 when the first test matches: items 1 and 3 are refused at a stock
		// of 999 or more, and items 5, 6 and 7 once their setting is above 0.
		int result = -3;
		if (((itemType == 1) && (GameState.getSetting((byte) 1) >= 999))
				|| ((itemType == 3) && (GameState.getSetting((byte) 2) >= 999))
				|| ((itemType == 5) && (GameState.getSetting((byte) 4) > 0))
				|| ((itemType == 6) && (GameState.getSetting((byte) 7) > 0))
				|| ((itemType == 7) && (GameState.getSetting((byte) 8) > 0))) {

		} else if (itemType == 8) {

			// Item 8 is checked against points rather than coins, so it can give -2 but never -1.
			if (GameState.getPoints() < price) {
				result = -2;
			} else {
				result = 0;
			}
		} else if (GameState.readCoins() < price) {
			result = -1;
		} else {
			// Modes 2 and 4 also need BackendFacade.checkStatus to answer 1 for this price and
			// name; any other answer leaves -3.
			if ((BackendFacade.mode == 2) || (BackendFacade.mode == 4)) {
				if (BackendFacade.checkStatus(getPrice(itemType),
						propNames[itemType], 1) == 1) {
					result = 0;
				}
			} else {
				result = 0;
			}
		}

		return result;
	}

	public static PropShop getInstance() {
		if (instance == null) {
			instance = new PropShop();
		}
		return instance;
	}

	/**
	 * An index outside 0 to 8 gives 0. Item 2 follows the rank: rank 0 costs 28, rank 1 costs 38,
	 * rank 2 costs 58, rank 3 costs 78 and rank 4 or more costs 98.
	 */
	public static int getPrice(int index) {
		int price;
		if ((index >= 0) && (index < 9)) {

			// Mode 3 sells only item 8 at its listed price; the others get -1, which
			// refreshDisplays shows as 1.
			if (BackendFacade.mode == 3) {
				if (index == 8) {
					price = prices[index];
				} else {
					price = -1;
				}
			} else if (index == 2) {
				int rank = GameState.getRank();
				if (rank < 1) {
					price = 28;
				} else if (rank < 2) {
					price = 38;
				} else if (rank < 3) {
					price = 58;
				} else if (rank < 4) {
					price = 78;
				} else {
					price = 98;
				}
			} else {
				price = prices[index];
			}
		} else {
			price = 0;
		}
		return price;
	}

	/**
	 * Creates an item's gray icon on first show, using the item index as its animation frame, and
	 * afterwards only makes it visible; indexes outside 0 to 8 are ignored.
	 */
	private void showIcon(int index) {
		if ((index >= 0) && (index < 9)) {

			if (this.iconSprites[index] == null) {

				this.iconSprites[index] = Sprite.create("IconGray");
				this.iconSprites[index].setAnimation("IconGray", index);
				this.iconSprites[index].setPosition(this.iconPositions[index][0],
						this.iconPositions[index][1]);
				this.iconSprites[index].setLayer(1);
			} else {
				this.iconSprites[index].setVisible(true);
			}
		}
	}

	/**
	 * Does nothing for an icon that was never created.
	 */
	private void hideIcon(int index) {
		if ((index >= 0) && (index < 9) && (this.iconSprites[index] != null)) {
			this.iconSprites[index].setVisible(false);
		}
	}

	private boolean isEquipSpeedItem(int bonus) {
		return bonus == 8;
	}

	/**
	 * State is saved before the screen changes. Menu 1 goes to screen 9 instead while
	 * GameState.getCurrentColumn() is 0.
	 */
	private void navigateTo(int menuId) {
		GameState.save();

		GameEngine.switchScreen((menuId == 1) && (GameState.getCurrentColumn() == 0) ? 9
				: menuId);
	}

	/**
	 * Walks indexes 8 down to 0, so itemAreas must already hold all nine areas.
	 */
	private void unbindItemListeners() {
		int index = 8;
		while (index >= 0) {
			javax.microedition.b.TouchRegistry.unregister(this.itemAreas[index]);
			index--;
		}
		javax.microedition.b.TouchRegistry.unregister(this.startArea);
	}

	/**
	 * In mode 3, cursor keys are ignored while the payment dialog shows. Left and right are passed
	 * to the dialog instead.
	 */
	private void moveUp() {
		if ((BackendFacade.mode == 3) && (this.paymentDialog != null)
				&& (PaymentDialog.isShowing())) {

		} else if (this.focusMode == 0) {
			// Up and down step the index by 2, left and right by 1. Leaving item 7 downward or
			// item 8 to the right focuses the start button. From the button, up returns to item 7
			// and left returns to item 8.
			if (GameState.bonus >= 2) {
				// Items 0 and 1 form the top row, so up from them does nothing and plays no sound.
				GameState.bonus -= 2;
				refreshSelection();
				UiSound.playMove();
			}
		} else if (this.focusMode == 1) {
			this.focusMode = 0;
			GameState.bonus = 7;
			refreshSelection();
			UiSound.playMove();
		}
	}

	private void moveDown() {
		if ((BackendFacade.mode == 3) && (this.paymentDialog != null)
				&& (PaymentDialog.isShowing())) {
		} else if (this.focusMode == 0) {
			// From 5 or 6 this moves to 7 or 8, and from 7 or 8 focus passes to the start button,
			// e.g. 6 goes to 8 and then to the button. Down while the button has focus does
			// nothing.
			if (GameState.bonus < 7) {
				GameState.bonus += 2;
			} else {
				this.focusMode = 1;
			}
			refreshSelection();
			UiSound.playMove();
		}
	}

	private void moveLeft() {
		if ((BackendFacade.mode == 3) && (this.paymentDialog != null)
				&& (PaymentDialog.isShowing())) {
			// Left and right send actions 0 and 1 to the dialog; pollPurchase sends 2 to query the
			// result.
			this.paymentDialog.handleAction(0);
		} else if (this.focusMode == 0) {
			// Left wraps across rows, e.g. from item 2 it lands on item 1 at the right end of the
			// row above.
			if (GameState.bonus > 0) {
				GameState.bonus -= 1;
				refreshSelection();
				UiSound.playMove();
			}
		} else if (this.focusMode == 1) {
			this.focusMode = 0;
			GameState.bonus = 8;
			refreshSelection();
			UiSound.playMove();
		}
	}

	private void moveRight() {
		if ((BackendFacade.mode == 3) && (this.paymentDialog != null)
				&& (PaymentDialog.isShowing())) {
			this.paymentDialog.handleAction(1);
		} else if (this.focusMode == 0) {
			// Right also wraps, e.g. from item 1 to item 2.
			if (GameState.bonus < 8) {
				GameState.bonus += 1;
				refreshSelection();
				UiSound.playMove();
			} else if (GameState.bonus == 8) {
				this.focusMode = 1;
				refreshSelection();
				UiSound.playMove();
			}
		}
	}

	/**
	 * Mode 3 fire key. A press while a query is pending is ignored, and a press while the dialog
	 * shows starts the timer that pollPurchase counts; otherwise the focused item is checked and
	 * either paid from points (item 8) or offered in a new dialog, and the start button leaves
	 * through navigateTo(1).
	 */
	private void purchaseWithDialog() {
		if (this.purchaseTimer > 0) {

		} else if ((this.purchaseTimer == 0) && (this.paymentDialog != null)
				&& (PaymentDialog.isShowing())) {
			this.purchaseTimer = 1;
			this.paymentDialog.setMessage("正在收费，请稍候...");
		} else {
			UiSound.playSelect();
			int price;
			int result;
			if (this.focusMode == 0) {
				if (itemOwned[GameState.bonus] == 1) {

				} else {
					price = getPrice(GameState.bonus);
					result = checkPurchase(price, GameState.bonus);
					// -1 and -3 leave the screen unchanged; -2 shows the not-enough-points
					// message, which refreshSelection hides again on the next move.
					if (result == -1) {

					} else if (result == -2) {

						if (this.noGoldSprite == null) {

							this.noGoldSprite = Sprite.create("No_Gold_OT");
							this.noGoldSprite.setAnimation("No_Gold_OT", 0);
							this.noGoldSprite.setLayer(1);
							this.noGoldSprite.setPosition(this.noGoldPosition[0],
									this.noGoldPosition[1]);
						}
						this.noGoldSprite.setVisible(true);
					} else if (result == -3) {

					} else {

						// Item 8 is paid from points at once, without a dialog.
						if (GameState.bonus == 8) {
							GameState.setSetting((byte) 5,
									GameState.getSetting((byte) 5) + 1);
							refreshIcons();

							GameState.setPoints(GameState.getPoints() - price);
							refreshDiamond();
							refreshDisplays();
						} else {
							this.paymentDialog = PaymentDialog.create();

							// Item 2's label ends with the level it buys, rank + 1.
							if (GameState.bonus == 2) {

								this.paymentDialog.setItem("《 " + "战地英雄"
										+ " 》"
										+ propNames[GameState.bonus]
										+ propSuffixes[GameState.bonus]
										+ String.valueOf(GameState.getRank() + 1),
										1, "元");
							} else {
								this.paymentDialog.setItem("《 " + "战地英雄"
										+ " 》"
										+ propNames[GameState.bonus]
										+ propSuffixes[GameState.bonus], 1, "元");
							}
							this.paymentDialog
									.setReward(0, rewardIds[GameState.bonus]);
							this.paymentDialog.setMessage("确认收费兑换，取消返回游戏。");

							// The engine stays paused until pollPurchase finds the dialog showing
							// in state 1.
							this.paymentDialog.handleAction(0);
							GameEngine.pause();
						}
					}
				}
			} else if (this.focusMode == 1) {
				navigateTo(1);
			}
		}
	}

	/**
	 * Fire key for every mode except 3. Each paid item sets a new callback carrying the price on
	 * the shared PurchaseManager and sends its request, while item 8 is granted here from points;
	 * the start button leaves through navigateTo(1).
	 */
	final void purchaseWithPlatform() {
		UiSound.playSelect();
		if (this.focusMode == 0) {
			if (itemOwned[GameState.bonus] == 1) {

			} else {
				int price = getPrice(GameState.bonus);
				int result = checkPurchase(price, GameState.bonus);
				// -2 shows the not-enough-points message and -3 does nothing.
				if (result == -2) {

					if (this.noGoldSprite == null) {

						this.noGoldSprite = Sprite.create("No_Gold_OT");
						this.noGoldSprite.setAnimation("No_Gold_OT", 0);
						this.noGoldSprite.setLayer(1);
						this.noGoldSprite.setPosition(this.noGoldPosition[0],
								this.noGoldPosition[1]);
					}
					this.noGoldSprite.setVisible(true);
				} else if (result == -3) {

				} else {
					switch (GameState.bonus) {
					case 0:
						this.purchaseManager = PurchaseManager.getInstance();
						this.purchaseManager.setListener(new PriceCallback(this, price));
						this.purchaseManager.sendRequest("YOUR_PAYCODE_01", 1);
						break;
					case 1:
						this.purchaseManager = PurchaseManager.getInstance();
						this.purchaseManager.setListener(new Purchase1Callback(this,
								price));
						this.purchaseManager.sendRequest("YOUR_PAYCODE_02", 1);
						break;
					case 2:
						this.purchaseManager = PurchaseManager.getInstance();
						this.purchaseManager.setListener(new LevelUpCallback(this, price));
						this.purchaseManager.sendRequest("YOUR_PAYCODE_03", 1);
						break;
					case 3:
						this.purchaseManager = PurchaseManager.getInstance();
						this.purchaseManager.setListener(new Purchase2Callback(this,
								price));
						this.purchaseManager.sendRequest("YOUR_PAYCODE_04", 1);
						break;
					case 4:
						this.purchaseManager = PurchaseManager.getInstance();
						this.purchaseManager.setListener(new Purchase3Callback(this,
								price));
						this.purchaseManager.sendRequest("YOUR_PAYCODE_05", 1);
						break;
					case 5:
						this.purchaseManager = PurchaseManager.getInstance();
						this.purchaseManager.setListener(new Purchase4Callback(this,
								price));
						this.purchaseManager.sendRequest("YOUR_PAYCODE_06", 1);
						break;
					case 6:
						this.purchaseManager = PurchaseManager.getInstance();
						this.purchaseManager.setListener(new Purchase7Callback(this,
								price));
						this.purchaseManager.sendRequest("YOUR_PAYCODE_07", 1);
						break;
					case 7:
						this.purchaseManager = PurchaseManager.getInstance();
						this.purchaseManager.setListener(new Purchase8Callback(this,
								price));
						this.purchaseManager.sendRequest("YOUR_PAYCODE_08", 1);
						break;

					case 8:
						GameState.setSetting((byte) 5,
								GameState.getSetting((byte) 5) + 1);
						refreshDisplays();
						break;

					}

					// Availability is recomputed right after the switch, and only item 8 takes
					// points here.
					refreshIcons();
					if (GameState.bonus == 8) {
						GameState.setPoints(GameState.getPoints() - price);
						refreshDiamond();
					}
				}
			}
		} else if (this.focusMode == 1) {
			navigateTo(1);
		}
	}

	/**
	 * The back key goes to screen 3.
	 */
	private void exitShop() {
		navigateTo(3);
	}

	// ///////////////////////////////////////////////////// 基础渲染方法

	private void initSprites() {

		// Layers: background 0, most sprites 1, the gift sprite 10 and both cursors 50, so the
		// cursors draw above everything else.
		this.backgroundSprite = Sprite.create(getBackgroundName());
		this.backgroundSprite.setLayer(0);

		this.hpBar = new HpBar("GUI_HP", "GUI_HP", 5, 9, 90, 10);
		this.hpBar.init(GameState.getEnergy(), GameState.energyCap(), 100, 148);

		propNumDisplay = new NumberSprite("PropNum", "PropNum", 3);
		// Shows the energy cap as a number; pollPurchase updates it when a level-up raises the
		// cap.
		this.propNumDisplay.show(GameState.energyCap(), this.propNumPosition[0],
				this.propNumPosition[1], 9, false);

		this.iconSprites = new Sprite[9];

		refreshIcons();

		if (GameState.isHardwareMode()) {
			this.presentSprite = Sprite.create("Present");
			this.presentSprite.play("Present");
			// Anchoring at half the size makes (189, 254) the sprite's centre.
			this.presentSprite.setAnchor(this.presentSprite.getWidth() >> 1,
					this.presentSprite.getHeight() >> 1);
			this.presentSprite.setPosition(189, 254);

			this.presentSprite.setLayer(10);
		}
	}

	/**
	 * Selection comes first, so the cursors and item displays exist before the coin and point
	 * counters.
	 */
	private void initState() {
		refreshSelection();
		refreshCoin();
		refreshDiamond();
	}

	/**
	 * Recomputes itemOwned and the gray icons from game state: item 0 while energy is at the cap,
	 * item 2 once the cap reaches 600, and items 4, 5, 6, 7 and 8 once settings 3, 4, 7, 8 and 5
	 * are above 0. Items 1 and 3 are never marked.
	 */
	private void refreshIcons() {
		int energy = GameState.getEnergy();
		int eCap = GameState.energyCap();
		if (energy >= eCap) {

			showIcon(0);

			this.itemOwned[0] = 1;
		} else {
			hideIcon(0);

			this.itemOwned[0] = 0;
		}

		if (eCap >= 600) {

			showIcon(2);

			this.itemOwned[2] = 1;
		} else {
			hideIcon(2);

			this.itemOwned[2] = 0;
		}

		if (GameState.getSetting((byte) 3) > 0) {

			showIcon(4);

			this.itemOwned[4] = 1;
		} else {
			hideIcon(4);

			this.itemOwned[4] = 0;
		}

		if (GameState.getSetting((byte) 4) > 0) {

			showIcon(5);

			this.itemOwned[5] = 1;
		} else {
			hideIcon(5);

			this.itemOwned[5] = 0;
		}

		if (GameState.getSetting((byte) 7) > 0) {

			showIcon(6);

			this.itemOwned[6] = 1;
		} else {
			hideIcon(6);

			this.itemOwned[6] = 0;
		}

		if (GameState.getSetting((byte) 8) > 0) {

			showIcon(7);

			this.itemOwned[7] = 1;
		} else {
			hideIcon(7);

			this.itemOwned[7] = 0;
		}

		if (GameState.getSetting((byte) 5) > 0) {

			showIcon(8);

			this.itemOwned[8] = 1;
		} else {
			hideIcon(8);

			this.itemOwned[8] = 0;
		}
	}

	/**
	 * Creates both cursors and the start sprite on first call. The item cursor follows
	 * GameState.bonus, the button cursor keeps a fixed spot, and the start sprite is visible only
	 * while it has focus. Each call also hides the not-enough-points message before refreshing the
	 * intro and displays.
	 */
	final void refreshSelection() {
		if (this.selectSprite == null) {
			this.selectSprite = Sprite.create("Select");
			this.selectSprite.play("Select");
			this.selectSprite.setLayer(50);
		}

		if (this.selectBSprite == null) {
			this.selectBSprite = Sprite.create("SelectB");
			this.selectBSprite.play("SelectB");
			this.selectBSprite.setPosition(getSelectBX(), getSelectBY());
			this.selectBSprite.setLayer(50);
		}

		if (this.focusMode == 0) {
			this.selectBSprite.setVisible(false);
			this.selectSprite.setVisible(true);
			this.selectSprite.setPosition(this.itemPositions[GameState.bonus][0],
					this.itemPositions[GameState.bonus][1]);
		} else {
			this.selectSprite.setVisible(false);
			this.selectBSprite.setVisible(true);
		}

		if (this.startSprite == null) {
			this.startSprite = Sprite.create("Start");
			this.startSprite.setAnimation("Start", 0);

			this.startSprite.setPosition(getStartX(), getStartY());
			this.startSprite.setLayer(1);
		}

		if (this.focusMode == 0) {

			this.startSprite.setVisible(false);
		} else {
			this.startSprite.setVisible(true);
		}

		if (this.noGoldSprite != null) {
			this.noGoldSprite.setVisible(false);
		}

		refreshPropIntro();
		refreshDisplays();
	}

	/**
	 * In mode 3 the counter is never created, so each call leaves coinDisplay null.
	 */
	final void refreshCoin() {
		if (this.coinDisplay == null) {
			if (BackendFacade.mode == 3) {
				this.coinDisplay = null;
			} else {
				this.coinDisplay = new NumberSprite("ScoreNum", "ScoreNum", 5);
				this.coinDisplay.show(GameState.readCoins(), this.coinPosition[0],
						this.coinPosition[1], 14, false);
			}
		} else {
			this.coinDisplay.setNumber(GameState.readCoins());
		}
	}

	/**
	 * Shows GameState.getPoints, creating the counter on first call.
	 */
	private void refreshDiamond() {
		if (this.diamondDisplay == null) {
			this.diamondDisplay = new NumberSprite("ScoreNum", "ScoreNum", 5);
			this.diamondDisplay.show(GameState.getPoints(),
					this.diamondPosition[0], this.diamondPosition[1], 14, false);
		} else {
			this.diamondDisplay.setNumber(GameState.getPoints());
		}
	}

	/**
	 * Intro frames 0 to 8 describe the items and frame 9 describes the start button.
	 */
	private void refreshPropIntro() {
		if (this.focusMode == 0) {

			if (this.propIntroSprite == null) {
				this.propIntroSprite = Sprite.create(propIntroName());
				this.propIntroSprite.setAnimation("PropIntro", 0);

				this.propIntroSprite.setPosition(this.propIntroPosition[0],
						this.propIntroPosition[1]);
				this.propIntroSprite.setLayer(1);
			}
			this.propIntroSprite.setAnimation("PropIntro", GameState.bonus);
		} else {
			if (this.propIntroSprite == null) {
				this.propIntroSprite = Sprite.create(propIntroName());
				this.propIntroSprite.setAnimation("PropIntro", 9);

				this.propIntroSprite.setPosition(this.propIntroPosition[0],
						this.propIntroPosition[1]);
				this.propIntroSprite.setLayer(1);
			}
			this.propIntroSprite.setAnimation("PropIntro", 9);
		}
	}

	@Override
	public void keyPressed(int keyCode) {
		handleKey(keyCode);
	}

	@Override
	public void destroy() {
		releaseResources();
	}

	@Override
	public void keyReleased(int id) {
		// Key releases go to onSlot, which does nothing.
		onSlot(id);
	}

	@Override
	public void update() {
		// Runs the billing and payment-dialog polling on every update.
		pollPurchase();
	}

	/**
	 * In mode 2 with billing flag "0" and billing open, every key is swallowed. Back is ignored
	 * while a dialog shows. Game actions 1, 2, 5 and 6 move up, left, right and down, and 8 buys
	 * through the current mode's purchase path.
	 */
	public void handleKey(int keyCode) {
		if ((BackendFacade.mode == 2)
				&& (AppConfig.getBillingFlag().equals("0"))
				&& (BillingHelper.isOpen())) {

		}

		else if (KeyCodes.isBackKey(keyCode)) {
			if ((PaymentDialog.isShowing()) && (this.paymentDialog != null)) {
				return;
			}
			exitShop();
		} else {
			switch (GameEngine.getGameAction(keyCode)) {
			case 1:
				moveUp();
				break;
			case 2:
				moveLeft();
				break;
			case 5:
				moveRight();
				break;
			case 6:
				moveDown();
				break;
			case 8:
				if (BackendFacade.mode == 3) {
					purchaseWithDialog();
				} else {
					purchaseWithPlatform();
				}
				break;

			}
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

	public void onSlot(int id) {

	}

	/**
	 * Builds nine rectangles centred on itemPositions, e.g. item 0 at (144, 133) gets a corner at
	 * (85, 105) and a size of 118 by 56; the start rectangle uses fixed coordinates.
	 */
	public void createItemAreas() {
		int i = 8;
		this.itemAreas = new javax.microedition.b.a.TouchArea[9];
		while (i >= 0) {
			this.itemAreas[i] = new javax.microedition.b.a.TouchArea(this.itemPositions[i][0]
					- (itemWidth >> 1), this.itemPositions[i][1]
					- (itemHeight >> 1), itemWidth, itemHeight);

			i--;
		}
		this.startArea = new javax.microedition.b.a.TouchArea(205, 448, buttonWidth, buttonHeight);
	}

	/**
	 * Must follow createItemAreas; resumeScreen calls it again after a pause.
	 */
	public void bindItemListeners() {
		int i = 8;
		while (i >= 0) {
			this.itemAreas[i].setTouchListener(this.itemListener, i);
			i--;
		}
		this.startArea.setTouchListener(new StartButtonListener(this));
	}

	/**
	 * Unregisters all touch areas first; in modes 2 and 4 it then hands the platform a text
	 * summary of item counts. Every dialog, display and sprite is released and nulled, and
	 * clearing instance lets getInstance build a new screen.
	 */
	public void releaseResources() {
		javax.microedition.b.TouchRegistry.unregisterAll();

		if ((BackendFacade.mode == 4) || (BackendFacade.mode == 2)) {
			StringBuffer buf = new StringBuffer();
			buf.append("([");
			int i = propNames.length - 1;
			// Each entry is "name":value followed by a comma: current energy for item 0, rank for
			// item 2 and getSetting(propIds[i]) otherwise, all wrapped in "([" and "])".
			while (--i >= 0) {
				if (i == 0) {
					buf.append("\"" + propNames[i] + "\":"
							+ String.valueOf(GameState.getEnergy()) + ",");
				} else if (i == 2) {
					buf.append("\"" + propNames[i] + "\":"
							+ String.valueOf(GameState.getRank()) + ",");
				} else {
					buf.append("\"" + propNames[i] + "\":"
							+ String.valueOf(GameState.getSetting(propIds[i]))
							+ ",");
				}
			}
			buf.append("])");
			BackendFacade.setPlatform(buf.toString());
			Logger.debug("掌世界购买记录SaveProp："+buf.toString());
		}

		if (this.paymentDialog != null) {
			this.paymentDialog.release();
			this.paymentDialog = null;
		}

		if (this.hpBar != null) {
			this.hpBar.release();
			this.hpBar = null;
		}

		if (this.priceDisplay != null) {
			this.priceDisplay.release();
			this.priceDisplay = null;
		}

		if (this.propNumDisplay != null) {
			this.propNumDisplay.release();
			this.propNumDisplay = null;
		}

		if (this.backgroundSprite != null) {
			this.backgroundSprite.release();
			this.backgroundSprite = null;
		}

		if (this.propIntroSprite != null) {
			this.propIntroSprite.release();
			this.propIntroSprite = null;
		}

		if (this.iconSprites != null) {
			int length = this.iconSprites.length;
			for (int i = 0; i < length; i++) {
				if (this.iconSprites[i] != null) {
					this.iconSprites[i].release();
					this.iconSprites[i] = null;
				}
			}
		}

		if (this.selectBSprite != null) {
			this.selectBSprite.release();
			this.selectBSprite = null;
		}

		if (this.selectSprite != null) {
			this.selectSprite.release();
			this.selectSprite = null;
		}

		if (this.startSprite != null) {
			this.startSprite.release();
			this.startSprite = null;
		}

		if (this.numOTSprite != null) {
			this.numOTSprite.release();
			this.numOTSprite = null;
		}

		if (this.danweiSprite != null) {
			this.danweiSprite.release();
			this.danweiSprite = null;
		}

		if (this.noGoldSprite != null) {
			this.noGoldSprite.release();
			this.noGoldSprite = null;
		}

		if (this.coinDisplay != null) {
			this.coinDisplay.release();
			this.coinDisplay = null;
		}

		if (this.diamondDisplay != null) {
			this.diamondDisplay.release();
			this.diamondDisplay = null;
		}

		if (this.animation != null) {
			this.animation.release();
			this.animation = null;
		}

		if (this.scene != null) {
			this.scene.destroy();
			this.scene = null;
		}

		if (this.presentSprite != null) {
			this.presentSprite.release();
			this.presentSprite = null;
		}

		if (this.scoreDisplay != null) {
			this.scoreDisplay.release();
			this.scoreDisplay = null;
		}

		disposeOverlay();

		instance = null;
	}

	/**
	 * Mode 2 watches the BillingHelper confirm and cancel states; mode 3 resumes the engine once
	 * the dialog shows in state 1, then counts purchaseTimer and, on a successful query, grants
	 * the focused item and refreshes the icons and displays.
	 */
	public void pollPurchase() {
		if ((BackendFacade.mode == 2) && (AppConfig.getBillingFlag().equals("0"))) {
			if (payState == 0) {
				BillingHelper.getInstance((byte) 2);
				payState = -1;
			} else if (BillingHelper.isOpen()) {
				// A confirm state of 1 copies BackendFacade.getState into payState; 1 means paid,
				// which closes billing and goes back a screen.
				if (BillingHelper.getInstance((byte) 2)
						.getConfirmState() == 1) {
					payState = BackendFacade.getState();
				}
				if (payState == 1) {
					BillingHelper.getInstance((byte) 2)
							.close();
					payState = -1;

					GameEngine.goBack();
				} else if (BillingHelper
						.getInstance((byte) 2).getCancelState() == 1) {

					BillingHelper.getInstance((byte) 2)
							.close();
				}
			}
		} else if ((BackendFacade.mode == 3) && (this.paymentDialog != null)) {
			// State 1 while showing resumes the engine that purchaseWithDialog paused.
			if ((PaymentDialog.isShowing()) && (this.paymentDialog.getState() == 1)) {
				GameEngine.resume();
			} else if (this.purchaseTimer > 0) {
				// the payment result is queried on the third frame after confirming
				this.purchaseTimer += 1;
				if (this.purchaseTimer == 3) {
					// This local payState hides the static field, so its value stays inside this
					// branch. 3 resumes the engine, 2 grants the focused item, and any other value
					// just resets the timer.
					int payState = this.paymentDialog.handleAction(2);
					if (payState == 3) {

						GameEngine.resume();
					} else if (payState == 2) {

						switch (GameState.bonus) {
						case 0:
							// The HP item adds 100 energy and updates the bar.
							GameState.setEnergy(GameState.getEnergy() + 100);
							this.hpBar.setHp(GameState.getEnergy());
							break;
						case 1:
							// Item 1 adds GameState.slotCount to setting 1.
							GameState.setSetting((byte) 1,
									GameState.getSetting((byte) 1)
											+ GameState.slotCount);
							break;
						case 2:
							// Level-up rescales energy by energyCap() read after setRank, divided
							// by energyCapForRank(newRank - 1), then clamps it to the cap; e.g.
							// energy 100 with values 300 and 200 becomes 150. Multiplying before
							// dividing keeps integer division from truncating the ratio.
							byte newRank = (byte) (GameState.getRank() + 1);
							GameState.setRank(newRank);

							int eCap = GameState.energyCap();
							int eMax = GameState.energyCapForRank(newRank - 1);
							int newEnergy = GameState.getEnergy() * eCap / eMax;
							if (newEnergy > eCap) {
								newEnergy = eCap;
							}
							GameState.setEnergy(newEnergy);
							this.hpBar.setHpAndMax(GameState.getEnergy(),
									GameState.energyCap());
							this.propNumDisplay.setNumber(GameState.energyCap());
							break;
						case 3:
							GameState.setSetting((byte) 2,
									GameState.getSetting((byte) 2) + 1);
							break;
						case 4:
							GameState.setSetting((byte) 3,
									GameState.getSetting((byte) 3) + 1);
							break;
						case 5:
							GameState.setSetting((byte) 4,
									GameState.getSetting((byte) 4) + 1);
							break;

						case 6:
							GameState.setSetting((byte) 7,
									GameState.getSetting((byte) 7) + 1);
							break;
						case 7:
							GameState.setSetting((byte) 8,
									GameState.getSetting((byte) 8) + 1);
							break;

						case 8:
							GameState.setSetting((byte) 5,
									GameState.getSetting((byte) 5) + 1);
						}

						refreshIcons();
						// Item 8 costs points, which come off only after the grant.
						if (GameState.bonus == 8) {
							GameState.setPoints(GameState.getPoints()
									- getPrice(GameState.bonus));
							refreshDiamond();
						}
						refreshDisplays();
					}
					this.purchaseTimer = 0;
				}
			}
		}
	}

	public void pauseScreen() {
		// Touch areas stay unregistered while the screen is paused.
		unbindItemListeners();
	}

	public void resumeScreen() {
		// A flag of 1 makes resume read the coin count again before clearing the flag.
		if (this.refreshFlag == 1) {

			refreshCoin();
			this.refreshFlag = 0;
		}

		javax.microedition.b.TouchRegistry.unregisterAll();
		// Listeners are bound again because pauseScreen passed every item object and the button to
		// TouchRegistry.unregister.
		bindItemListeners();
	}
}

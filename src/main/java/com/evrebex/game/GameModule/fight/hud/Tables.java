package com.evrebex.game.GameModule.fight.hud;

/**
 * Stage data, one row per stage row of the level map (gameStg1 .. gameStg9).
 */
public class Tables {
	/**
	 * Per row: {enemies in the row's first cell (one more every second column), enemy hit points,
	 * the score the row's cells must sum to (medal 10), enemy speed in tenths of a pixel per frame,
	 * energy a hit on the player costs, points a kill scores}. The last cell of each row adds a boss
	 * with ten times the hit points that scores ten times the points.
	 */
	public static final int[][] table = new int[][] {
		{5, 1, 1100, 12, 40, 10},
		{6, 1, 1400, 13, 45, 10},
		{6, 2, 1600, 14, 50, 12},
		{7, 2, 2300, 14, 50, 12},
		{7, 2, 2500, 15, 55, 14},
		{8, 3, 2100, 16, 60, 14},
		{8, 3, 3000, 17, 60, 16},
		{9, 3, 2700, 18, 65, 16},
		{9, 4, 3600, 20, 70, 18}
	};
}

package com.evrebex.game.GameModule.fight.board;

import android.view.MotionEvent;

import com.evrebex.game.GameModule.GameState;
import com.evrebex.game.GameModule.fight.FightScene;
import com.evrebex.game.GameModule.fight.effect.EffectLayer;
import com.evrebex.game.GameModule.fight.hud.Hud;
import com.evrebex.game.GameModule.fight.hud.Tables;
import com.evrebex.sf.ui.Sprite;

import java.util.Vector;

import javax.microedition.b.a.TouchArea;
import javax.microedition.b.TouchRegistry;

/**
 * The battlefield of the stage script loaded by FightScene: a grid of COLS x ROWS cells. Enemies
 * come down from the top row; the player walks the bottom row and shoots up at them. A kill calls
 * FightScene.onEnemyKilled, a shot onShotFired, each strike of an enemy that reached the row
 * above the player's takeDamage, and a wave with every enemy killed endRound(1). A tap on a cell
 * fires at it (FightScene.sendTouch).
 */
public class Board implements javax.microedition.b.a.TouchListener {
	public static final int COLS = 8;
	public static final int ROWS = 6;
	public static final int CELL_W = 70;
	public static final int CELL_H = 60;
	public static final int LEFT = 40;
	public static final int TOP = 60;
	/** Frame length of the engine's loop in ms (MyMidlet sets it with GameEngine.setInterval(45)). */
	public static final int FRAME_MS = 45;
	private static final int KEY_FIRE = 1;
	private static final int KEY_SKILL = 6;
	private static final int LAYER = 100;
	private static final int PLAYER_Y = TOP + (ROWS - 1) * CELL_H + CELL_H / 2;
	private static final int LINE_Y = PLAYER_Y - CELL_H;
	private static final int SPAWN_INTERVAL = 30;
	private static final int ATTACK_INTERVAL = 40;

	private static Board instance;

	// 0 made, 1 initialised, 2 running, 6 stopped.
	private int state;
	private Sprite player;
	private int playerX;
	private int moveDir;
	private boolean firing;
	private int cooldown;
	private int hitTimer;
	private Vector enemies = new Vector();
	private Vector bullets = new Vector();
	private TouchArea[] cells;
	private int toSpawn;
	private int spawnTimer;
	private boolean bossPending;
	private int frozen;
	private int offsetY;
	private int seed;
	private int row;
	private int column;

	private static class Enemy {
		Sprite sprite;
		int x;
		int y10;
		int hp;
		int hurt;
		int attack;
		boolean boss;
	}

	private static class Bullet {
		Sprite sprite;
		int x10;
		int y10;
		int dx10;
		int dy10;
		boolean pierce;
	}

	private Board() {
		super();
	}

	public static Board create() {
		instance = new Board();
		return instance;
	}

	/**
	 * The board FightScene made last; the prop effects of TrapManager act on it.
	 */
	public static Board getInstance() {
		return instance;
	}

	/**
	 * Sets up the wave of the current cell: Tables.table[row][0] enemies plus one every second
	 * column, and a boss in the row's last cell.
	 */
	public void init() {
		this.clearField();
		this.row = GameState.getCurrentRow();
		this.column = GameState.getCurrentColumn();
		int[] data = Tables.table[this.row];
		this.toSpawn = data[0] + this.column / 2;
		this.bossPending = this.column == GameState.columnsForCurrentRow() - 1;
		this.spawnTimer = 0;
		this.frozen = 0;
		this.seed = this.row * 16 + this.column + 1;
		this.moveDir = 0;
		this.firing = false;
		this.cooldown = 0;
		this.hitTimer = 0;
		this.playerX = LEFT + (COLS / 2) * CELL_W + CELL_W / 2;

		if(this.player == null) {
			this.player = Sprite.create("Player");
			this.player.setAnchor(25, 25);
			this.player.setLayer(LAYER + 2);
		}
		this.player.setAnimation("stand", 0);
		this.player.setPosition(this.playerX, PLAYER_Y + this.offsetY);
		this.player.setVisible(true);

		if(this.cells == null) {
			this.cells = new TouchArea[COLS * ROWS];
			for(int i = 0; i < this.cells.length; ++i) {
				this.cells[i] = new TouchArea(LEFT + (i % COLS) * CELL_W, TOP + (i / COLS) * CELL_H, CELL_W, CELL_H);
			}
		}

		this.state = 1;
		FightScene.getInstance().resetHudScore();
	}

	/** Starts the wave; the field takes taps while it runs. */
	public void start() {
		this.state = 2;
		for(int i = 0; i < this.cells.length; ++i) {
			this.cells[i].setTouchListener(this, i);
		}
		// The first fight ever opens the controls bubble (item 0), holding the board until closed.
		if(GameState.getItemFlag((byte)0) == 0) {
			FightScene.getInstance().showTip((byte)0, this.playerX, PLAYER_Y - 60);
		}
	}

	public void stop() {
		if(this.state == 2) {
			this.unregisterCells();
		}
		this.state = 6;
		this.moveDir = 0;
		this.firing = false;
		this.clearBullets();
	}

	public int getState() {
		return this.state;
	}

	/** The player's column. */
	public int getPlayerColumn() {
		return Math.max(0, Math.min(COLS - 1, (this.playerX - LEFT) / CELL_W));
	}

	/** The player's row, always the bottom one. */
	public int getPlayerRow() {
		return ROWS - 1;
	}

	/** Starts walking left (LEFT key, left pad). */
	public void walkLeft() {
		this.moveDir = -1;
	}

	/** Starts walking right (RIGHT key, right pad). */
	public void walkRight() {
		this.moveDir = 1;
	}

	/** A LEFT or RIGHT key went up: stop walking. */
	public void releaseKey() {
		this.moveDir = 0;
	}

	/** A pad was let go: drop every held control. */
	public void releaseControls() {
		this.moveDir = 0;
		this.firing = false;
	}

	/** A control pressed while playing: KEY_FIRE holds fire, KEY_SKILL fires the skill beam. */
	public void sendKey(byte key) {
		if(key == KEY_FIRE) {
			this.firing = true;
		}
		else if(key == KEY_SKILL) {
			this.killColumn(this.getPlayerColumn());
		}
	}

	/** A control let go; reaches the board in every state. */
	public void handleKey(byte key) {
		if(key == KEY_FIRE) {
			this.firing = false;
		}
	}

	/** A tap on the field fires one shot at (x, y). */
	public void sendTouch(int x, int y) {
		if(this.state == 2 && this.cooldown == 0) {
			this.fire(x, y);
		}
	}

	/** Called after a hit on the player: the hit costs a kill's points and may warn of low energy. */
	public void onPlayerHit() {
		int points = Hud.getInstance().getValue() - Tables.table[this.row][5];
		FightScene.getInstance().setScoreValue(points < 0 ? 0 : points);
		if(GameState.getEnergy() > 0 && GameState.getEnergy() * 4 <= GameState.energyCap()) {
			FightScene.getInstance().showTip((byte)6, this.playerX, PLAYER_Y - 60);
		}
	}

	public void shake(int dx, int dy) {
		this.offsetY += dy;
		if(this.player != null) {
			this.player.move(dx, dy);
		}
		for(int i = 0; i < this.enemies.size(); ++i) {
			((Enemy)this.enemies.elementAt(i)).sprite.move(dx, dy);
		}
		for(int i = 0; i < this.bullets.size(); ++i) {
			((Bullet)this.bullets.elementAt(i)).sprite.move(dx, dy);
		}
	}

	public void update() {
		if(this.hitTimer > 0 && --this.hitTimer == 0 && this.player != null) {
			this.player.setAnimation("stand", 0);
		}

		if(this.state != 2) {
			return;
		}

		this.movePlayer();
		if(this.cooldown > 0) {
			--this.cooldown;
		}
		if(this.firing && this.cooldown == 0) {
			this.fire(this.playerX, TOP);
		}
		this.spawn();
		this.moveBullets();
		this.moveEnemies();

		if(this.state == 2 && this.toSpawn == 0 && !this.bossPending && this.enemies.size() == 0) {
			this.stop();
			FightScene.getInstance().setBonus(GameState.getEnergy() / 10);
			FightScene.getInstance().endRound(1);
		}
	}

	/** Confusion: enemies stand still for the given number of frames. */
	public boolean freeze(int frames) {
		if(this.frozen > 0) {
			return false;
		}
		this.frozen = frames;
		return true;
	}

	/** Kills every enemy in a column; returns how many died. */
	public int killColumn(int col) {
		int count = 0;
		for(int i = this.enemies.size() - 1; i >= 0; --i) {
			Enemy enemy = (Enemy)this.enemies.elementAt(i);
			if(columnOf(enemy.x) == col) {
				this.kill(enemy);
				++count;
			}
		}
		return count;
	}

	/** Deals one hit to the lowest enemy of a column; false when the column is empty. */
	public boolean hitLowest(int col) {
		Enemy lowest = null;
		for(int i = 0; i < this.enemies.size(); ++i) {
			Enemy enemy = (Enemy)this.enemies.elementAt(i);
			if(columnOf(enemy.x) == col && (lowest == null || enemy.y10 > lowest.y10)) {
				lowest = enemy;
			}
		}
		if(lowest == null) {
			return false;
		}
		this.damage(lowest, 1);
		return true;
	}

	/** Where a cell's centre lies on the canvas. */
	public static int cellX(int col) {
		return LEFT + col * CELL_W + CELL_W / 2;
	}

	public static int cellY(int row) {
		return TOP + row * CELL_H + CELL_H / 2;
	}

	public void release() {
		this.clearField();
		if(this.state == 2) {
			this.unregisterCells();
		}
		this.cells = null;
		if(this.player != null) {
			this.player.release();
			this.player = null;
		}
		if(instance == this) {
			instance = null;
		}
	}

	private void unregisterCells() {
		for(int i = 0; i < this.cells.length; ++i) {
			TouchRegistry.unregister(this.cells[i]);
		}
	}

	private static int columnOf(int x) {
		return Math.max(0, Math.min(COLS - 1, (x - LEFT) / CELL_W));
	}

	private int random(int n) {
		this.seed = (this.seed * 1103515245 + 12345) & 0x7fffffff;
		return (this.seed >> 8) % n;
	}

	private void movePlayer() {
		if(this.moveDir == 0) {
			return;
		}
		// Each level of the speed prop (setting 5) adds 2 px a frame.
		int speed = 8 + 2 * Math.min(4, GameState.getSetting((byte)5));
		int x = this.playerX + this.moveDir * speed;
		x = Math.max(LEFT + CELL_W / 2, Math.min(LEFT + COLS * CELL_W - CELL_W / 2, x));
		this.player.move(x - this.playerX, 0);
		this.playerX = x;
		if(this.hitTimer == 0) {
			this.player.setAnimation("move", (this.playerX / 16) & 1);
		}
	}

	/**
	 * One shot from the player towards (x, y). The gun waits GameState.priceFor(weapon) ms
	 * between shots: weapon 3 with the rail gun (setting 3), whose shots pass through, else 0.
	 */
	private void fire(int x, int y) {
		byte weapon = (byte)(GameState.getSetting((byte)3) > 0 ? 3 : 0);
		this.cooldown = (int)Math.max(1, GameState.priceFor(weapon) / FRAME_MS);
		Bullet bullet = new Bullet();
		bullet.x10 = this.playerX * 10;
		bullet.y10 = (PLAYER_Y - 30) * 10;
		int dx = x - this.playerX;
		int dy = Math.min(-1, y - (PLAYER_Y - 30));
		int len = (int)Math.sqrt(dx * dx + dy * dy);
		bullet.dx10 = dx * 200 / len;
		bullet.dy10 = dy * 200 / len;
		bullet.pierce = weapon == 3;
		bullet.sprite = Sprite.create("Bullet");
		bullet.sprite.setAnimation(bullet.pierce ? "rail" : "shot", 0);
		bullet.sprite.setAnchor(4, 8);
		bullet.sprite.setLayer(LAYER + 1);
		bullet.sprite.setPosition(this.playerX, PLAYER_Y - 30 + this.offsetY);
		bullet.sprite.setVisible(true);
		this.bullets.addElement(bullet);
		FightScene.getInstance().onShotFired();
	}

	private void spawn() {
		if(this.toSpawn == 0 && !this.bossPending) {
			return;
		}
		if(--this.spawnTimer > 0) {
			return;
		}
		this.spawnTimer = SPAWN_INTERVAL;
		Enemy enemy = new Enemy();
		enemy.boss = this.toSpawn == 0;
		if(enemy.boss) {
			this.bossPending = false;
		}
		else {
			--this.toSpawn;
		}
		int col = this.random(COLS);
		enemy.x = cellX(col);
		enemy.y10 = TOP * 10;
		enemy.hp = Tables.table[this.row][1] * (enemy.boss ? 10 : 1);
		enemy.sprite = Sprite.create(enemy.boss ? "Boss" : "Enemy");
		enemy.sprite.setAnimation("walk", 0);
		if(enemy.boss) {
			enemy.sprite.setAnchor(45, 35);
		}
		else {
			enemy.sprite.setAnchor(22, 22);
		}
		enemy.sprite.setLayer(LAYER);
		enemy.sprite.setPosition(enemy.x, TOP + this.offsetY);
		enemy.sprite.setVisible(true);
		this.enemies.addElement(enemy);
	}

	private void moveBullets() {
		for(int i = this.bullets.size() - 1; i >= 0; --i) {
			Bullet bullet = (Bullet)this.bullets.elementAt(i);
			bullet.x10 += bullet.dx10;
			bullet.y10 += bullet.dy10;
			bullet.sprite.setPosition(bullet.x10 / 10, bullet.y10 / 10 + this.offsetY);
			boolean spent = bullet.y10 < TOP * 10 - 200 || bullet.x10 < 0 || bullet.x10 > 6400;
			for(int j = this.enemies.size() - 1; j >= 0 && !spent; --j) {
				Enemy enemy = (Enemy)this.enemies.elementAt(j);
				int half = enemy.boss ? 40 : 22;
				if(Math.abs(bullet.x10 / 10 - enemy.x) <= half && Math.abs(bullet.y10 - enemy.y10) <= half * 10) {
					this.damage(enemy, 1);
					spent = !bullet.pierce;
				}
			}
			if(spent) {
				bullet.sprite.release();
				this.bullets.removeElementAt(i);
			}
		}
	}

	private void moveEnemies() {
		if(this.frozen > 0) {
			--this.frozen;
		}
		for(int i = this.enemies.size() - 1; i >= 0; --i) {
			Enemy enemy = (Enemy)this.enemies.elementAt(i);
			if(enemy.hurt > 0 && --enemy.hurt == 0) {
				enemy.sprite.setAnimation("walk", 0);
			}
			if(this.frozen > 0) {
				continue;
			}
			int y = enemy.y10 / 10;
			enemy.y10 = Math.min(LINE_Y * 10, enemy.y10 + Tables.table[this.row][3] * (enemy.boss ? 1 : 2) / 2);
			enemy.sprite.move(0, enemy.y10 / 10 - y);
			if(enemy.hurt == 0) {
				enemy.sprite.setAnimation("walk", (enemy.y10 / 200) & 1);
			}
			// At the row above the player's the enemy stops and strikes his line, at once and then
			// every ATTACK_INTERVAL frames, until it is shot.
			if(enemy.y10 >= LINE_Y * 10 && --enemy.attack <= 0) {
				enemy.attack = ATTACK_INTERVAL;
				EffectLayer.play("spark", enemy.x, PLAYER_Y + this.offsetY);
				this.player.setAnimation("hit", 0);
				this.hitTimer = 8;
				FightScene.getInstance().takeDamage(Tables.table[this.row][4] * (enemy.boss ? 3 : 1));
				if(this.state != 2) {
					return;
				}
			}
		}
	}

	private void damage(Enemy enemy, int amount) {
		enemy.hp -= amount;
		if(enemy.hp <= 0) {
			this.kill(enemy);
		}
		else {
			enemy.hurt = 4;
			enemy.sprite.setAnimation("hurt", 0);
			FightScene.getInstance().addScore(1);
		}
	}

	private void kill(Enemy enemy) {
		this.remove(enemy);
		int y = enemy.y10 / 10 + this.offsetY;
		EffectLayer.play("boom", enemy.x, y);
		int points = Tables.table[this.row][5] * (enemy.boss ? 10 : 1);
		int level = enemy.boss ? 5 : 1 + this.column / 4;
		FightScene.getInstance().onEnemyKilled(points, level, columnOf(enemy.x), enemy.x, y, 1);
	}

	private void remove(Enemy enemy) {
		enemy.sprite.release();
		this.enemies.removeElement(enemy);
	}

	private void clearField() {
		for(int i = 0; i < this.enemies.size(); ++i) {
			((Enemy)this.enemies.elementAt(i)).sprite.release();
		}
		this.enemies.removeAllElements();
		this.clearBullets();
	}

	private void clearBullets() {
		for(int i = 0; i < this.bullets.size(); ++i) {
			((Bullet)this.bullets.elementAt(i)).sprite.release();
		}
		this.bullets.removeAllElements();
	}

	// Field cells: a press fires at the cell's centre.
	public void onPress(MotionEvent event, int index) {
		FightScene.getInstance().sendTouch(cellX(index % COLS), cellY(index / COLS));
	}

	public void onClick(MotionEvent event, int index) {
	}

	public void onDrag(MotionEvent event, int index) {
	}

	public void onReleaseOutside(MotionEvent event, int index) {
	}
}

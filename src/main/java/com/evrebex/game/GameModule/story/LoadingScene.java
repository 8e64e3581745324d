/*
 * Shows a story screen for the level given by GameState.getCurrentRow(): it picks a matching title
 * and story text, stacks three background strips, and animates a character sprite. On each
 * update() the character cycles through its frames while the story text goes through a three-phase
 * pause, scroll and pause sequence, then the screen switches to screen 1. Game action 8, or the
 * start touch area bound to a StartListener, can leave earlier. One shared instance lives in a
 * static field, and releaseResources clears it. pause and restart remove and re-add touch
 * listeners through TouchRegistry.
 */
package com.evrebex.game.GameModule.story;

import com.evrebex.game.GameModule.GameState;
import com.evrebex.sf.engine.GameEngine;
import com.evrebex.sf.screen.Screen;
import com.evrebex.sf.ui.Sprite;
import com.evrebex.sf.ui.KeyCodes;
import com.evrebex.sf.ui.TextBox;
import com.evrebex.sf.ui.TextLabel;

import java.io.IOException;

import javax.microedition.b.a.TouchArea;
import javax.microedition.b.TouchRegistry;
import javax.microedition.ui.Font;
import javax.microedition.ui.Image;
import javax.microedition.midlet.MidletActivity;

/**
 * 故事背景场景类
 */
public class LoadingScene implements Screen {
	// 标题文本对象
	private TextLabel titleText;
	// 背景精灵1
	private Sprite bgSprite1;
	// 背景精灵2
	private Sprite bgSprite2;
	// 背景精灵3
	private Sprite bgSprite3;
	// 角色精灵
	private Sprite characterSprite;
	// 开始按钮
	private TouchArea startButton;
	// 故事文本对象
	private TextBox storyText;
	// 帧控制，用于动画效果
	private int frameCounter;
	// 当前帧序列索引
	private int frameIndex;
	// 角色帧切换计数
	private int subTick;
	// 单例实例
	private static LoadingScene instance = null;

	// 角色动画帧序列
	private int[] frameOrder = {0, 1, 0, 2};
	
	// 各关卡的故事文本
	private final String storyPart1 = "    1937年，轰轰炮声，打破了卢沟桥两岸的沉寂，蓄谋已久的日军，悍然发动了旨在灭亡、" + "掠夺中国的全面侵华战争。嵩山佛光峪地区，由于其战略和宝藏的重要位置，成为了两军相争夺取的目标。" + "这种形势下，我豫西抗日联队渡黄河，跨陇海，过洛河、伊河，并快速的在嵩山佛光峪地区建立革命根据地。" + "得知我军已经在佛光峪地区建立根据地的消息后，日军司令部派出以“梅协”为首的皇协军联队和日伪军联合大队进军佛光峪，" + "并扬言一定要夺取佛光峪，取得宝藏。轰轰隆隆…大批的皇协军联队气势冲冲的朝口孜村开来。";
	/**
	 * Parts are numbered from 1 but rows from 0, so storyPart2 belongs to row 1; getStoryText maps
	 * each row to the part one number above it.
	 */
	private final String storyPart2 = "    在占领东寨后，以“梅协”为首的联队和日伪结合，直扑我百草岭驻地，由于百草岭可直通石壁滩，如果石壁滩失守，我佛光峪驻地危在旦夕。" + "组织上调回阿虎，组织队伍并快速的占领百草岭阵地，修建工事，以阻击日军联队的攻击。同时也召集周围驻地民兵快速的向百草岭靠拢，以支援百草岭阻击战……";
	private final String storyPart3 = "    在皇协军猛烈攻击下，敌军打开了进入口孜村的入口，日军大举的进军口孜村，到处进行烧杀抢夺，逮捕大批的村民，并直接将日军前沿指挥中心安置在口孜村。" + "我抗日支队一边组织通过村内地道快速的把百姓撤离至山里，一边在组织队伍进行阻击。在口孜大院内，阿虎和队友们早已将地雷掩埋在大院各个角落，" + "同时奋勇的阻击敌军一波又一波的进攻……";
	private final String storyPart4 = "    口孜村战役的失败，让我军军情完全暴露。敌军从分兵二路，分别进军我铁索桥和西寨驻地。" + "以小野为首的皇协军对铁索桥驻地展开了猛烈的攻击，烧、杀、抢、掠，并不时采取猛烈的火力攻击，我军陷入了极为被动的局面。";
	private final String storyPart5 = "    敌军虽然占领了铁索桥驻地，但它们也遭受了沉重的打击。见我军已经撤退，以为我军实力大减，于是派遣以“小林”君为首的先遣队迅速追击，朝西寨涌来。" + "西寨是进入口孜村的唯一通道，东西两侧均为坚固的城防结构，易守难攻，寨内直通进村的各个要道。 “小林”君到达寨口后，派出日伪汉奸队长寨下劝降。" + "但没过多久，汉奸队长就被我守卫击毙，气得“小林”君呱呱直叫。于是敌军向我西寨发动了一波又一波的猛烈攻击……";
	private final String storyPart6 = "    敌人在西寨攻坚战的受挫，士气遭受了沉重的打击。狡猾的“梅协”，自知继续正面进攻会让损失更加惨重，于是在一个夜深风高的晚上，他带领一支联队，静悄悄的绕到口子村东南山脚，并将部队全部改装成我军模样。" + "第二天，“梅协”带队，并请了一个放牛娃做向导，来到东南山脚一个叫“九龙角”的地方，希望通过九龙角山路绕过西寨，但由于地形不熟，敌军的伪装很快便被我民兵识别。顿时，炮火轰鸣，九龙角山脚阻击战打响了。由于敌军的突然袭击，火力威猛，很快就攻破了我军防线，朝二道湾开进了……";
	private final String storyPart7 = "    九龙角失守后，组织决定，联合周围的民兵队伍，在二道湾的地方对敌人打个阻击战，然后进入到山里展开游击战，在运动中消灭敌人。二道湾地势险要，大片竹林深渊，自古就有一夫当关万夫莫开的称号，在百草岭战役后，“梅协”的尸首也被掩埋在二道湾山谷的竹林里。" + "皇协联队由山本家族武士领前站，火炮押后，浩浩荡荡的进入二道湾山谷。看到“梅协”的墓碑，山本异常的愤怒，直挥手中的武士腰刀，誓言一定要为“梅协”报仇雪恨！";
	private final String storyPart8 = "    虽有险要的二道湾地势，但两军力量对比实在太悬殊，很快二道湾被敌军占领，得意的鬼子，马不停蹄地继续朝石壁滩进发，这次他们总结了前几次的经验教训，把皇协军联队、日伪军和日警备队划分为二支队伍，由小野指挥皇协军联队进攻石壁滩，以吸引我军主力，掩护山本进军佛光峪。卑鄙的小野，把口孜村里抓到的百姓拉到战场最前沿，并释放毒气弹攻击我军驻地。石壁滩阵地危在旦夕，就在最后的危急时刻，石壁滩的周围号角吹起，我军救援大部队赶到，顿时整个石壁滩陷入混战中……";
	private final String storyPart9 = "    在敌军进攻口孜村时，其实组织上就已经识破了鬼子进军佛光峪的目的，在鬼子攻打石壁滩时，就把佛光峪的宝物和百姓早早做了转移，留下极少部分的兵力守卫驻地，把大批的部队在石壁滩周围做了埋伏，至于山本能轻易的穿越石壁滩，也是故意放其进入佛光峪，分批彻底全歼的谋略。愚蠢的山本，自以为到了佛光峪，占据了我军驻地，没想到，等他的是双面更加猛烈的炮火夹击……";

	/**
	 * 构造方法，初始化故事场景
	 */
	public LoadingScene() {
		// 初始化标题文本对象
		titleText = new TextLabel(getTitle(), Font.getFont(0, 0, 16), 0xFFFFFF);
		titleText.setPosition(320, 90, 33);
		titleText.setWidth(200);
		// 初始化故事文本对象
		storyText = new TextBox(getStoryText(), Font.getFont(0, 0, 0), 0xFFFFFF, 120, 360, 400, 640, 2);
		storyText.setWrap(true);
		storyText.setLineSpacing(10);
		// All four sprites load inside one try, so if one image fails, that sprite and every
		// sprite after it stay null; releaseResources null-checks each of them.
		try {
			// 初始化背景精灵1
			bgSprite1 = new Sprite(Image.createImage("/loading/BG_Loading01.png"), 640, 160);
			// The three strips stack with no gaps: y 0 to 160, 160 to 360 and 360 to 530, using
			// frame heights 160, 200 and 170.
			bgSprite1.setPosition(0, 0);
			bgSprite1.setLayer(100);
			// 初始化背景精灵2
			bgSprite2 = new Sprite(Image.createImage("/loading/BG_Loading02.png"), 640, 200);
			bgSprite2.setPosition(0, 160);
			// The middle strip is the only sprite on layer 0; the other strips and the character
			// use layer 100.
			bgSprite2.setLayer(0);
			// 初始化背景精灵3
			bgSprite3 = new Sprite(Image.createImage("/loading/BG_Loading03.png"), 640, 170);
			bgSprite3.setPosition(0, 360);
			bgSprite3.setLayer(100);
			// 初始化角色精灵
			characterSprite = new Sprite(Image.createImage("/loading/BG_Loading_chra.png"), 68, 72);
			// Frame 0 matches frameOrder[0], so the first frame shown agrees with the start of the
			// cycle in updateFrame.
			characterSprite.setFrame(0);
			characterSprite.setPosition(240, 390);
			characterSprite.setLayer(100);
			
		} catch (IOException e) {
			// 图片加载失败时打印堆栈
			e.printStackTrace();
		}
		// 初始化动画阶段
		phase = 0;
		// createButton must run before bindButtonListener, because binding dereferences
		// startButton.
		createButton();
		bindButtonListener();
	}

	/**
	 * 获取单例实例，若不存在则创建新实例
	 *
	 * @return LoadingScene 单例实例
	 */
	public static LoadingScene getInstance() {
		// Because releaseResources sets instance back to null, the next call builds a fresh scene
		// whose title and text follow the row current at that time.
		if (instance == null) {
			instance = new LoadingScene();
		}
		return instance;
	}

	/**
	 * 进入下一场景
	 */
	final void goToNextScene() {
		// 切换到场景1
		GameEngine.switchScreen(1);
	}

	/**
	 * 根据游戏状态获取对应的故事文本
	 *
	 * @return 故事文本内容
	 */
	private String getStoryText() {
		switch (GameState.getCurrentRow()) {
			case 0 : // 关卡0
				return storyPart1;
			case 1 : // 关卡1
				return storyPart2;
			case 2 : // 关卡2
				return storyPart3;
			case 3 : // 关卡3
				return storyPart4;
			case 4 : // 关卡4
				return storyPart5;
			case 5 : // 关卡5
				return storyPart6;
			case 6 : // 关卡6
				return storyPart7;
			case 7 : // 关卡7
				return storyPart8;
			case 8 : // 关卡8
				return storyPart9;
			default :
				// Any row outside 0 to 8 falls back to the first part.
				return storyPart1;
		}
	}

	/**
	 * 根据游戏状态生成对应的标题文本
	 *
	 * @return 标题文本内容
	 */
	private String getTitle() {
		// 声明标题变量
		String title;
		// 获取当前关卡编号
		byte curRow = GameState.getCurrentRow();
		// 根据关卡编号设置对应的标题文本
		if (curRow == 0) {
			// Titles follow the same row numbering as getStoryText, and rows outside 0 to 8 also
			// fall back to the row 0 title.
			title = "东寨守卫战";
		} else if (curRow == 1) {
			title = "百草岭阻击战";
		} else if (curRow == 2) {
			title = "口孜大院守卫战";
		} else if (curRow == 3) {
			title = "铁索桥狙击战";
		} else if (curRow == 4) {
			title = "西寨守卫战";
		} else if (curRow == 5) {
			title = "九龙角阻击战";
		} else if (curRow == 6) {
			title = "二道湾阻击战";
		} else if (curRow == 7) {
			title = "石壁滩反击战 ";
		} else if (curRow == 8) {
			title = "佛光峪驻地";
		} else {
			title = "东寨守卫战";
		}
		return title;
	}

	@Override
	public void keyPressed(int keyCode) {
		// 处理键码
		handleKey(keyCode);
	}

	/**
	 * The engine's destroy call releases every object this scene holds and drops the singleton.
	 */
	@Override
	public void destroy() {
		// 释放资源
		releaseResources();
	}

	@Override
	public void keyReleased(int keyCode) {
		// 处理键码
		onKeyRelease(keyCode);
	}

	@Override
	public void update() {
		// 更新动画帧
		updateFrame();
	}

	/**
	 * 处理按键输入
	 *
	 * @param code 键码
	 */
	public void handleKey(int code) {
		if (!KeyCodes.isFiltered(code)) {
			// Only game action 8 leaves the screen early; any key that KeyCodes.isFiltered reports
			// is ignored before it is mapped to an action.
			switch (GameEngine.getGameAction(code)) {
				case 8 :
					goToNextScene();
					break;
				default :
					break;
			}
		}
	}

	@Override
	public void onPause() {
		// 暂停游戏场景
		pause();
	}

	/**
	 * Key releases are ignored on this screen.
	 */
	public void onKeyRelease(int keyCode) {

	}

	@Override
	public void onResume() {
		// 恢复游戏场景
		restart();
	}

	public void createButton() {
		// 创建开始按钮
		startButton = new TouchArea(302, 415, 98, 50);
	}

	public void bindButtonListener() {
		// 绑定开始按钮的事件监听器
		startButton.setTouchListener(new StartListener(this));
	}

	/**
	 * 释放游戏相关的所有资源
	 */
	public void releaseResources() {
		// 清理所有监听器
		TouchRegistry.unregisterAll();
		// 置空单例
		instance = null;
		// 清理标题文本对象
		if (titleText != null) {
			titleText.release();
			titleText = null;
		}
		// 清理故事文本对象
		if (storyText != null) {
			storyText.release();
			storyText = null;
		}
		// 清理背景精灵1
		if (bgSprite1 != null) {
			bgSprite1.release();
			bgSprite1 = null;
		}
		// 清理背景精灵2
		if (bgSprite2 != null) {
			bgSprite2.release();
			bgSprite2 = null;
		}
		// 清理背景精灵3
		if (bgSprite3 != null) {
			bgSprite3.release();
			bgSprite3 = null;
		}
		// 清理角色精灵
		if (characterSprite != null) {
			characterSprite.release();
			characterSprite = null;
		}
	}

	/**
	 * 动画阶段标识：0-停留，1-逐渐往上移动，2-停留后跳转场景
	 */
	private int phase = 0;
	
	// 按帧序列循环播放角色动画，并推动故事文本滚动
	public void updateFrame() {
		// subTick reaches 2 on every second update, so each character frame shows for two updates
		// and the four-entry order 0, 1, 0, 2 repeats every eight updates.
		subTick++;

		if(subTick == 2) {
			frameIndex++;

			if(frameIndex >= frameOrder.length) {
				frameIndex = 0;
			}

			subTick = 0;

			characterSprite.setFrame(frameOrder[frameIndex]);
		}
		
		// 阶段一：短暂停留
		if (phase == 0) {
			frameCounter++;
			// Phase 0 lasts five updates before scrolling begins.
			if (frameCounter == 5) {
				phase = 1;
				frameCounter = 0;
			}
		}
		// 阶段二：逐渐往上移动
		else if (phase == 1) {
			frameCounter++;
			// 每2帧移动2像素
			if (frameCounter == 2) {
				// Each move only happens once frameCounter reaches 2. For example, with a
				// screen-to-canvas ratio of 1 the limit is 140, so a box at Y 360 must fall below
				// Y -500, which takes 431 moves or 862 updates.
				frameCounter = 0;
				// 移动故事文本
				if (storyText != null) {
					// 向上移动，Y坐标减2
					storyText.move(0, -2);
					// 当文本滚动到指定位置后，进入下一阶段
					if (storyText.getY() + 640 < ((float)MidletActivity.getScreenHeight()/MidletActivity.getCanvasHeight()) * 140) {
						// Scrolling ends once the text's Y plus 640 drops below 140 times the
						// ratio MidletActivity.getScreenHeight()/getCanvasHeight(). The float cast
						// keeps that ratio from being cut to a whole number by integer division.
						phase = 2;
					}
				}
			}
		}
		// 阶段三：停留后跳转
		else if (phase == 2) {
			frameCounter++;
			// After five more updates the screen switches to screen 1. frameCounter is reset here,
			// so if updates keep arriving the switch repeats every five updates.
			if (frameCounter == 5) {
				frameCounter = 0;
				// 跳转到下一场景
				GameEngine.switchScreen(1);
			}
		}
	}

	/**
	 * Dropping all listeners keeps the start area from firing while the scene is paused.
	 */
	public void pause() {
		// 暂停时清理监听器
		TouchRegistry.unregisterAll();
	}

	public void restart() {
		// 重新绑定监听器
		TouchRegistry.unregisterAll();
		bindButtonListener();
	}
}

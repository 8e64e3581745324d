/*
 * Shows a ranking table that is loaded on a background thread. The constructor builds the
 * background, a loading animation and three labels, then starts the worker. Only when
 * BackendFacade.mode is 3 and ScreenFactory.pendingScreen is 1 does it also build a two-state
 * button and a notice dialog. run() fetches the list and sets the volatile loadState. update()
 * polls that state on the game loop: it hides the loading animation and, once data is in, fills
 * the rows and labels before moving to a blinking state. Keys move or press the button, or go to
 * scene 2; while the notice dialog shows, it receives keys and updates instead. destroy() releases
 * everything and clears the single instance.
 */
package com.evrebex.game.GameModule.ranking;

import com.evrebex.game.GameModule.Manager.ScreenFactory;
import com.evrebex.game.GameModule.fight.view.HintView;
import com.evrebex.game.GameModule.notice.NoticeScreen;
import com.evrebex.game.common.UiSound;
import com.evrebex.sf.backend.BackendFacade;
import com.evrebex.sf.engine.GameEngine;
import com.evrebex.sf.model.RankEntry;
import com.evrebex.sf.screen.Screen;
import com.evrebex.sf.ui.AnimLoader;
import com.evrebex.sf.ui.KeyCodes;
import com.evrebex.sf.ui.Sprite;
import com.evrebex.sf.ui.TextLabel;

import java.util.Vector;

import javax.microedition.b.TouchRegistry;
import javax.microedition.ui.Font;
import javax.microedition.ui.TouchTarget;
import javax.microedition.b.a.TouchArea;

/**
 * 排名界面场景控制类
 * 
 *
 */
public class RankingScreen implements Screen, Runnable {
	
	private static RankingScreen instance = null;
	/**
	 * Pairs of x,y per button, read at index selectedButton<<1: button 0 sits at (256,473) and
	 * button 1 at (394,473).
	 */
	private static final int [] buttonPositions = {256, 473, 394, 473};
	/**
	 * x, y, width and height of the touch area that leads back to scene 2: 640 by 200, starting at
	 * y 390.
	 */
	private static final int[] viewportBounds = {0, 390, 640, 200};
	
	/* 声明Hint对象 */
	private HintView animator;
	
	private final int rowCount = 10;                        //排名行数
	private final int capacity = 10;
	/**
	 * fillRankRows fills columns 0, 1 and 3 with id, score and rank text, and leaves column 2
	 * null. Labels are reused across fills and released in destroy().
	 */
	private TextLabel[][] rowCells = new TextLabel[this.rowCount][4];         //排名列表文字
	private TextLabel[][] highlightCells = new TextLabel[this.rowCount][4];
	/** 加载排名数据的线程 */
    private Thread worker = null;
    /**
     * Written by the worker thread and read by update(): 0 loading, 1 fetch returned null, 2 list
     * ready, 3 rows filled. It is volatile so the game loop sees the worker's write.
     */
    private volatile int loadState = 0;
    /**
     * Entry 0 is the player's own record; entries from index 1 on are the table rows.
     */
    private Vector rankings = null;               //排名记分表
	private Vector pendingRecords = null;
    
	private Sprite loadingSprite = null;
	private NoticeScreen noticeDialog = null;
	
	/**
     * 排名按钮精灵_公告排名界面用
     */
	private Sprite rankButton = null;
	/**
	 * Holds 0 or 1, and picks both the RankBtn animation and the position pair.
	 */
	private byte selectedButton = 0;

    private Sprite background;
	/**
	 * Set to -1 at the start of fillRankRows and stays there unless the player's id is found among
	 * the table rows.
	 */
	private int myRowIndex;           //我的排名所在行
	/**
	 * Row that blinks. Unlike myRowIndex it is never reset, so it starts at 0 and keeps the last
	 * match.
	 */
	private int highlightRow;
	
	/**
     * 本人的排名信息
     */
	private TextLabel rankLabel;              //排名
	private TextLabel scoreLabel;             //积分
	private TextLabel infoLabel;              //用户编号

    private TouchArea touchRegion;
   
	// 我的排名闪烁的计数
	private int blinkTick = 0;
	/**
	 * updateBlink toggles this between 0xff00ff and 0x48ff.
	 */
	private int highlightColor = 0xff00ff;
	private int playerRank = -1;
	private long playerScore = 0;
	
	public static RankingScreen getInstance() {
		if (instance == null) {
			instance = new RankingScreen();
		}
		return instance;
	}
	
	public RankingScreen() {
		//加载排名动画脚本
		AnimLoader.load("/Rank/script/ranking.anim");

		//创建背景
		
		background = Sprite.create(backgroundName());
		//设置绘制层级
		background.setLayer(0);
		//公告排名界面才显示按钮
		if(BackendFacade.mode == 3 && ScreenFactory.pendingScreen == 1){
			//获取通知对话框
			noticeDialog = NoticeScreen.getInstance();
				
			selectedButton = 0;
			rankButton = Sprite.create("RankBtn");
			rankButton.setAnimation("RankBtn", selectedButton);
			rankButton.setPosition(buttonPositions[selectedButton<<1], buttonPositions[(selectedButton<<1) + 1]);
			rankButton.setLayer(10);
			rankButton.setVisible(true);
		}
		// loading文字
		loadingSprite = Sprite.create("Loading");
		loadingSprite.setAnimation("Loading", 0);
		loadingSprite.setPosition(279, 200);
		loadingSprite.setLayer(1);
		loadingSprite.setVisible(false);
		
		// 分数
		String label = "";
		Font font = Font.getFont(0, 0, 0);
		rankLabel = new TextLabel(label, font, 0x000000);
		rankLabel.setPosition(435, 417, 36);
		rankLabel.setLayer(1);
				
		scoreLabel = new TextLabel(label, font, 0x000000);
		scoreLabel.setPosition(196, 414, 36);
		scoreLabel.setLayer(1);

		infoLabel = new TextLabel(label, font, 0x000000);
		infoLabel.setPosition(196, 440, 36);
		infoLabel.setLayer(1);
				
		/* 初始化动画 */
		initAnimator();

		// The worker starts before the touch area exists. Its result is only picked up later, in
		// update(), so finishing early does no harm here.
		startLoading();

		touchRegion = new TouchArea(viewportBounds[0], viewportBounds[1], viewportBounds[2], viewportBounds[3]);
        registerTouch();

		UiSound.playEnterSound();
	}
	
	/**
	 * 注册成绩界面点击区监听
	 */
	private void registerTouch() {
	    touchRegion.setTouchListener(new BackListener(this));
	}
	
	/**
	 * 撤销成绩界面点击区监听
	 */
	private void unregisterTouch() {
	    if (touchRegion != null && touchRegion instanceof TouchTarget) {
	        TouchRegistry.unregister(touchRegion);
	    }
	}
	
	/**
	 * 开始执行加载排名数据
	 * 
	 * @return 错误代码
	 */
	private int startLoading() {
		// There is only one worker per screen: worker is cleared only in destroy(), so later calls
		// do nothing. The method always returns 0.
		if (worker == null) {
			// The loading animation shows before the thread starts; update() hides it once
			// loadState leaves 0.
			showLoading();
			worker = new Thread(this);
			// The state is reset before start(), so this write cannot overwrite the worker's
			// result.
			loadState = 0;
			if (rankings != null) {
				rankings.removeAllElements();
				rankings = null;
			}
			// run() assigns the fetched list to rankings, so this empty vector only stands until
			// the fetch returns.
			rankings = new Vector();
			if (pendingRecords != null) {
				pendingRecords.removeAllElements();
				pendingRecords = null;
			}
			pendingRecords = new Vector();
			worker.start();
		}

		return 0;
	}
	
	/**
	 * 显示加载提示动画
	 * 
	 * @return 操作是否成功
	 */
	private boolean showLoading() {
		boolean ret = true;

		if (loadingSprite != null) {
			loadingSprite.setVisible(true);
			loadingSprite.setAnimation("Loading", 0);
			loadingSprite.play("Loading");
		}
		else {
			ret = false;
		}

		return ret;
	}
	
	/**
	 * 隐藏加载提示动画
	 * 
	 * @return 操作是否成功
	 */
	private boolean hideLoading() {
		boolean ret = false;

		if (loadingSprite != null) {
			loadingSprite.stop();
			loadingSprite.setVisible(false);
			ret = true;
		}

		return ret;
	}
	
	/**
	 * 更新排名界面的文字信息
	 * 
	 * @return 操作是否成功
	 */
	private int updateInfo() {
		
		// playerRank and playerScore come from the worker's read of entry 0; they stay at -1 and 0
		// if never set.
		rankLabel.setText(String.valueOf(playerRank));
		scoreLabel.setText(String.valueOf(playerScore));
		infoLabel.setText(BackendFacade.getUserId());
		return 1;
	}
	
	/**
	 * 填充排名数据到玩家列表控件中
	 * 
	 * @return 操作是否成功
	 */
	private int fillRankRows() {
		int row = 0;  		    //记分表行数
		String rankIdx;  		// 排名
		String rankScore;		// 排名分数
		int color;
		
		int playerId;
		// 记录我的排名
		this.myRowIndex = -1;
		// 获取本人的id
		if(null != rankings){
			// Entry 0 carries the player's id, which marks the matching table row.
			playerId = ((RankEntry)rankings.elementAt(0)).getId();
		}else{
			playerId = 1001;
		}
		// 将排名列表转换为界面数据
		for (int i = 1; i < rankings.size() && i < 11; i++) {
			rankScore = "";
			// The matching row shows 我的排名 in 0xff00ff instead of its rank, and is remembered for
			// blinking.
			if (playerId == ((RankEntry)rankings.elementAt(i)).getId()) {
				this.myRowIndex = row;
				this.highlightRow = row;
				rankIdx = "我的排名";
				color = 0xff00ff;
			} else {
				rankIdx = String.valueOf(((RankEntry)rankings.elementAt(i)).getRank());
				color = 0;
			}
			
			// 编号
			if(rowCells[row][0] != null){
				rowCells[row][0].release();
				rowCells[row][0] = null;
			}
			
			rowCells[row][0] = new TextLabel(String.valueOf(((RankEntry)rankings.elementAt(i)).getId()), Font.getFont(0, 0, 0), color);
			// Rows are 27 pixels apart starting at y 144: row 0 sits at 144 and row 9 at 387.
			rowCells[row][0].setPosition(110, (row * 27) + 144, 33);
			rowCells[row][0].setLayer(1);
			
			// 成绩		
			if(rowCells[row][1] != null){
				rowCells[row][1].release();
				rowCells[row][1] = null;
			}
			rowCells[row][1] = new TextLabel(String.valueOf(((RankEntry)rankings.elementAt(i)).getScore()), Font.getFont(0, 0, 0), color);
			rowCells[row][1].setPosition(242, (row * 27) + 144, 33);
			rowCells[row][1].setLayer(1);
			
			// 排名
			if(rowCells[row][3] != null){
				rowCells[row][3].release();
				rowCells[row][3] = null;
			}
			// rankScore is still empty here, so the label shows rankIdx alone.
			rowCells[row][3] = new TextLabel(rankScore + rankIdx, Font.getFont(0, 0, 0), color);
			rowCells[row][3].setPosition(456, (row * 27) + 144, 33);
			rowCells[row][3].setLayer(1);
			
			++row;		
		}	
		
		return 0;
	}

    private String backgroundName()
    {
        String name;
        // Mode 3 with pendingScreen 1 picks the notice background, the same condition under which
        // the constructor creates the button and the dialog.
        switch (BackendFacade.mode)
        {
        case 3:
            if (ScreenFactory.pendingScreen == 1)
            {
                name = "NoticeRankBG";
            }
            else
            {
                name = "RankingBG";
            }
            break;
        default:
            name = "RankingBG";
            break;

        }
        return name;
    }
	/**
	 * 初始化动画
	 */
	private void initAnimator() {
	    if (animator == null) {
	    	animator = new HintView();
	    }
	}
	
	/**
	 * 释放动画
	 */
	private void releaseAnimator() {
	    if (animator != null) {
	        animator.release();
	        animator = null;
	    }
	}

	@Override
	public void keyPressed(int keyPressed) {	
		handleKey(keyPressed);
	}

	@Override
	public void destroy() {
		unregisterTouch();
		
	    if(this.noticeDialog != null) {
			noticeDialog.destroy();
			noticeDialog = null;
		}
		if(this.rankButton != null) {
			rankButton.release();
			rankButton = null;
		}
		
		background.release();
		background = null;
		
		if (loadingSprite != null) {
			loadingSprite.release();
			loadingSprite = null;
		}

		if (rankings != null) {
			rankings.removeAllElements();
			rankings = null;
		}
		if (pendingRecords != null) {
			pendingRecords.removeAllElements();
			pendingRecords = null;
		}
		if (worker != null) {			
			worker = null;
		}
		for (int i = 0; i < rowCount; ++i) {
			for(int j = 0; j < 4; ++j) {
				if (rowCells[i][j] != null) {
					rowCells[i][j].release();
					rowCells[i][j] = null;
				}
				if (highlightCells[i][j] != null) {
					highlightCells[i][j].release();
					highlightCells[i][j] = null;
				}
			}
		}
		
		scoreLabel.release();
		scoreLabel = null;
		
		infoLabel.release();
		infoLabel = null;
		
		rankLabel.release();
		rankLabel = null;
		
		releaseAnimator();		
		// Clearing instance lets getInstance() build a fresh screen, which starts a new load.
		instance = null;
	}

	@Override
	public void keyReleased(int keyCode) {	
		handleKeyRelease(keyCode);
	}

	@Override
	public void update() {
		updateBlink();
	}

	@Override
	public void onResume() {
		onShow();
	}

	@Override
	public void onPause() {
		onHide();
	}
	
	public void handleKey(int keyPressed) {
        // An open notice dialog takes all keys, including back.
        if (this.noticeDialog != null && this.noticeDialog.isShowing())
        {
            this.noticeDialog.keyPressed(keyPressed);
        }
        else if (KeyCodes.isBackKey(keyPressed))
        {
            GameEngine.switchScreen(2);
        }
        else
        {
            switch (GameEngine.getGameAction(keyPressed))
            {
            // Action 2 selects button 0 and action 5 selects button 1. Each acts only when the
            // button exists and the other one is currently selected.
            case 2:
                // 选中左侧按钮
                if ((rankButton != null) && (selectedButton == 1))
                {
                    selectedButton = 0;
                    rankButton.setAnimation("RankBtn", selectedButton);
                    rankButton.setPosition(buttonPositions[(selectedButton << 1)], buttonPositions[(selectedButton << 1) + 1]);
                }
                break;
            case 5:
                // 选中右侧按钮
                if ((rankButton != null) && (selectedButton == 0))
                {
                    selectedButton = 1;
                    rankButton.setAnimation("RankBtn", selectedButton);
                    rankButton.setPosition(buttonPositions[(selectedButton << 1)], buttonPositions[(selectedButton << 1) + 1]);
                }
                break;
            // Action 8 opens the notice dialog for button 0. It goes to scene 2 for button 1, or
            // when no button exists.
            case 8:
                if (rankButton != null)
                {
                    if (selectedButton == 0)
                    {
                        this.noticeDialog.setShowing(true);
                    }
                    else if (selectedButton == 1)
                    {
                        GameEngine.switchScreen(2);
                    }
                }
                else
                {
                    GameEngine.switchScreen(2);
                }
                break;
            }

        }
    }
		
	public void handleKeyRelease(int keyCode) {
		if(this.noticeDialog != null && this.noticeDialog.isShowing()) {
			this.noticeDialog.keyReleased(keyCode);
		}
	}
		
	public void updateBlink() {

		// While the dialog shows, loadState is not checked, so filling the rows and blinking wait
		// until it closes.
		if (this.noticeDialog != null && this.noticeDialog.isShowing()) {
			this.noticeDialog.update();
		} else if(loadState == 1) { 
			//加载失败，隐藏loading
			hideLoading();
        } else if (loadState == 2){
        //隐藏loading加载
        	hideLoading();
			// This runs on the game loop rather than the worker. Setting loadState to 3 afterwards
			// makes the fill happen only once.
			fillRankRows();
			updateInfo();
			loadState = 3;
        } else if (loadState == 3){
        	// 更新我的闪烁效果
        	if (highlightRow != -1) {	   
        		 // blinkTick counts up to 21 before resetting to 0, so the colour flips once every
        		 // 21 updates.
        		 this.blinkTick++;
        		 if(this.blinkTick > 20){
        			 this.blinkTick = 0;   
        			 if(highlightColor == 0xff00ff){
        				 this.highlightColor = 0x48ff;
        			 } else {
        				 this.highlightColor = 0xff00ff;
        			 }
        			 for(int i = 0; i < 4; i++){
		    				 if (highlightCells[highlightRow][i] != null) {
		    					 highlightCells[highlightRow][i].setColor(this.highlightColor);
		    				 }       				   
        				 
        			 }
        			 // 更新本排名
        			 if (myRowIndex != -1) {
        				 for(int i = 0; i < 4; i++){
            					 if (rowCells[highlightRow][i] != null) {
    									rowCells[highlightRow][i].setColor(this.highlightColor);
    								} 		    					
        				 }
        			 }
        			
        			 return; 
        		 }
	    	}      
      }
	}
	
	public void onShow() {
	
	}
	
	public void onHide() {
		
	}

	@Override
	public void run() {
		// 获取排行数据
		// The list is read through a local, as destroy() may null the field meanwhile.
		Vector list = BackendFacade.getRankList(10, 1);
		rankings = list;
		if(list == null){
        	loadState = 1;
		}else{
			// 获取本人排行名次，积分
			RankEntry temp = (RankEntry)list.elementAt(0);
			// Entry 0 is the player's record: its id goes into playerRank and its score into
			// playerScore, which updateInfo then shows.
			playerRank = temp.getId();
			playerScore = temp.getScore();
			if(playerRank - 1 < Integer.parseInt(temp.getRank()) ){
			}
			
			// loadState is written last, after rankings and the player fields. Because it is
			// volatile, update() sees those values once it reads 2.
			loadState = 2;
		}
    	
    }
	
}

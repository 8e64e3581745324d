/*
 * Holds one button of the recharge menu: a two-frame sprite, with frame 0 normal and frame 1
 * selected, and a text label on top. It carries the yuan amount and coin price that the menu reads
 * when the button is confirmed.
 */
package com.evrebex.game.GameModule.recharge;

import com.evrebex.sf.ui.Sprite;
import com.evrebex.sf.ui.TextLabel;

import javax.microedition.ui.Font;

class RechargeItem {

	final RechargeMenu menu;
	
    private TextLabel label;
    /**
     * This is package-private so that RechargeMenu can attach and remove touch listeners on it.
     */
    Sprite buttonImage;
    private int amount;
    private int price;
    
    public RechargeItem(RechargeMenu menu, String s, int amount, int price, int x, int y) {
    	this.menu = menu;
    	
        Font font = Font.getFont(0, 1, 16);
        
        this.amount = amount;
        this.price = price;
        
        buttonImage = new Sprite("/sys/recharge/image/BG_CZ_Icon.png", 196, 48, true);
        buttonImage.setAnchor(buttonImage.getWidth() >> 1, buttonImage.getHeight() >> 1);
        buttonImage.setPosition(x, y);
        buttonImage.setLayer(10000);
        
        label = new TextLabel(s, font, 0x000000);
		// The label sits at the button's x, half a font height below its y.
		label.setPosition(x, y + (font.getHeight() >> 1), 33);
		label.setLayer(10000);
    }

    public void destroy() {
        label.release();
        label = null;
    	buttonImage.release();
    	buttonImage = null;
    }

    public void select() {
    	buttonImage.setFrame(1);
    }

    public void deselect() {
    	buttonImage.setFrame(0);
    }
    
    public int getAmount() {
    	return amount;
    }
    
    public int getPrice() {
    	return price;
    }
}

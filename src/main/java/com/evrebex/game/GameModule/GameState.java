/*
 * Holds one player's progress in static fields and converts it to and from a little-endian byte
 * record. The fields cover coins, points, eight numbered settings, a 9 by 15 grid of per-cell
 * scores, rank, energy, experience, progress, flags, unlock slots and sound and control
 * preferences. load() reads the record from GameDataStore. When there is no record, or its header
 * byte is not 1, load() resets to defaults and calls save() at once to write a fresh record.
 * save() writes the same field order back through GameDataStore and BackendFacade. Coin changes
 * are pushed into CoinStore, and the row and column cursor together with maxRow and maxColumn
 * decide which grid cells count toward score.
 */
package com.evrebex.game.GameModule;

import com.evrebex.sf.storage.coin.CoinStore;
import com.evrebex.sf.backend.BackendFacade;

import java.io.ByteArrayOutputStream;

public class GameState {
public static boolean loaded;
/**
 * The setSetting and getSetting slot numbers are 1 rateA, 2 rateB, 3 tries, 4 modeFlag, 5 extraA,
 * 6 skillLevel, 7 hintLevel and 8 extraB; score is a cached sum that recomputeScore overwrites.
 */
private static int coins,points,rateA = 1, rateB = 1, tries, modeFlag, hintLevel, skillLevel, extraB,score;
public static int bonus;


private static int extraA;
/**
 * Rows are indexed 0..8 and columns 0..14; recordCellScore only ever raises a cell, so each cell
 * keeps the best score recorded there.
 */
private static short[][] grid = new short[9][15];
/**
 * These hold the furthest position reached; recomputeScore sums the rectangle of rows 0..maxRow by
 * columns 0..maxColumn.
 */
private static byte maxRow, maxColumn;
private static boolean dirty;
/**
 * Evaluated once when the class initialises: 2 when BackendFacade.mode is 3, otherwise 5, so a
 * later change of mode does not change it.
 */
public static final int slotCount = (BackendFacade.mode == 3)?2:5;
private static byte rank = 0;
private static int energy = 500, exp = 0;
private static byte progress = 0;
private static byte flags  = 0;
private static byte[]itemFlags=new byte[7];
private static byte[]unlockSlots=new byte[11];
/**
 * The cursor used by recordCellScore, totalGridScore, previousCellScore and columnsForCurrentRow;
 * save() does not write it, so it is not restored by load().
 */
private static byte currentRow,currentColumn;
private static byte padMode=3, vibration = 1, effects = 1, music = 1, touchMode = 1;
private static String dateStamp="20120225000000";

/**
 * Restores defaults. The settings (padMode, vibration, effects, music, touchMode), currentRow and
 * currentColumn keep their values.
 */
private static void reset(){
	coins =0;
	points =0;
	rateA = 1;
	rateB = 1;
	tries  = 0;
	modeFlag = 0;
	extraA = 0;
	hintLevel = 0;
	skillLevel = 0;
	extraB = 0;
	score = 0;
	clearGrid();
	maxRow = maxColumn = 0;
	rank = 0;
	energy = 500; exp = 0;
	progress = 0;
	flags = 0;
	for(int i=0;i<unlockSlots.length;i++){
		unlockSlots[i] = 0;
	}
	for(int i=0;i<itemFlags.length;i++){
		itemFlags[i] = 0;
	}
	dateStamp = "20120225000000";
}

/**
 * Zeros all 135 cells in place and allocates only when the array is null, so the grid keeps its
 * identity across resets.
 */
public static void clearGrid() {
	if(grid==null){
		grid = new short[9][15];
	}
	for(int i=0;i<9;i++){
		for(int j=0;j<15;j++){
			grid[i][j]=0;
		}
	}
}

/**
 * There is no bounds check: a row outside 0..8 or a column outside 0..14 throws
 * ArrayIndexOutOfBoundsException.
 */
public static short cellAt(int rowPos,int colPos){
	return grid[rowPos][colPos];
}

/**
 * Clamps to 0..99999 before pushing the value to CoinStore; for example, 120000 is stored as
 * 99999.
 */
public static void setCoins(int newCoins){
	coins = newCoins;
	if(coins >99999){
		coins = 99999;
	}
	else if(coins<0){
		coins = 0;
	}
	CoinStore.setCoins(coins);
}

public static int getPoints(){
	return points;
}

public static void setPoints(int newPoints){
	points = newPoints;
	if(points >99999){
		points = 99999;
	}
	else if(points<0){
		points = 0;
	}
}

/**
 * Uses the same clamp as setCoins, so adding -500 to 300 leaves 0 rather than a negative balance.
 */
public static void addCoins(int addCoins){
	coins += addCoins;
	if(coins >99999){
		coins = 99999;
	}
	else if(coins<0){
		coins = 0;
	}
	CoinStore.setCoins(coins);
}

/**
 * The type selects a slot. Types 1 and 2 are clamped to 0..999, type 4 to 0..1, and types 6 and 7
 * to 0..4. Types 3, 5 and 8 are only floored at 0, and any other type is ignored.
 */
public static void setSetting(byte type,int data){
	if(1==type){
		rateA = data;
		if(rateA<0) rateA=0;
		else if(rateA>999) rateA=999;
	}
	else if(2==type){
		rateB = data;
		if(rateB<0) rateB=0;
		else if(rateB>999) rateB=999;
	}
	else if(3==type){
		tries = data;
		if(tries<0) tries=0;
	}
	else if(4==type){
		modeFlag = data;
		if(modeFlag<0) modeFlag=0;
		else if(modeFlag>1) modeFlag=1;
	}
	else if(5==type){
		extraA = data;
		if(extraA<0) extraA=0;
	}
	else if(6==type){
		skillLevel = data;
		if(skillLevel<0) skillLevel=0;
		else if(skillLevel>4) skillLevel=4;
	}
	else if(7==type){
		hintLevel = data;
		if(hintLevel<0) hintLevel=0;
		else if(hintLevel>4) hintLevel=4;
	}
	else if(8==type){
		extraB = data;
		if(extraB<0) extraB=0;
	}
}

/**
 * Uses the same slot mapping as setSetting; any type outside 1..8 yields 0.
 */
public static int getSetting(byte type){
	return ((1==type)?rateA:
		((2==type)?rateB:
			((3==type)?tries:
				((4==type)?modeFlag:
					((5==type)?extraA:
						((6==type)?skillLevel:
							((7==type)?hintLevel:
								((8==type)?extraB:0))))))));
}

/**
 * Row 0 has 10 columns, rows 1, 2 and 5 have 12, row 7 has 13, and every other value, including
 * row 8, falls through to 15.
 */
public static byte columnsForCurrentRow(){
	int columns=15;
	switch(currentRow){
	case 0:
		columns=10;
		break;
	case 1:
	case 2:
	case 5:
		columns=12;
		break;
	case 3:
		columns=15;
		break;
	case 4:
		columns=15;
		break;
	case 6:
		columns=15;
		break;
	case 7:
		columns=13;
		break;
	}
	return (byte)columns;
}

/**
 * Uses the same table as columnsForCurrentRow but for an explicit row; previousCellScore and
 * setColumnClamped depend on it.
 */
public static byte columnsForRow(byte row){
	int columns=15;
	switch(row){
	case 0:
		columns=10;
		break;
	case 1:
	case 2:
	case 5:
		columns=12;
		break;
	case 3:
		columns=15;
		break;
	case 4:
		columns=15;
		break;
	case 6:
		columns=15;
		break;
	case 7:
		columns=13;
		break;
	}
	return (byte)columns;
}

/**
 * Capped at 8 and only moves forward. Raising maxRow restarts maxColumn at 0: with maxRow 2,
 * advanceRow(3) gives row 3, column 0, while advanceRow(1) changes nothing.
 */
public static void advanceRow(byte newMax){
	if(newMax>=9) newMax=8;
	if(newMax>maxRow){
		maxRow = newMax;
		maxColumn = 0;
	}
}

/**
 * Only the upper bound is capped, to 14.
 */
public static void setCurrentColumn(byte col){
	currentColumn = col;
	if(col>=15) currentColumn = 14;
}

public static void setCurrentRow(byte row){
	if(row>=9) row = 8;
	currentRow = row;
}

/**
 * Capped at 14 and only ever raised, like advanceRow.
 */
public static void setMaxColumn(byte newMax){
	if(newMax>=15) newMax=14;
	if(newMax>maxColumn) maxColumn = newMax;
}
/**
 * Limited by the width of row maxRow and assigned unconditionally, so it can lower maxColumn. With
 * maxRow 0 the row is 10 wide, so 12 becomes 9.
 */
public static void setColumnClamped(byte newMax){
	int columns = columnsForRow(maxRow);
	if(newMax >= columns){
		newMax = (byte)(columns-1);
	}
	maxColumn = newMax;
}


/**
 * Counts every row before currentRow across the full 15 columns, then columns 0..currentColumn-1
 * of currentRow; keepCurrent adds the cursor cell. For example, the cursor at row 1, column 3 sums
 * 18 cells, or 19 with keepCurrent.
 */
public static int totalGridScore(boolean keepCurrent){
	int count = 0;
	for(int i=0;i<=currentRow;i++){
		int columns = (i<currentRow)?15:currentColumn;
		for(int j=0;j<columns;j++){
			count += grid[i][j];
		}
	}
	if(keepCurrent){
		count+=grid[currentRow][currentColumn];
	}
	return count;
}

/**
 * Uses the same 0..99999 clamp as setPoints.
 */
public static void addPoints(int pt){
	points = pt + points;
	if(points >99999){
		points = 99999;
	}
	else if(points<0){
		points = 0;
	}
}

/**
 * Neither load nor save reads or clears this flag; only callers set it.
 */
public static void setDirty(boolean val){
	dirty = val;
}

public static boolean isDirty(){
	return dirty;
}


/**
 * Returns 1 after reading a stored record with header byte 1, otherwise 0. The offsets are nine
 * ints at 1..36, the grid at 37..306 and item flags at 307..313. maxRow is at 346, then rank at
 * 348, energy at 349 and exp at 353. The byte settings follow at 357..362, unlock slots at
 * 363..373 and the dateStamp length at 374.
 */
public static int load(){
	int ret=1;
	clearGrid();
	byte data[] = GameDataStore.loadData();
	if(null!=data && 1==data[0]){
		int index=1;
		coins = readInt(data,index);
		index+=4;
		// CoinStore is seeded with the stored value, and coins is then taken back from CoinStore,
		// so CoinStore's value after init replaces the stored int.
		CoinStore.init(coins);
		coins=CoinStore.getCoins();
		points=readInt(data,index);
		index+=4;
		rateA=readInt(data,index);
		index+=4;
		rateB=readInt(data,index);
		index+=4;
		tries=readInt(data,index);
		index+=4;
		// In hardware mode, which is BackendFacade.mode 1 or 3, the stored tries value is replaced
		// by 1.
		if(isHardwareMode()){
			tries=1;
		}
		modeFlag=readInt(data,index);
		index+=4;
		hintLevel=readInt(data,index);
		index+=4;
		skillLevel=readInt(data,index);
		index+=4;
		// The stored score is overwritten whenever getScore or recordCellScore recomputes it from
		// the grid.
		score=readInt(data,index);
		index+=4;
		for(int i=0;i<9;i++){
			for(int j=0;j<15;j++){
				grid[i][j]=readShort(data,index);
				index+=2;
			}
		}
		for(int i=0; i<itemFlags.length;i++){
			itemFlags[i]=data[index];
			index++;
		}
		// Skips the 32 bytes that save() fills with zeros.
		index+=32;//reserved space
		maxRow=data[index];
		index++;
		maxColumn=data[index];
		index++;
		rank=data[index];
		index++;
		energy = readInt(data,index);
		index+=4;
		exp = readInt(data,index);
		index+=4;
		progress =data[index];
		index+=1;
		flags =data[index];
		index++;
		music = data[index];
		index++;
		effects = data[index];
		index++;
		vibration = data[index];
		index++;
		padMode = data[index];
		index++;
		for(int i=0;i<unlockSlots.length;i++){
			unlockSlots[i] = data[index];
			index++;
		}

		// The length is the single byte written by save(), and the string bytes follow it, decoded
		// with the same default charset that getBytes used.
		int strLen=data[index];
		index++;
		byte strBuffer[] = new byte[strLen];
		for(int i=0;i<strLen;i++,index++){
			strBuffer[i]=data[index];
		}
		dateStamp = new String(strBuffer);
		// When fewer than 8 bytes remain after dateStamp, extraA and extraB default to 0 instead
		// of being read.
		if(data.length<=index + 7){
			extraA = extraB = 0;
		}
		else{
			extraA = readInt(data,index);
			index+=4;
			extraB = readInt(data,index);
			index+=4;
		}
	}
	else{
		ret = 0;
		reset();
	}
	// After a reset, the defaults are pushed to CoinStore and written immediately, so the next
	// load finds a record with header 1.
	if(0==ret){
        CoinStore.init(coins);
        CoinStore.setCoins(coins);
        coins = CoinStore.getCoins();
        save();
	}
	return ret;
}
/**
 * Layout: header byte 1, nine ints, 135 shorts, item flags, 32 zero bytes, maxRow, maxColumn,
 * rank, energy, exp, progress, flags, music..padMode, unlock slots, length-prefixed dateStamp,
 * extraA, extraB. touchMode is not stored.
 */
public static void save(){
	// With the default 14-character dateStamp the record ends at byte 397, within the 512-byte
	// buffer.
	final int size=512;
	byte[]buffer=new byte[size];
	buffer[0]=1;
	int next=1;//buffer[0] head
	writeInt(coins,buffer,next);
	next+=4;
	writeInt(points,buffer,next);
	next+=4;
	writeInt(rateA,buffer,next);
	next+=4;
	writeInt(rateB,buffer,next);
	next+=4;
	writeInt(tries,buffer,next);
	next+=4;
	writeInt(modeFlag,buffer,next);
	next+=4;
	writeInt(hintLevel,buffer,next);
	next+=4;
	writeInt(skillLevel,buffer,next);
	next+=4;
	writeInt(score,buffer,next);
	next+=4;
	for(int i=0;i<9;i++){
		for(int j=0;j<15;j++){
			writeShort(grid[i][j],buffer,next);
			next+=2;
		}
	}
	for(byte flag:itemFlags){
		buffer[next]=flag;
		next++;
	}
	for(int i=0;i<32;i++){
		buffer[next]=0;
		next++;
	}
	buffer[next]=maxRow;
	next++;
	buffer[next]=maxColumn;
	next++;
	buffer[next]=rank;
	next++;
	writeInt(energy,buffer,next);
	next+=4;
	writeInt(exp,buffer,next);
	next+=4;
	buffer[next]=progress;
	next++;
	buffer[next]=flags;
	next++;
	buffer[next]=music;
	next++;
	buffer[next]=effects;
	next++;
	buffer[next]=vibration;
	next++;
	buffer[next]=padMode;
	next++;
	for(byte flag:unlockSlots){
		writeInt(flag,buffer,next);
		next++;
	}
	byte strBuffer[] = dateStamp.getBytes();
	buffer[next]=(byte)strBuffer.length;
	next++;
	for(byte b:strBuffer){
		buffer[next]=b;
		next++;
	}
	writeInt(extraA,buffer,next);
	next+=4;
	writeInt(extraB,buffer,next);
	next+=4;
	if(next>size){
		next=size;
	}
	// GameDataStore receives the whole 512-byte buffer, while BackendFacade receives only the
	// first next bytes, copied through the stream.
	ByteArrayOutputStream bas = new ByteArrayOutputStream();
	bas.write(buffer,0,next);
	GameDataStore.saveData(buffer);
	BackendFacade.saveGameData(1, bas.toByteArray(), 0);
}

/**
 * Writes little-endian into index..index+3; for example, 0x12345678 becomes 78 56 34 12.
 */
public static  void writeInt(int value, byte[]buffer,int index) {
	buffer[index]=(byte)(value&0xff);index++;
	buffer[index]=(byte)((value>>8)&0xff);index++;
	buffer[index]=(byte)((value>>16)&0xff);index++;
	buffer[index]=(byte)((value>>24)&0xff);index++;
}
/**
 * Writes the low two bytes, low byte first; any higher bits are dropped.
 */
public static  void writeShort(int value, byte[]buffer,int index) {
	buffer[index]=(byte)(value&0xff);index++;
	buffer[index]=(byte)((value>>8)&0xff);index++;
}

/**
 * Masking each byte with 0xFF stops sign extension, so the bytes FF 00 00 00 give 255 and FF FF FF
 * FF give -1.
 */
public static int readInt(byte[]buffer,int index){
	int result=0;
	result|=(buffer[index] & 0x000000FF);index++;
	result|= (buffer[index] & 0x000000FF)<<8; index++;
	result|= (buffer[index] & 0x000000FF)<<16;index++;
	result|= (buffer[index] & 0x000000FF)<<24;index++;
	return result;
}
/**
 * The compound |= narrows back to short, so the bytes FF FF read as -1.
 */
public static short readShort(byte[]buffer,int index){
	short result=0;
	result|=(buffer[index] & 0x00FF);index++;
	result|= (buffer[index] & 0x00FF)<<8; index++;
	return result;
}

/**
 * Stores the cell only when cellScore beats the current value, and then returns 1 and refreshes
 * score; an equal or lower value returns 0 and changes nothing.
 */
public static int recordCellScore(short cellScore){
	int ret=0;
	if(cellScore>grid[currentRow][currentColumn]){
		grid[currentRow][currentColumn]=cellScore;
		recomputeScore();
		ret=1;
	}
	return ret;
}
public static int getScore() {
	recomputeScore();
	return score;
}
/**
 * Sums the same column span for every row, not the per-row widths, with guards at 9 and 15. For
 * example, maxRow 1 and maxColumn 2 sum 6 cells.
 */
public static void recomputeScore() {
	score=0;
	for(int rowPos=0;rowPos<=maxRow && rowPos<9; rowPos++){
		for(int colPos=0;colPos<=maxColumn && colPos<15;colPos++){
			score+=grid[rowPos][colPos];
		}
	}
}
/**
 * Clamps to 0..energyCap(), so the cap depends on the current rank.
 */
public static void setEnergy(int value) {
	int max=energyCap();
	if(value<0){
		value=0;
	}
	else if(value>max){
		value=max;
	}
	energy=value;
}

/**
 * The cap is 500 plus 20 per rank; setRank limits rank to 5, which gives 600.
 */
public static int energyCap() {
	return rank*20+500;
}

public static int energyCapForRank(int rankValue) {
	return rankValue*20+500;
}

public static int getExp() {
	return exp;
}

public static int getEnergy() {
	return energy;
}

public static void addExp(int value) {
	exp+=value;
}

public static byte getRank() {
	return rank;
}

/**
 * Only values above 5 are capped; load() assigns rank directly without this check.
 */
public static void setRank(byte rankParam) {
	rank=rankParam;
	if(rank>5){
		rank=5;
	}
}

/**
 * The sum is taken as an int before the cap, so 90 plus 20 becomes 100 without byte overflow.
 */
public static void addProgress(byte amount) {
	int sum=progress+amount;
	if(sum>100){
		sum=100;
	}
	progress=(byte) sum;
}

public static byte getProgress() {
	return progress;
}

public static void addFlags(byte flag) {
	flags |= flag;
}

/**
 * Returns the bits of flags that are also set in the mask, which is non-zero when any requested
 * bit is set.
 */
public static byte maskFlags(byte flag) {
	return (byte) (flags & flag);
}

public static void setItemFlag(byte index){
	if(index>=0 && index <=6){
		itemFlags[index]=1;
	}
}

/**
 * An index outside 0..6 reports 1, so it reads as already set.
 */
public static byte getItemFlag(byte index) {
	return (index>=0 && index <=6)?itemFlags[index]:(byte)1;
}

public static void unlockSlot(int index){
	if(index>=0 && index<=10){
		unlockSlots[index]=1;
	}
}

public static int isSlotUnlocked(int index){
	return (index>=0 && index<=10)?unlockSlots[index]:0;
}

public static int readCoins(){
	return CoinStore.getCoins();
}

/**
 * Returns the score of the cell before the cursor, wrapping to the last column of the previous
 * row. For example, the cursor at row 2, column 0 reads grid[1][11], and row 0, column 0 returns
 * 0.
 */
public static short previousCellScore() {
	short s=0;
	if(currentColumn>0){
		s=grid[currentRow][currentColumn-1];
	}
	else if(currentRow>0){
		int newColumns=columnsForRow((byte) (currentRow-1));
		newColumns--;
		s=grid[currentRow-1][newColumns];
	}
	return s;
}

/**
 * Type 0 costs 150, type 1 costs 200, types 2..5 cost 100 and any other type 0. The price is
 * halved when setting 8 is positive, so 150 becomes 75.
 */
public static long priceFor(byte type){
	long price = (0==type)?150:((1==type)?200:((2==type||3==type||4==type||5==type)?100:0));
	if(getSetting((byte)8)>0) price>>=1;
	return price;
}

/**
 * Type 0 carries no penalty; every other type gets 6000, or 8000 when setting 8 is positive.
 */
public static long penaltyFor(byte type){
	long penalty = 0;
	int rate = (getSetting((byte)8)>0)?8000:6000;
	if(0==type){
		penalty=0;
	}
	else{
		penalty= rate;
	}
	return penalty;
}

/**
 * The local bonus shadows the static field of the same name. Types 1..5 earn 5000 plus 1000 per
 * unit of setting 7, so hintLevel 3 gives 8000; other types earn 0.
 */
public static long rewardFor(byte type) {
	long reward = 0;
	long bonus = 0;
	
	int bombCount = getSetting((byte)7);
	if( 0 != bombCount){
		bonus += bombCount*1000;
	}
	if(type==1){
		reward = 5000+bonus;
	}
	else if(type==2){
		reward = 5000+bonus;
	}
	else if(type==3){
		reward = 5000+bonus;
	}
	else if(type==5){
		reward = 5000+bonus;
	}
	else if(type==4){
		reward = 5000+bonus;
	}
	return reward;
}


/**
 * Types 0 and 6 get 25, types 1, 4 and 5 get 30, and types 2, 3, 7 and any other value get 15.
 */
public static long timeLimitFor(byte type) {
	long time=25;
	if(type==0){
		time=25;
	}
	else if(type==1){
		time=30;
	}
	else if(type==2){
		time=15;
	}
	else if(type==3){
		time=15;
	}
	else if(type==4){
		time=30;
	}
	else if(type==5){
		time=30;
	}
	else if(type==6){
		time=25;
	}
	else if(type==7){
		time=15;
	}
	else{
		time=15;
	}

	return time;
}

/**
 * In mode 3 no service date is used: it returns true once after a reset by moving the stamp off
 * its initial value, then false. Otherwise it compares the first eight characters of the stored
 * and service stamps and always stores the new one; save() is needed to persist it.
 */
public static boolean refreshDate(){
	boolean dateChanged=true;
	if(BackendFacade.mode==3){
		if(dateStamp.equals("20120225000000")){
			dateStamp="20120225000001";
		}
		else{
			dateChanged=false;
		}
	}
	else{
		String newStamp=BackendFacade.getServiceDate().toString();
		if(dateStamp.substring(0, 8).equals(newStamp.substring(0, 8))){
			dateChanged=false;
		}
		dateStamp=newStamp;
	}
	return dateChanged;
}

public static byte getCurrentRow() {
	return currentRow;
}

public static byte getCurrentColumn() {
	return currentColumn;
}

public static byte getMaxColumn() {
	return maxColumn;
}

public static byte getMaxRow() {
	return maxRow;
}

public static boolean isHardwareMode(){
	boolean ret=false;
	switch(BackendFacade.mode){
	case 1:
	case 3:
		ret=true;
		break;
	}
	return ret;
}

public static byte getPadMode() {
	return padMode;
}

public static byte getVibration() {
	return vibration;
}

public static byte getEffects() {
	return effects;
}

public static byte getMusic() {
	return music;
}

public static byte getTouchMode() {
	return touchMode;
}

/**
 * These setters store their values without range checks; save() persists all four, and load()
 * restores them.
 */
public static void setMusic(byte music) {
	GameState.music = music;
}

public static void setEffects(byte effects) {
	GameState.effects = effects;
}

public static void setVibration(byte vibration) {
	GameState.vibration = vibration;
}

public static void setPadMode(byte padMode) {
	GameState.padMode = padMode;
}

}

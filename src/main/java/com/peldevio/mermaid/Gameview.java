/*
 * Runs a falling-piece match game on a SurfaceView. Pairs of pieces drop into a 12-row, 7-column
 * grid, where the player moves and rotates them; three or more of a kind in a line, or three of
 * one kind inside any 2x2 window, are cleared for points. The board lives in shared fields: map
 * holds the kind in each cell, mapboolean marks cells waiting to be cleared, and fly holds the
 * drawable piece objects. Each doDraw frame spawns pieces (addtwo), checks for a win or loss
 * (drawprocess), then moves, settles, clears and scores pieces (drawflying). levelmode resets the
 * board for a level, and drawEndscore shows the start, next or retry panel.
 */
package com.peldevio.mermaid;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.openfeint.api.resource.Achievement;

import java.io.IOException;
import java.util.HashMap;
import java.util.Random;
import java.util.Vector;

public class Gameview extends SurfaceView implements SurfaceHolder.Callback   {

	/**
	 * Frame counter that drawflying reads to choose alternate animation frames; doDraw sets it
	 * back to 0 once it passes 2000.
	 */
	int count=0;
	int NUM=0;//分数
	int blocknum=0;
	int animIndex=0;//动画图片的索引值
	int SUM=0;
	/**
	 * Target score for the current level: drawprocess ends the level once NUM reaches it.
	 * levelmode sets it, and mouseup raises it by 5 per piece cleared while SUM is 1.
	 */
	int byNUM=10;
	int addnum=100;
	int badHP=30;
	int badcurren=30;
	int badindex=0;
	int firenum=0;
	int defancenum=0;
	int addhpnum=0;
	int icenum=0;
	int level=1;
	int nexti=0,nextii=0;
	/**
	 * Grid geometry: row rows by line columns, each cell blocksize pixels, columns shifted right
	 * by xbise. Column 3 is therefore drawn at x = 38*3+26 = 140.
	 */
	int row=12;
	int line=7;
	int blocksize=38;
	int xbise=26;
	/**
	 * Rotation state of the falling pair, from 0 to 3; addtwo resets it to 1 each time a new pair
	 * spawns side by side.
	 */
	int pose=1;int txx=2;
	/**
	 * Highest level reached; levelmode raises it whenever level goes past it.
	 */
	int locked=3;
	/**
	 * Number of plain kinds that can spawn: random.nextInt(flymode)+1 yields kinds 1 to flymode.
	 */
	int  flymode=4;
	int Adds=0;
	float vol=0.5f;
	int toolsadd=0;
	int times=0;
	/**
	 * One packed int per row, written by storemap and read back by restoremap.
	 */
	int[] store=new int[row];
	int[][] map=new int[row][line];//地图
	/**
	 * Count of cleared pieces per kind during the current frame, indexed by animIndex; drawflying
	 * turns it into score and then zeroes it.
	 */
	int[] item=new int[11];
	boolean[][] mapboolean=new boolean[row][line];//待消除标记
	float dx,dy;
	float tx,ty;
	/**
	 * Kind waiting to be dropped into each column, read by addfly.
	 */
	int[] lineup=new int[line];
	String fps="fps:";
	long endstarttime;
	long refreshtime;
	double flymovespeed=0.00012;
	HashMap<Integer, Integer> soundpoolmap;
	/**
	 * Pending left or right move request, consumed by drawflying and reset to no at the end of
	 * every frame.
	 */
	Movemode movemode=Movemode.no;
	Bitmap[] lockimage =new Bitmap[3];
	Bitmap[] messageimage =new Bitmap[3];
	Bitmap[] buttenimage =new Bitmap[4];
	Bitmap[] lightimage =new Bitmap[8];
	Bitmap[] bhimage =new Bitmap[4];
	Bitmap[] fireimage =new Bitmap[4];
	Bitmap[] scimage =new Bitmap[4];
	Bitmap[] pauseimage =new Bitmap[2];
	/**
	 * Indexed by kind: 1-8 are plain pieces and 21-28 their alternate frames (+20); 11-14 are tool
	 * pieces and 16-19 their alternate frames (+5).
	 */
	Bitmap[] flyimage =new Bitmap[30];
	Bitmap[] brokenimage=new Bitmap[5];
	Bitmap bgimage,soundimage,frontimage,helpimage,blockimage;
	Vector<Flying> fly;
	Vector<Shootclass>shoots;
	SoundPool soundpool;
	boolean isDown=false;
	boolean musicstart=false;
	boolean endscore=false;
	boolean retry=false;
	boolean canturn=false;
	/**
	 * While true, playsound plays nothing and the sound icon is hidden; it starts out true.
	 */
	boolean Ispause=true;
	/**
	 * Set once the end-of-level panel has finished rising and its buttons are drawn.
	 */
	boolean touchlock=false;
	boolean helpflag=false;
	/**
	 * True while a piece is falling; addtwo and randomadd spawn nothing while it is set.
	 */
	boolean movelock=false;
	boolean gamepause=false;
	/**
	 * When true, addfly makes about 1 in 15 new pieces locked; levelmode turns it on from level
	 * 10.
	 */
	boolean addlock=false;
	boolean[] tools=new boolean[4];//道具的存放
	String message="开始";//开始下一关重试等的文件信息
	/**
	 * The order matters: initimage also creates the fly and shoots vectors, so it must run before
	 * initmap or any drawing touches them.
	 */
	public Gameview(Context context) {
		super(context);
		getHolder().addCallback(this);//注册回调
		m_mediaPlayer = MediaPlayer.create(context, R.raw.bgmusic);
		m_mediaPlayer.setLooping(true);
		initimage(this.getResources());//初始化图片
		initsound(context);//初始化声音
		initmap();//初始化地图
	}
	public void initmap(){//清空地图
		for(int i=0;i<row;i++)
			for(int j=0;j<line;j++){
				map[i][j]=0;
				mapboolean[i][j]=false;
				}
	}
	/**
	 * Empties the piece list from the end backward and clears movelock, so addtwo may spawn again.
	 */
	public void removefly(){
		for(int i=fly.size()-1;i>=0;i--){//删除所有动物
			fly.removeElementAt(i);}
				movelock=false;
	}
	/**
	 * Draws one frame in a fixed order. addtwo spawns before drawprocess checks for a loss.
	 * drawprocess can set gamepause before drawflying runs, so pieces freeze in the same frame.
	 * frontimage is drawn over the pieces, and the touch lines and the end panel go on top of
	 * everything.
	 */
	public void doDraw(Canvas canvas){//画界面
		Paint paint=new Paint();
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(bgimage, 0, 0, null);//背景
		if(!Ispause){
			canvas.drawBitmap(soundimage, 57, 5, null);//画音乐状态
			}
		addtwo(canvas);	//添加动物
		drawsocre(canvas);//画分数及关卡信息
		drawprocess(canvas);//画进度条
		drawtools(canvas);//画道具
		drawflying(canvas);//画动物
		if(gamepause){
			canvas.drawBitmap(pauseimage[0], 7, 5, null);//画暂停状态
			canvas.drawBitmap(pauseimage[1], 110, 150, null);//画暂停状态
		}
		if(row==11){
			canvas.drawBitmap(frontimage, 0, 300, null);
		}else{
			canvas.drawBitmap(frontimage, 0, 340, null);
		}

		drawshoot(canvas);//画点击特效
		if(endscore){
			drawEndscore(canvas);//画小关结束
		}
	
		paint.setTextSize(10);
		canvas.drawText(fps, 10, 60, paint);//画帧数	
		if(count>2000)
			count=0;
		}
	/**
	 * Prepares a level: shows the start panel, clears the board and all pieces, and records the
	 * highest level reached. Levels above 30 are clamped to 30, so any later level reuses level
	 * 30's settings.
	 */
	public void levelmode(){//关卡设定
		endscore=true;
		initmap();removefly();
		message="开始";
		if(level>locked)
			locked=level;
		int l=level;
		if(level > 30){
			level=30;
			l=30;
		}
			// Each level sets the spawn kinds (flymode), locked pieces (addlock, on from level 10)
			// and the target score. For example, level 9 gives 7 kinds and a target of 20000.
			// Levels 10, 20 and 30 also unlock an achievement.
			switch(l){
			case 1:addlock=false;
				flymode=4;
				times=0;NUM=0;byNUM=3000;
				break;
			case 2:addlock=false;flymode=4;times=0;NUM=0;byNUM=6000;
				break;
			case 3:addlock=false;flymode=5;times=0;NUM=0;byNUM=9000;
				break;
			case 4:addlock=false;flymode=5;times=0;NUM=0;byNUM=12000;
				break;
			case 5:addlock=false;flymode=6;times=0;NUM=0;byNUM=15000;
				break;
			case 6:addlock=false;flymode=6;times=0;NUM=0;byNUM=18000;
				break;
			case 7:addlock=false;flymode=6;times=0;NUM=0;byNUM=21000;
				break;
			case 8:addlock=false;flymode=6;times=0;NUM=0;byNUM=24000;
				break;
			case 9:addlock=false;flymode=7;times=0;NUM=0;byNUM=20000;
				break;
			case 10:addlock=true;flymode=6;times=0;NUM=0;byNUM=10000;
				UnlockAchievement(AchievementID_6);
				break;
			case 11:addlock=true;flymode=6;times=0;NUM=0;byNUM=15000;
			break;
			case 12:addlock=true;flymode=6;times=0;NUM=0;byNUM=20000;
				break;
			case 13:addlock=true;flymode=6;times=0;NUM=0;byNUM=25000;
				break;
			case 14:addlock=true;flymode=6;times=0;NUM=0;byNUM=30000;
				break;
			case 15:addlock=true;flymode=7;times=0;NUM=0;byNUM=20000;
				break;
			case 16:addlock=true;flymode=7;times=0;NUM=0;byNUM=25000;
				break;
			case 17:addlock=true;flymode=7;times=0;NUM=0;byNUM=30000;
				break;
			case 18:addlock=true;flymode=7;times=0;NUM=0;byNUM=35000;
				break;
			case 19:addlock=true;flymode=7;times=0;NUM=0;byNUM=40000;
				break;
			case 20:addlock=true;flymode=8;times=0;NUM=0;byNUM=30000;
				UnlockAchievement(AchievementID_7);
				break;
			case 21:addlock=true;flymode=8;times=0;NUM=0;byNUM=35000;
			break;
			case 22:addlock=true;flymode=8;times=0;NUM=0;byNUM=40000;
				break;
			case 23:addlock=true;flymode=8;times=0;NUM=0;byNUM=45000;
				break;
			case 24:addlock=true;flymode=8;times=0;NUM=0;byNUM=30000;
				break;
			case 25:addlock=true;flymode=8;times=0;NUM=0;byNUM=30000;
				break;
			case 26:addlock=true;flymode=8;times=0;NUM=0;byNUM=30000;
				break;
			case 27:addlock=true;flymode=8;times=0;NUM=0;byNUM=30000;
				break;
			case 28:addlock=true;flymode=8;times=0;NUM=0;byNUM=30000;
				break;
			case 29:addlock=true;flymode=8;times=0;NUM=0;byNUM=30000;
				break;
			case 30:addlock=true;flymode=8;times=0;NUM=0;byNUM=30000;
				UnlockAchievement(AchievementID_8);
				break;
			}
	}
	/**
	 * Queues tool piece 0-3 as kind 11-14 (tool 2 becomes kind 13). Setting nextii to 0 makes the
	 * next spawn a single piece, and because nexti is nonzero, addtwo does not reroll it.
	 */
	public void addtools(int tool){//下一个出现的是道具
		nexti=tool+11;nextii=0;
	}
	/**
	 * Has two modes. While times is positive, it drops a full row of random kinds, one per column,
	 * whenever nothing is falling. Otherwise it rolls the next pair only if both slots are empty,
	 * draws their preview icons, and drops them into columns 2 and 3 once map[0][3] is free,
	 * nothing is moving and the game is not paused.
	 */
	public void addtwo(Canvas canvas){//每次出现两个动物
			Random random=new Random();
			 if(times>0){
					if(movelock==false){times--;
						for(int i=0;i<line;i++){
						lineup[i]=random.nextInt(flymode)+1;
						addfly(i);
						}
			}
			}else{
				if((nexti==0)&&(nextii==0)){//定义下个动物出现的类型
						nexti=random.nextInt(flymode)+1;
						nextii=random.nextInt(flymode)+1;}
				canvas.drawBitmap(flyimage[nexti], 210, 60, null);//下个动物的小图标
				if(nextii!=0)
					canvas.drawBitmap(flyimage[nextii], 250, 60, null);//第二个动物的小图标
			if((map[0][3]==0)&&(movelock==false)&&(gamepause==false)){
				// The pair spawns side by side, with nexti on the left, which is why pose goes
				// back to 1. findmapij then scans the settled board for matches.
				lineup[2]=nexti;if(nextii!=0) lineup[3]=nextii;addfly(2);if(nextii!=0)addfly(3);pose=1;txx=2;
				nextii=0;nexti=0;
				findmapij();
			}
			}
	}
	/**
	 * Fills every empty top-row column with a random kind from 1 to 5.
	 */
	public void maping(){//随机出现的方式
		Random random=new Random();
		for(int i=0;i<line;i++){
		if(map[0][i]==0){
		lineup[i]=random.nextInt(5)+1;
		addfly(i);
				}
		}
	}
	/**
	 * Drops one full row of kinds 1 to 6 and uses up one of times; it does nothing while a piece
	 * is falling.
	 */
	public void randomadd(){//随机添加一排动物
		Random random=new Random();
		if((times>0)&&(movelock==false)){
			times--;
		for(int i=0;i<line;i++){
		lineup[i]=random.nextInt(6)+1;
		addfly(i);
				}
		}
	}
	/**
	 * Draws an icon for each owned tool, 40 px apart, starting at x = 28.
	 */
	public void drawtools(Canvas canvas){//已获得道具的显示
		
		if(tools[0])//黑洞
			canvas.drawBitmap(flyimage[11], 28, 60, null);
		if(tools[1])
			canvas.drawBitmap(flyimage[12], 68, 60, null);
		if(tools[2])
			canvas.drawBitmap(flyimage[13], 108, 60, null);
		if(tools[3])
			canvas.drawBitmap(flyimage[14], 148, 60, null);
	}
	/**
	 * Freezes the board by setting gamepause and movelock. It picks a panel from message: "开始"
	 * shows the level title with the start button, "下一关" shows the level title with the next
	 * button, and "重试" shows the game-over image with the retry button. The back button always
	 * sits at x = 65.
	 */
	public void drawEndscore(Canvas canvas){//画关卡结果
		//根据message决定右下角显示开始、下一关或重试按钮
		Paint paint=new Paint();
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setTextSize(30);
		gamepause=true;movelock=true;
		int i=0,j=0;
		if(message==("开始")){
			i=1;j=0;
		}else if(message==("下一关")){
			i=1;j=2;
		}else if(message==("重试")){
			i=2;j=3;
		}
		// The panel rises from y = 150 to 100 over the first 500 ms after endstarttime. Its text
		// and buttons appear only after 800 ms, which is also when touchlock is set.
		long currentime=System.currentTimeMillis();
		if(currentime-endstarttime>800){
			touchlock=true;
			canvas.drawBitmap(messageimage[0], 23, 100, null);
			if(i==1)
			{
				canvas.drawBitmap(messageimage[1], 23, 100, null);
				canvas.drawText(""+level, 190, 190, paint);
			}
			else if(i==2)
				canvas.drawBitmap(messageimage[2], 20, 100, null);
			canvas.drawBitmap(buttenimage[1], 65, 222, null);
			canvas.drawBitmap(buttenimage[j], 163, 222, null);
		
		}
		else if(currentime-endstarttime>500){//关卡结束后消息框的上升效果
			canvas.drawBitmap(messageimage[0], 23, 100, null);
		
		}
		else if(currentime-endstarttime>400){
			canvas.drawBitmap(messageimage[0], 23, 120, null);}
		else if(currentime-endstarttime>300){
		canvas.drawBitmap(messageimage[0], 23, 140, null);}
		else {
			canvas.drawBitmap(messageimage[0], 23, 150, null);}
	}
	/**
	 * Builds a piece for column i from lineup[i] at the top of the screen. locateY = -1 marks it
	 * as still above the grid. With addlock, nextInt(15)==6 gives a 1 in 15 chance that the piece
	 * is locked.
	 */
	public void addfly(int i){//在第i列顶部加入一个动物
		Flying flys= new Flying();
		Random random=new Random();
		if(addlock){ if(random.nextInt(15)==6)
				flys.locked=true;
		}
		
		flys.animIndex=lineup[i];
		flys.DrawX=blocksize*i+xbise;//定义坐标
		flys.DrawY=0;
		flys.locateX=i;
		flys.locateY=-1;
		
			fly.add(flys);
				}
	/**
	 * Creates a resting piece object for each nonzero cell of map, at that cell's pixel position.
	 */
	public void addflyfrommap(){
		for(int i=0;i<row;i++)
			for(int j=0;j<line;j++)
				if(map[i][j]!=0){
		Flying flys= new Flying();
		flys.animIndex=map[i][j];
		flys.DrawX=blocksize*j+xbise;
		flys.DrawY=blocksize*i;
		flys.locateX=j;
		flys.locateY=i;
		fly.add(flys);
				}
	}
	/**
	 * Shifts every entry down by one, dropping the last, and puts word at index 0. s must have at
	 * least one element.
	 */
	private void putString(String[] s,String word){//写信息
		for(int i=s.length-1;i>0;i--){
			s[i]=s[i-1];		}
		s[0]=word;
	}
	/**
	 * Draws the score at (250,40) and the level number at (290,23).
	 */
	public void drawsocre(Canvas canvas) {//画分数
		Paint paint=new Paint();
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setColor(Color.BLUE);
		paint.setTextSize(18);
		canvas.drawText(""+NUM, 250, 40, paint);
		canvas.drawText(""+level, 290, 23, paint);
	}
	/**
	 * 暂停音乐
	 */
	public void musicpause(){//暂停音乐
		// Pauses only when the player is playing, so a call while stopped does nothing.
		if(m_mediaPlayer.isPlaying())
		{
			m_mediaPlayer.pause();
		}

	}
	
	MediaPlayer m_mediaPlayer;
	/**
	 * 播放音乐
	 */
	public void playmusic(){//播放音乐
	try {
		m_mediaPlayer.prepare();
	} catch (IllegalStateException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	}
	m_mediaPlayer.start();
	m_mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener(){
	
	@Override
	public boolean onError(MediaPlayer mp, int what,
			int extra) {
		try {
			// After reset the data source is cleared, so it is set again, with the looping. Returning
			// false lets MediaPlayer also call its completion listener.
			m_mediaPlayer.reset();//音乐错误就重新加载，
			m_mediaPlayer.setDataSource(getContext(),Uri.parse("android.resource://"+getContext().getPackageName()+"/"+R.raw.bgmusic));
			m_mediaPlayer.setLooping(true);
			m_mediaPlayer.prepare();
			m_mediaPlayer.start();
		} catch (IllegalArgumentException e) {
		e.printStackTrace();
		} catch (IllegalStateException e) {
		e.printStackTrace();
		} catch (IOException e) {
		e.printStackTrace();
		}
				return false;
			}
		});
	}
	/**
	 * Handles each piece in turn. An unclicked piece is drawn, then, while not paused, it may
	 * rotate, fall, settle into map, move sideways or be cleared. A clicked piece plays its
	 * unlock, tool or break animation until it is marked dead. After the loop, this frame's clears
	 * become score and tools, and dead pieces are removed.
	 */
	public void drawflying(Canvas canvas){//动物的运动
		Paint paint=new Paint();
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setColor(Color.rgb( 253, 172, 11));
		long currentime=System.currentTimeMillis();
		int jj=0,ii=0;
		Flying temp;Flying nexttemp;
		int getii = 0;int getjj = 0;
		int c,sizeA,sizeB;sizeA=0;sizeB=0;
		for(int i=0;i<fly.size();i++){
			temp=fly.elementAt(i);
			if(temp.clicked==false){
				// A plain piece shows its alternate frame only on frames where count*kind mod 224
				// equals 35; for kind 5 that happens at count 7. Tool pieces use mod 25 equal to
				// 1.
				if((temp.animIndex<10)&&((count*temp.animIndex)%224==35)){
					canvas.drawBitmap(flyimage[temp.animIndex+20], temp.DrawX-sizeA, temp.DrawY-sizeA, null);
				}
				else if((temp.animIndex>10)&&(temp.animIndex<15)&&((count*temp.animIndex)%25==1)){
					canvas.drawBitmap(flyimage[temp.animIndex+5], temp.DrawX-sizeA, temp.DrawY-sizeA, null);
					} else {
					canvas.drawBitmap(flyimage[temp.animIndex], temp.DrawX-sizeA, temp.DrawY-sizeA, null);
				}
				if(temp.locked){
					canvas.drawBitmap(lockimage[0], temp.DrawX-sizeA, temp.DrawY-sizeA, null);}
					
				if(gamepause==false){
						// Converts pixels to a cell. Columns are found from DrawX-8, so column 3
						// (DrawX 140) gives 132/38 = 3, the same result the xbise-based formula
						// below gives.
						jj = (temp.DrawX - 8) / blocksize;
						ii = (temp.DrawY) / blocksize;
					if((i<fly.size()-1)){
						nexttemp=fly.elementAt(i+1);
						// Rotation needs both pieces of the pair to be current, the pair to be
						// below row 1 and above the last row, and a canturn request, which is
						// consumed here. Piece i orbits piece i+1 clockwise one quarter turn per
						// request. pose 1 means left of the partner, 2 above, 3 right and 0 below.
						// Each step moves one cell diagonally and only if the two cells it sweeps
						// are empty.
						if((ii>1)&&(ii<row-1)&&(temp.curren)&&(nexttemp.curren)&&(canturn)){
						canturn=false; //以赋值的方式来旋转
						switch(pose){
							case 0:
								 if (jj > 0)
										if (map[ii - 1][jj - 1] == 0)// 旋转条件
											if (map[ii][jj - 1] == 0) {
												fly.elementAt(i).DrawX -= blocksize;
												fly.elementAt(i).DrawY -= blocksize;
												pose++;
											}
								break;
							case 1:
								
								if (jj < line - 1)
									if (map[ii - 1][jj] == 0)
										if (map[ii - 1][jj + 1] == 0) {
											fly.elementAt(i).DrawX += blocksize;
											fly.elementAt(i).DrawY -= blocksize;
											pose++;
										}
								break;
							case 2:
								 if (jj < line - 1)
										if (map[ii + 1][jj + 1] == 0)
											if (map[ii][jj + 1] == 0) {
												fly.elementAt(i).DrawX += blocksize;
												fly.elementAt(i).DrawY += blocksize;
												pose++;
											}
								break;
							case 3:
								 if (jj > 0)
										if (map[ii + 1][jj - 1] == 0)
											if (map[ii + 1][jj] == 0) {
												fly.elementAt(i).DrawX -= blocksize;
												fly.elementAt(i).DrawY += blocksize;
												pose++;
											}
								break;
						}
						if(pose>3)
							pose=0;						
									}
					}
					// A piece above the bottom row falls while the cell below is empty. It moves
					// flymovespeed times drawingtime pixels, or a fixed 5 once drawingtime reaches
					// 10000; for example, 8000 at the normal 0.00015 gives 1.2. Its old cell is
					// zeroed so the board never holds a piece that is in motion.
					if(ii<row-1){//地图的底部不能穿过
						if(map[ii+1][jj]==0){
						long drawingtime=animthread.drawingtime/1000;
						if(isDown)
							flymovespeed=0.0001;
						else flymovespeed=0.00015;
						if(drawingtime<10000){
							fly.elementAt(i).DrawY+=flymovespeed*Math.abs(drawingtime);
						}else{
							fly.elementAt(i).DrawY+=5;
						}
							movelock=true;
							if(ii==-1) lineup[jj]=0;
							else  map[ii][jj]=0;
							}else{
								// Blocked from below: the piece snaps to its row's top edge. It
								// stops being controllable once the cell two rows down is filled,
								// or, on the row above the floor, once the cell below is filled.
								fly.elementAt(i).DrawY=blocksize*ii;//不能穿过下面的动物
									
									if(ii<row-2){
										if(map[ii+2][jj]!=0){
											fly.elementAt(i).curren=false;//判断下下面的位置没有动物才会往下
										}
									}
								else if(ii==row-2){
									if(map[ii+1][jj]!=0)
										fly.elementAt(i).curren=false;//判断下下面的位置没有方块才会往下
				}
				getii = fly.elementAt(i).DrawY / blocksize;				
				getjj = (fly.elementAt(i).DrawX - xbise) / blocksize;
				fly.elementAt(i).locateX = getjj;
				fly.elementAt(i).locateY = getii;
				// A tool piece never enters map. It marks its area through toolsmapij and starts
				// its effect animation at once, while a plain piece writes its kind into its cell.
				if (temp.animIndex > 10) {
					toolsmapij(temp.animIndex, getjj, getii);	
					fly.elementAt(i).clicked=true;
					fly.elementAt(i).StartTime=System.currentTimeMillis();
				} else {
					 map[getii][getjj] = temp.animIndex;
				}
							}
						// Sideways moves step one cell only into an empty cell, and a move into a
						// wall or a piece turns the request into noleft or noright. In pose 1 the
						// first piece of the pair (index size-2) must stay one column short of the
						// right edge. In pose 3 it must stay one column clear of the left edge,
						// because its partner occupies that side.
						if(temp.curren){//左右移动
							switch (pose) {
							case 0:
							
								if(movemode==Movemode.left){////移动的条件
									if(jj>0){
										if(map[ii][jj-1]==0){
											fly.elementAt(i).DrawX-=blocksize;
										}else 
												movemode=Movemode.noleft;
										}else if(jj==0){
												movemode=Movemode.noleft;
											}}
								if(movemode==Movemode.right){
									if(jj<line-1){
										if(map[ii][jj+1]==0){
											fly.elementAt(i).DrawX+=blocksize;
										}else 
											movemode=Movemode.noright;
									}else if(jj==line-1){
												movemode=Movemode.noright;
											}}
							break;
							case 1:
								if(movemode==Movemode.left){
									if(jj>0){
										if(map[ii][jj-1]==0){
											fly.elementAt(i).DrawX-=blocksize;
										}else 
											movemode=Movemode.noleft;
										}else if(jj==0){
											movemode=Movemode.noleft;
											}}
								  if (i == fly.size() - 2) {
									if (movemode == Movemode.right) {
										if (jj < line - 2) {
											if (map[ii][jj + 1] == 0) {
												fly.elementAt(i).DrawX += blocksize;
											} else
												movemode = Movemode.noright;
										} else if (jj == line - 2) {
											movemode = Movemode.noright;
										}
									}
								  }else{
											if(movemode==Movemode.right){
												if(jj<line-1){
													if(map[ii][jj+1]==0){
														fly.elementAt(i).DrawX+=blocksize;
													}else 
														movemode=Movemode.noright;
												}else if(jj==line-1){
															movemode=Movemode.noright;
														}}  
								  }
							break;
							case 2:
								if(movemode==Movemode.left){
									if(jj>0){
										if(map[ii][jj-1]==0){
											fly.elementAt(i).DrawX-=blocksize;
										}else 
											movemode=Movemode.noleft;
										}else if(jj==0){
											movemode=Movemode.noleft;
											}}
								if(movemode==Movemode.right){
									if(jj<line-1){
										if(map[ii][jj+1]==0){
											fly.elementAt(i).DrawX+=blocksize;
										}else 
											movemode=Movemode.noright;
									}else if(jj==line-1){
												movemode=Movemode.noright;
											}}					
							break;
							case 3:
							if (i ==fly.size() - 2) {
								if (movemode == Movemode.left) {
									if (jj > 1) {
										if (map[ii][jj - 1] == 0) {
											fly.elementAt(i).DrawX -= blocksize;
										} else
											movemode = Movemode.noleft;
									} else if (jj == 1) {
										movemode = Movemode.noleft;
									}
								}
							} else {
								if (movemode == Movemode.left) {
									if (jj > 0) {
										if (map[ii][jj - 1] == 0) {
											fly.elementAt(i).DrawX -= blocksize;
										} else
											movemode = Movemode.noleft;
									} else if (jj == 0) {
										movemode = Movemode.noleft;
									}
								}
							}
								if (movemode == Movemode.right) {
									if (jj < line - 1) {
										if (map[ii][jj + 1] == 0) {
											fly.elementAt(i).DrawX += blocksize;
										} else
											movemode = Movemode.noright;
									} else if (jj == line - 1) {
										movemode = Movemode.noright;
									}
								}
								break;
							}
						}
					}
					else {
						
				// A piece on the bottom row settles the same way as one resting on another piece,
				// then gives up control and clears movelock so the next pair may spawn.
				getii = fly.elementAt(i).DrawY / blocksize;				
				getjj = (fly.elementAt(i).DrawX - xbise) / blocksize;
				fly.elementAt(i).locateX = getjj;
				fly.elementAt(i).locateY = getii;
				if (temp.animIndex > 10) {
					toolsmapij(temp.animIndex, getjj, getii);	
					fly.elementAt(i).clicked=true;
					fly.elementAt(i).StartTime=System.currentTimeMillis();
				} else {
					 map[getii][getjj] = temp.animIndex;
				}
					movelock=false;
					fly.elementAt(i).curren=false;
										}
					
					// Row 0 is never cleared here. Each mark is consumed once: the piece is
					// counted in item and starts its clear. A locked piece keeps its cell, so it
					// only loses its lock.
					if( (temp.locateY>0)&&(mapboolean[temp.locateY][temp.locateX]==true) ){////动物消失的条件
						mapboolean[temp.locateY][temp.locateX]=false;
						playsound(2, 0);
						item[temp.animIndex]++;	fly.elementAt(i).clicked=true;
						fly.elementAt(i).StartTime=System.currentTimeMillis();
						if(temp.locked==false)
						map[temp.locateY][temp.locateX]=0;
					}
				}
			}else {
				// Lock break: three lock frames of 100 ms each, then the piece returns to normal
				// play unlocked.
				if((temp.clicked)&&(temp.locked)){
					if(currentime-temp.StartTime>300){
						canvas.drawBitmap(flyimage[temp.animIndex], temp.DrawX-sizeB, temp.DrawY-sizeB, null);
						fly.elementAt(i).clicked=false;
						fly.elementAt(i).locked=false;
					}else if(currentime-temp.StartTime>200){
						canvas.drawBitmap(flyimage[temp.animIndex], temp.DrawX-sizeB, temp.DrawY-sizeB, null);
						canvas.drawBitmap(lockimage[2], temp.DrawX-sizeB, temp.DrawY-sizeB, null);
					}else if(currentime-temp.StartTime>100){
						canvas.drawBitmap(flyimage[temp.animIndex], temp.DrawX-sizeB, temp.DrawY-sizeB, null);
						canvas.drawBitmap(lockimage[1], temp.DrawX-sizeB, temp.DrawY-sizeB, null);
					}else{playsound(4, 0);
						canvas.drawBitmap(flyimage[temp.animIndex], temp.DrawX-sizeB, temp.DrawY-sizeB, null);
						canvas.drawBitmap(lockimage[0], temp.DrawX-sizeB, temp.DrawY-sizeB, null);
					}

				}
				else{
					// Tool effect animations each end by marking the piece dead: black hole after
					// 600 ms, lightning after 500 ms, same colour after 500 ms, fire after 800 ms.
					// Each plays its sound during its first 100 ms, or first 50 ms for fire.
					if(temp.animIndex==11){
						if(currentime-temp.StartTime>600){
							fly.elementAt(i).isdead=true;
							}else if(currentime-temp.StartTime>400){
							canvas.drawBitmap(bhimage[3], temp.DrawX-80, temp.DrawY-80, null);
							canvas.drawBitmap(flyimage[temp.animIndex+5], temp.DrawX-sizeB, temp.DrawY-sizeB, null);
							}else if(currentime-temp.StartTime>300){
							canvas.drawBitmap(bhimage[2], temp.DrawX-80, temp.DrawY-80, null);
							canvas.drawBitmap(flyimage[temp.animIndex], temp.DrawX-sizeB, temp.DrawY-sizeB, null);
							}else if(currentime-temp.StartTime>100){
							canvas.drawBitmap(bhimage[1], temp.DrawX-80, temp.DrawY-80, null);
							canvas.drawBitmap(flyimage[temp.animIndex+5], temp.DrawX-sizeB, temp.DrawY-sizeB, null);
							}else{playsound(8, 0);
								canvas.drawBitmap(bhimage[0], temp.DrawX-80, temp.DrawY-80, null);	
							canvas.drawBitmap(flyimage[temp.animIndex], temp.DrawX-sizeB, temp.DrawY-sizeB, null);
							}
					}else if(temp.animIndex==12){
						if(currentime-temp.StartTime>500){
							fly.elementAt(i).isdead=true;
							}else if(currentime-temp.StartTime>300){
							canvas.drawBitmap(lightimage[3], 25,temp.DrawY, null);
							canvas.drawBitmap(lightimage[7], temp.DrawX,120, null);
							canvas.drawBitmap(flyimage[temp.animIndex+5], temp.DrawX-sizeB, temp.DrawY-sizeB, null);
							}else if(currentime-temp.StartTime>200){
							canvas.drawBitmap(lightimage[2], 25,temp.DrawY, null);
							canvas.drawBitmap(lightimage[6], temp.DrawX,120, null);
							canvas.drawBitmap(flyimage[temp.animIndex], temp.DrawX-sizeB, temp.DrawY-sizeB, null);
							}else if(currentime-temp.StartTime>100){
							canvas.drawBitmap(lightimage[1], 25,temp.DrawY, null);
							canvas.drawBitmap(lightimage[5], temp.DrawX,120, null);
							canvas.drawBitmap(flyimage[temp.animIndex+5], temp.DrawX-sizeB, temp.DrawY-sizeB, null);
							}else{playsound(7, 0);
							canvas.drawBitmap(lightimage[0], 25,temp.DrawY, null);
							canvas.drawBitmap(lightimage[4], temp.DrawX,120, null);
							canvas.drawBitmap(flyimage[temp.animIndex], temp.DrawX-sizeB, temp.DrawY-sizeB, null);
							}
					}else if(temp.animIndex==13){
						if(currentime-temp.StartTime>500){
							fly.elementAt(i).isdead=true;
							}else if(currentime-temp.StartTime>200){
							canvas.drawBitmap(flyimage[temp.animIndex], temp.DrawX-sizeB, temp.DrawY-sizeB, null);
							canvas.drawBitmap(scimage[0], 30,150, null);
							}else if(currentime-temp.StartTime>100){
							canvas.drawBitmap(flyimage[temp.animIndex+5], temp.DrawX-sizeB, temp.DrawY-sizeB, null);
							canvas.drawBitmap(scimage[0], 30,160, null);
							}else{playsound(9, 0);
								canvas.drawBitmap(flyimage[temp.animIndex], temp.DrawX-sizeB, temp.DrawY-sizeB, null);
							canvas.drawBitmap(scimage[0], 30,180, null);
							}
					}else if(temp.animIndex==14){
						if(currentime-temp.StartTime>800){
							fly.elementAt(i).isdead=true;
							}else if(currentime-temp.StartTime>600){
							canvas.drawBitmap(fireimage[0],temp.DrawX, temp.DrawY+200, null);
							}else if(currentime-temp.StartTime>500){
							canvas.drawBitmap(fireimage[1],temp.DrawX, temp.DrawY+160, null);
							}else if(currentime-temp.StartTime>300){
							canvas.drawBitmap(fireimage[2],temp.DrawX, temp.DrawY+120, null);
							}else if(currentime-temp.StartTime>200){
							canvas.drawBitmap(fireimage[3],temp.DrawX, temp.DrawY+80, null);
							}else if(currentime-temp.StartTime>100){
							canvas.drawBitmap(fireimage[2],temp.DrawX, temp.DrawY+60, null);
							}else if( currentime-temp.StartTime>50 ){
							canvas.drawBitmap(fireimage[1],temp.DrawX, temp.DrawY+40, null);
							
							}else{playsound(6, 0);
								canvas.drawBitmap(fireimage[0],temp.DrawX, temp.DrawY+20, null);
							}
					}else{
						// A plain cleared piece shows five break frames up to 600 ms, then a
						// rising "+Adds" label until 1500 ms. Adds is shared, so the label shows
						// the most recently computed per-piece value.
						if(currentime-temp.StartTime>1500){
							fly.elementAt(i).isdead=true;
							}else if(currentime-temp.StartTime>1100){
							canvas.drawText("+"+Adds, temp.DrawX-sizeB, temp.DrawY-sizeB-30, paint);
						}else if(currentime-temp.StartTime>1000){
							canvas.drawText("+"+Adds, temp.DrawX-sizeB, temp.DrawY-sizeB-20,paint);
						}else if(currentime-temp.StartTime>800){
							canvas.drawText("+"+Adds, temp.DrawX-sizeB, temp.DrawY-sizeB, paint);
						}else if(currentime-temp.StartTime>600){
							canvas.drawBitmap(brokenimage[4], temp.DrawX-sizeB, temp.DrawY-sizeB, null);
						}else if(currentime-temp.StartTime>400){
							canvas.drawBitmap(brokenimage[3], temp.DrawX-sizeB, temp.DrawY-sizeB, null);
						}else if(currentime-temp.StartTime>200){
							canvas.drawBitmap(brokenimage[2], temp.DrawX-sizeB, temp.DrawY-sizeB, null);
						}else if(currentime-temp.StartTime>100){
							canvas.drawBitmap(brokenimage[1], temp.DrawX-sizeB, temp.DrawY-sizeB, null);
						}else{
							canvas.drawBitmap(brokenimage[0], temp.DrawX-sizeB, temp.DrawY-sizeB, null);
						}
					}
				}
			}
		}
		 // item[0] collects the total of all kinds, so item[0] itself is added in too; toolsadd
		 // keeps the largest single count of this frame.
		 toolsadd=0;
		 for(c=0;c<11;c++){
				item[0]+=item[c];
				if(item[c]>toolsadd)
					toolsadd=item[c];//找出消除最多的那一类的数量		
			}
		 // Adds is the points each cleared piece is worth this frame: 50 for every piece outside
		 // the largest group, 200 for each full three and 100 for each remaining piece within that
		 // group, minus 100. For four of one kind this gives 0+200+100-100 = 200, and the loop
		 // below adds it once per piece, so NUM grows by 800.
		 if(item[0]>0)Adds=(item[0]-toolsadd)*50+(toolsadd/3)*200+(toolsadd%3)*100-100;
		 while(item[0]>0){
			 NUM+=Adds;item[0]--;
		 }
		 // A largest group of 4, 5, 6 or 7 and more grants tools[3], tools[2], tools[1] or tools[0].
		 if(toolsadd==4){toolsadd=0; tools[3]=true;}
		 else if(toolsadd==5){toolsadd=0; tools[2]=true;}
		 else if(toolsadd==6){toolsadd=0; tools[1]=true;}
		 else if(toolsadd>=7){toolsadd=0; tools[0]=true;}
		 for(c=0;c<11;c++){
				item[c]=0;
			}
		 // Resetting the request means each left or right input moves pieces at most one step.
		 movemode=Movemode.no;
		// Removes pieces whose effect animation has marked them dead.
		for(int i=0;i<fly.size();i++){
			temp=fly.elementAt(i);
			if(temp.isdead)
				if(currentime-temp.StartTime>30)
						fly.removeElementAt(i);
		}
	}
	/**
	 * Acts on the selected pieces only when there are three or more. Each one then starts its
	 * clear animation and empties its cell, and SUM picks which side counter grows: 1 adds 5 to
	 * byNUM and counts addhpnum, 2 counts icenum, 3 firenum, 4 defancenum. With fewer than three,
	 * the pieces are just deselected.
	 */
	public void mouseup(){//鼠标弹起后处理选中的动物，选中超过两个时消除
			int num=0;
			for(int i=0;i<fly.size();i++){
				if(fly.elementAt(i).selected) num++;}
			if(num>2)
				playsound(2,0);
		for(int i=0;i<fly.size();i++){
			if(fly.elementAt(i).selected){
				if(num>2){
					fly.elementAt(i).clicked=true;
					fly.elementAt(i).StartTime=System.currentTimeMillis();
					map[fly.elementAt(i).locateY][fly.elementAt(i).locateX]=0;
					if(SUM==1){
						byNUM+=5;addhpnum++;
					}
					else if(SUM==2){
						icenum++;
					}
					else if(SUM==3){
						firenum++;
					}
					else if(SUM==4){
						defancenum++;
					}
				}
				fly.elementAt(i).selected=false;
			}
		}
		// Puts the drag points back at (150,150) and SUM back to 0 for the next gesture.
		dy=150;dx=150;
		ty=150;tx=150;
		SUM=0;
	}
	public void removeselect(){
		for(int i=0;i<fly.size();i++){
			fly.elementAt(i).selected=false;
		}
		SUM=0;
	}
	/**
	 * Fades each touch line over 400 ms: stroke 10 at alpha 80 in the first 100 ms, then 8/60,
	 * 5/40 and 5/20. After that the line is hidden, and the second loop drops it from shoots.
	 */
	public void drawshoot(Canvas canvas){
		long currentime=System.currentTimeMillis();
		Shootclass temp;
		Paint paint=new Paint();
		paint.setStrokeWidth(5f);
		paint.setAlpha(20);
		paint.setColor(Color.BLUE);
		for(int i=shoots.size()-1;i>=0;i--){
			temp=shoots.elementAt(i);
			if(temp.Display){
				if(currentime-temp.StartTime>400){
						shoots.elementAt(i).Display=false;
				}else if(currentime-temp.StartTime>300){
						paint.setStrokeWidth(5f);
						paint.setAlpha(20);
				}
				else if(currentime-temp.StartTime>200){
					paint.setStrokeWidth(5f);
					paint.setAlpha(40);
			}else if(currentime-temp.StartTime>100){
					paint.setStrokeWidth(8f);
					paint.setAlpha(60);
				}else if(currentime-temp.StartTime>0){
					paint.setStrokeWidth(10f);
					paint.setAlpha(80);
				}else{paint.setStrokeWidth(5f);
					paint.setAlpha(20);
				}
				canvas.drawLine(temp.DrawX, temp.DrawY, temp.DrawXend,temp.DrawYend , paint);
					}
			}
		for(int i=0;i<shoots.size();i++){
			temp=shoots.elementAt(i);
			if(temp.Display==false)
				shoots.removeElementAt(i);
		}
	}
	public void drawprocess(Canvas canvas) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(15);
		int processX=0;
		// The bar grows 2.5 px per whole percent of the target, using integer division. NUM 1500
		// of byNUM 3000 gives 50%, so x = 28+125 = 153. Beyond about 104% the end is held at 290.
		// byNUM must be nonzero.
		if(NUM*100/byNUM*2.5+28>290)
			processX=290;
		else processX=(int) (28+(NUM*100/byNUM*2.5));
		if(gamepause==false){
			// Reaching the target advances level and shows the next-level panel. A piece left in
			// spawn cell (1,2) or (1,3) ends the game with the retry panel. Both checks are
			// skipped while paused, so each fires only once.
			if(NUM>=byNUM){
				gamepause=true;
				level++;
				playsound(3, 0);
				endscore=true;
				message = "下一关";
				endstarttime=System.currentTimeMillis();
			}
		}
		if(gamepause==false)
			if((map[1][2]!=0)||(map[1][3]!=0)){
		gamepause=true;	
		playsound(1, 0);
			endscore=true;
			message = "重试";
			endstarttime=System.currentTimeMillis();
		}
     	paint.setColor(Color.rgb( 253, 172, 11));
		paint.setStrokeWidth(11);
		canvas.drawLine(28, 113, processX, 113, paint);
	}
	/**
	 * sound must be one of the keys 1 to 9 registered in initsound; the volume is vol on both
	 * channels.
	 */
	public void playsound(int sound,int loop){
		if(Ispause==false)
			soundpool.play(soundpoolmap.get(sound),vol, vol, 1, loop, 1f);
	}
	public void initsound(Context context){
		// Allows up to 4 sounds at once. Keys: 1 over, 2 bird remove, 3 level up, 4 remove lock, 5
		// dropped, 6 fire bomb, 7 lighting, 8 black hole, 9 same colour.
		soundpool = new SoundPool(4, android.media.AudioManager.STREAM_MUSIC, 0);
		soundpoolmap=new HashMap<Integer,Integer>();
		soundpoolmap.put(1, soundpool.load(context, R.raw.over, 1));	
		soundpoolmap.put(2, soundpool.load(context, R.raw.birdremove, 1));
		soundpoolmap.put(3, soundpool.load(context, R.raw.levelup, 1));
		soundpoolmap.put(4, soundpool.load(context, R.raw.removelock, 1));	
		soundpoolmap.put(5, soundpool.load(context, R.raw.droped, 1));
		soundpoolmap.put(6, soundpool.load(context, R.raw.firebomb, 1));
		soundpoolmap.put(7, soundpool.load(context, R.raw.lighting, 1));
		soundpoolmap.put(8, soundpool.load(context, R.raw.blackhole, 1));
		soundpoolmap.put(9, soundpool.load(context, R.raw.samecolor, 1));

	}
	/**
	 * Besides decoding every bitmap, creates the shoots and fly vectors that all drawing depends
	 * on. Slots of flyimage outside the kinds listed in its field comment stay null.
	 */
	public void initimage(Resources r) {
		shoots = new Vector<Shootclass>();
		fly = new Vector<Flying>();
		bgimage=BitmapFactory.decodeResource(r, R.drawable.bg);
		frontimage=BitmapFactory.decodeResource(r, R.drawable.front);
		pauseimage[0]=BitmapFactory.decodeResource(r, R.drawable.pause);
		pauseimage[1]=BitmapFactory.decodeResource(r, R.drawable.ppause);
		soundimage=BitmapFactory.decodeResource(r, R.drawable.sound);
		messageimage[0]=BitmapFactory.decodeResource(r, R.drawable.message);
		messageimage[1]=BitmapFactory.decodeResource(r, R.drawable.level);
		messageimage[2]=BitmapFactory.decodeResource(r, R.drawable.gameover);
		
		buttenimage[0]=BitmapFactory.decodeResource(r, R.drawable.start);
		buttenimage[1]=BitmapFactory.decodeResource(r, R.drawable.back);
		buttenimage[2]=BitmapFactory.decodeResource(r, R.drawable.next);
		buttenimage[3]=BitmapFactory.decodeResource(r, R.drawable.retry);
		blockimage=BitmapFactory.decodeResource(r, R.drawable.blockhit);
		flyimage[1]=BitmapFactory.decodeResource(r, R.drawable.block01);
		flyimage[2]=BitmapFactory.decodeResource(r, R.drawable.block02);
		flyimage[3]=BitmapFactory.decodeResource(r, R.drawable.block03);
		flyimage[4]=BitmapFactory.decodeResource(r, R.drawable.block04);
		flyimage[5]=BitmapFactory.decodeResource(r, R.drawable.block05);
		flyimage[6]=BitmapFactory.decodeResource(r, R.drawable.block06);
		flyimage[7]=BitmapFactory.decodeResource(r, R.drawable.block07);
		flyimage[8]=BitmapFactory.decodeResource(r, R.drawable.block08);
		flyimage[21]=BitmapFactory.decodeResource(r, R.drawable.block21);
		flyimage[22]=BitmapFactory.decodeResource(r, R.drawable.block22);
		flyimage[23]=BitmapFactory.decodeResource(r, R.drawable.block23);
		flyimage[24]=BitmapFactory.decodeResource(r, R.drawable.block24);
		flyimage[25]=BitmapFactory.decodeResource(r, R.drawable.block25);
		flyimage[26]=BitmapFactory.decodeResource(r, R.drawable.block26);
		flyimage[27]=BitmapFactory.decodeResource(r, R.drawable.block27);
		flyimage[28]=BitmapFactory.decodeResource(r, R.drawable.block28);
		flyimage[11]=BitmapFactory.decodeResource(r, R.drawable.blackhole);////工具的图片
		flyimage[12]=BitmapFactory.decodeResource(r, R.drawable.light);
		flyimage[13]=BitmapFactory.decodeResource(r, R.drawable.samecolor);
		flyimage[14]=BitmapFactory.decodeResource(r, R.drawable.fire);
		flyimage[16]=BitmapFactory.decodeResource(r, R.drawable.blackhole02);
		flyimage[17]=BitmapFactory.decodeResource(r, R.drawable.light02);
		flyimage[18]=BitmapFactory.decodeResource(r, R.drawable.samecolor02);
		flyimage[19]=BitmapFactory.decodeResource(r, R.drawable.fire02);
		lockimage[0]=BitmapFactory.decodeResource(r, R.drawable.blocklock);
		lockimage[1]=BitmapFactory.decodeResource(r, R.drawable.lockbroken01);
		lockimage[2]=BitmapFactory.decodeResource(r, R.drawable.lockbroken02);
		brokenimage[0]=BitmapFactory.decodeResource(r, R.drawable.broken00);
		brokenimage[1]=BitmapFactory.decodeResource(r, R.drawable.broken01);
		brokenimage[2]=BitmapFactory.decodeResource(r, R.drawable.broken02);
		brokenimage[3]=BitmapFactory.decodeResource(r, R.drawable.broken03);
		brokenimage[4]=BitmapFactory.decodeResource(r, R.drawable.broken04);
		lightimage[0]=BitmapFactory.decodeResource(r, R.drawable.lrow00);
		lightimage[1]=BitmapFactory.decodeResource(r, R.drawable.lrow01);
		lightimage[2]=BitmapFactory.decodeResource(r, R.drawable.lrow02);
		lightimage[3]=BitmapFactory.decodeResource(r, R.drawable.lrow03);
		lightimage[4]=BitmapFactory.decodeResource(r, R.drawable.lline00);
		lightimage[5]=BitmapFactory.decodeResource(r, R.drawable.lline01);
		lightimage[6]=BitmapFactory.decodeResource(r, R.drawable.lline02);
		lightimage[7]=BitmapFactory.decodeResource(r, R.drawable.lline03);
		bhimage[0]=BitmapFactory.decodeResource(r, R.drawable.bh00);
		bhimage[1]=BitmapFactory.decodeResource(r, R.drawable.bh01);
		bhimage[2]=BitmapFactory.decodeResource(r, R.drawable.bh02);
		bhimage[3]=BitmapFactory.decodeResource(r, R.drawable.bh03);
		fireimage[0]=BitmapFactory.decodeResource(r, R.drawable.fb00);
		fireimage[1]=BitmapFactory.decodeResource(r, R.drawable.fb01);
		fireimage[2]=BitmapFactory.decodeResource(r, R.drawable.fb02);
		fireimage[3]=BitmapFactory.decodeResource(r, R.drawable.fb03);
		scimage[0]=BitmapFactory.decodeResource(r, R.drawable.manybird);
	}//初始化图片
	/**
	 * Packs each row as decimal digits, with kinds assumed to be 0 to 9. Each call replaces what
	 * the one before stored. Seven digits fit in an int.
	 */
	public void storemap(){
		for(int i=0;i<row;i++){
			store[i]=0;
			for(int j=0;j<line;j++){
					// Example: row [1,0,3,0,0,2,0] packs to 1030020.
					store[i]*=10;
					store[i]+=map[i][j];
			}
		}
	}
	/**
	 * Reads the digits back lowest first, so columns fill from the last one.
	 */
	public void restoremap(){
		for(int i=0;i<row;i++)
			for(int j=line-1;j>=0;j--){
			// Example: 1030020 unpacks from column 6 back to 0 as 0,2,0,0,3,0,1, which restores
			// the row.
			map[i][j]=store[i]%10;
			store[i]/=10;
	}
	}
	/**
	 * Marks cells for drawflying to clear around a tool landing at column j, row i. 11 marks the
	 * 5x5 square centred on it, clipped to the grid. 12 marks all of column j and row i. 13 marks
	 * every cell of the kind directly beneath, and nothing on the bottom row. 14 marks every
	 * filled cell below it in column j. Only nonzero cells are ever marked.
	 */
	public void toolsmapij(int animIndex,int j,int i){
		switch(animIndex){
		case 11:
			for(int ii=i-2;ii<=i+2;ii++)
				for(int jj=j-2;jj<=j+2;jj++){
					if((ii>=0)&&(ii<row)&&(jj>=0)&&(jj<line)&&(map[ii][jj]!=0))
						mapboolean[ii][jj]=true;
				}
			break;
		case 12:
			for(int ii=0;ii<row;ii++)
				if(map[ii][j]!=0)
					mapboolean[ii][j]=true;
			for(int jj=0;jj<line;jj++)
				if(map[i][jj]!=0)
					mapboolean[i][jj]=true;
			break;
		case 13:
			if(i<row-1){
			int aim=map[i+1][j];
			for(int ii=0;ii<row;ii++){
				for(int jj=0;jj<line;jj++){
					if((map[ii][jj]==aim)&&(map[ii][jj]!=0))
						mapboolean[ii][jj]=true;	
				}
			}}
			break;
		case 14:
			for(int ii=i+1;ii<row;ii++){
				if(map[ii][j]!=0)
					mapboolean[ii][j]=true;	}
			break;
		}

	}	
	/**
	 * First marks any three cells of one kind within each 2x2 window, in all four L shapes. Then
	 * it marks horizontal runs of three or more, and after that vertical ones. A run is extended
	 * past three until the kind changes or the edge is reached; at the edge, j jumps to the end to
	 * stop rescanning.
	 */
	public void findmapij(){
		for(int i=0;i<row-1;i++)
			for(int j=0;j<line-1;j++){
				if((map[i][j]!=0)&&(map[i][j]==map[i][j+1])&&(map[i][j]==map[i+1][j])){
					mapboolean[i][j]=true;
					mapboolean[i][j+1]=true;
					mapboolean[i+1][j]=true;
				}	
				if((map[i][j]!=0)&&(map[i][j]==map[i][j+1])&&(map[i][j]==map[i+1][j+1])){
					mapboolean[i][j]=true;
					mapboolean[i][j+1]=true;
					mapboolean[i+1][j+1]=true;
				}	
				if((map[i][j]!=0)&&(map[i][j]==map[i+1][j])&&(map[i][j]==map[i+1][j+1])){
					mapboolean[i][j]=true;
					mapboolean[i+1][j]=true;
					mapboolean[i+1][j+1]=true;
				}	
				if((map[i][j+1]!=0)&&(map[i][j+1]==map[i+1][j])&&(map[i][j+1]==map[i+1][j+1])){
					mapboolean[i][j+1]=true;
					mapboolean[i+1][j]=true;
					mapboolean[i+1][j+1]=true;
				}	
			}
		for(int i=0;i<row;i++)
			for(int j=0;j<line-2;j++){
				int k;
				if((map[i][j]!=0)&&(map[i][j]==map[i][j+1])&&(map[i][j]==map[i][j+2])){
					mapboolean[i][j]=true;
					mapboolean[i][j+1]=true;
					mapboolean[i][j+2]=true;
					if(j+3<line){
						// For row [2,2,2,2,0,…], the run starting at column 0 marks columns 0-3
						// and stops at column 4, whose kind differs.
						for(k=j+3;map[i][j]==map[i][k];k++){
							mapboolean[i][k]=true;
							if(k+1>=line){
							j=k;break;
							}
					}
				}}
			}
		for(int i=0;i<line;i++)
			for(int j=0;j<row-2;j++){
				int k;
				if((map[j][i]!=0)&&(map[j][i]==map[j+1][i])&&(map[j][i]==map[j+2][i])){
					mapboolean[j][i]=true;
					mapboolean[j+1][i]=true;
					mapboolean[j+2][i]=true;
					if(j+3<row){
						for(k=j+3;map[j][i]==map[k][i];k++){
							mapboolean[k][i]=true;
							if(k+1>=row){
							j=k;break;
							}
					}
				}}
			}
	}
	AnimThread animthread;
	public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) {	}
	/**
	 * A new thread is built on every surface creation, so isAlive is false and it is always
	 * started. Unpausing here lets play resume once the surface is back.
	 */
	public void surfaceCreated(SurfaceHolder arg0) {
		animthread = new AnimThread(this, this.getHolder());
		if(animthread.isAlive()!=true)
		animthread.start();//启动动画线程
		refreshtime = System.currentTimeMillis();//获取当前系统时间已从1970年一月1日12点经过的毫秒数
		gamepause=false;
	}
	/**
	 * Pauses play and clears the thread's flag when the surface goes away.
	 */
	public void surfaceDestroyed(SurfaceHolder arg0) {
		gamepause=true;
		animthread.flag = false;
	}
	/**
	 * left and right are requests. noleft and noright record that a request was blocked, and no
	 * means nothing pending.
	 */
	enum Movemode{
		right,left,no,noleft,noright,
	}
	/**
	 * Unlocks the achievement with the given ID, passing no callback.
	 */
	private void UnlockAchievement(String AchievementID){
		Achievement unlock = new Achievement(AchievementID);
	    unlock.unlock(null);
	}
	
	final static String AchievementID_6 = "1073553112";
	final static String AchievementID_7 = "1073553122";
	final static String AchievementID_8 = "1073553132";
}

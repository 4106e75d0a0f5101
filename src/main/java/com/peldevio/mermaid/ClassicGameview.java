/*
 * Runs a falling-block match game on a SurfaceView: `map` holds block kinds in a grid of `row` + 1
 * by `line` cells, and the Vector `fly` holds one Flying per block with its pixel position and
 * grid cell. doDraw draws one frame in a fixed order. randomadd drops new rows from the top, and
 * drawprocess finds matches with findmapij, clears them with flycliked, and checks level-up and
 * game over. Then either flypopup pushes blocks up from below or drawflying runs gravity,
 * dragging, clear animations and scoring. mapboolean is shared between these steps: findmapij and
 * toolsmapij mark cells, flycliked consumes the marks, and drawflying turns the cleared counts
 * into points. surfaceCreated starts the two threads, and scores and achievements are sent through
 * the imported Score, Leaderboard and Achievement classes.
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
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.openfeint.api.resource.Achievement;
import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;

import java.io.IOException;
import java.util.HashMap;
import java.util.Random;
import java.util.Vector;

public class ClassicGameview extends SurfaceView implements
		SurfaceHolder.Callback {
	/**
	 * Identifiers passed to UnlockAchievement. _1 is used on game over, _2 to _5 on reaching
	 * levels 10, 20, 30 and 40 in levelmode, and _9 when TIME is between 3600 and 3610 exclusive.
	 */
	static final String AchievementID_1 = "1073553062";
	static final String AchievementID_2 = "1073553072";
	static final String AchievementID_3 = "1073553082";
	static final String AchievementID_4 = "1073553092";
	static final String AchievementID_5 = "1073553102";
	static final String AchievementID_9 = "1073553142";
	/**
	 * Leaderboard identifiers used by gameOver: _1 gets the score SUM, _2 the cleared-block count
	 * addnum, and _3 the time.
	 */
	static final String LeadboardID_1 = "916950822";
	static final String LeadboardID_2 = "916950832";
	static final String LeadboardID_3 = "916950842";

	/**
	 * SUM is the total score and NUM the points toward the current level, which levelup compares
	 * with the target byNUM. addnum counts cleared blocks and boomnum counts clears not yet turned
	 * into new rows. row and line give the board size in cells, blocksize the pixel size of a
	 * cell, and xbise the pixel x of column 0. flymode is the highest block kind that random fills
	 * produce, and Adds is the last computed points per cleared block.
	 */
	int count = 0, tempcount = 0, NUM = 0, boomnum = 0, SUM = 0, highscore = 0,
			byNUM = 10, addnum = 100,

			level = 1, nexti = 0, nextii = 0, row = 13, line = 7, blocksize = 38,

			xbise = 26, flymode = 4, Adds = 100;

	/**
	 * dx and dy are the touch coordinates that drawflying compares with block positions. vol is
	 * the left and right volume for every sound.
	 */
	float vol = 0.5f, dx, dy, tx, ty;
	
	/**
	 * Only ever raised, in drawflying's tally, so it holds the largest single-kind count seen
	 * since construction. The Adds formula reads it.
	 */
	int toolsadd = 0;
	
	
	/**
	 * Number of pending top drops. randomadd spends one per frame, and only while nothing moves
	 * and the game is not paused.
	 */
	int times=0;
	
	/**
	 * Formatted as minutes and seconds by drawEndscore and gameOver. drawprocess also uses it to
	 * pace periodic rows and achievements.
	 */
	int TIME=0;
	

	/**
	 * Number of pending pushes from below. doDraw runs flypopup while this is positive and nothing
	 * is moving.
	 */
	int popupnum = 0;

	/**
	 * waittime is when drawprocess last found a match, and flycliked fires 900 to 1100 ms after
	 * it. endstarttime is when the current message animation began.
	 */
	long  waittime, endstarttime;

	/**
	 * One packed int per board row, written by storemap and consumed by restoremap.
	 */
	int store[] = new int[row];

	/**
	 * Cell values are 0 for empty and 1 up to flymode for a block kind. The extra row at index
	 * `row` is the hidden row below the board that flypopup feeds from.
	 */
	int map[][] = new int[row + 1][line];

	/**
	 * Per-kind count of cells cleared by flycliked. drawflying reuses item[0] as the running total
	 * and zeroes all eleven entries at the end of each frame.
	 */
	int item[] = new int[11];

	/**
	 * The TIME value at which the last match was scheduled, so drawprocess schedules at most one
	 * match per TIME value.
	 */
	int temptime = 0;
	
	/**
	 * The next block kind for each column at the top. randomadd draws it as a preview at y 60, and
	 * addfly(int) spawns from it.
	 */
	int[] lineup = new int[line];

	String fps = "fps:";

	/**
	 * Movement factor applied to the thread's drawingtime. flypopup and drawflying overwrite it
	 * before each use.
	 */
	double flymovespeed = 2 * 0.0001;

	
	Vector<Shootclass> shoots;

			

	/**
	 * In flyimage, indices 1 to 9 are block kinds, 21 to 29 their alternate frames, 11 to 14 tool
	 * icons, and 16 to 19 the alternate tool frames.
	 */
	Bitmap lockimage[] = new Bitmap[3], messageimage[] = new Bitmap[3],
			buttenimage[] = new Bitmap[4], lightimage[] = new Bitmap[8],
			bhimage[] = new Bitmap[4], fireimage[] = new Bitmap[4],
			scimage[] = new Bitmap[4], pauseimage[] = new Bitmap[2],
			flyimage[] = new Bitmap[30], blockimage, frontimage, bgimage,soundimage,helpimage;
			Bitmap brokenimage[]=new Bitmap[5],magicimage[]=new Bitmap[4];
	SoundPool soundpool;

	/**
	 * Maps the sound numbers 1 to 10 used by playsound to the IDs that SoundPool.load returned.
	 */
	HashMap<Integer, Integer> soundpoolmap;

	ClassicAnimThread animthread;

	CountThread countthread;

	/**
	 * Ispause mutes sounds and hides the sound icon. gamepause stops movement and matching.
	 * movelock is true while any block falls, is dragged or is clearing, or a message plays.
	 * touchlock is set once the game-over summary shows. addlock enables random locks on new
	 * blocks. Radd marks a pending periodic row. timesorpop chooses whether new rows drop from the
	 * top (true) or push from below.
	 */
	boolean isDown = false, endscore = false, Ispause = true,
			touchlock = false, movelock = false, gamepause = false,
			addlock = false, unique = true, Radd=false, timesorpop=false;

	/**
	 * Cells marked for clearing, with the same shape as map.
	 */
	boolean mapboolean[][] = new boolean[row + 1][line];
	
	/**
	 * Four tool slots, each true while its tool is on the board. flycliked frees all four after a
	 * clear.
	 */
	boolean tools[]=new boolean[4];

	/**
	 * Selects which animation drawEndscore plays. drawEndscore compares it with the same three
	 * literals that this initializer, levelmode and drawprocess assign.
	 */
	String message = "开始";

	MediaPlayer m_mediaPlayer;// 创建媒体播放器

	/**
	 * Every block on screen. initimage creates it, so initimage must run before any drawing.
	 */
	Vector<Flying> fly;

	/**
	 * Builds the looping music player, loads bitmaps and creates the vectors, loads sounds, and
	 * clears the board. Nothing is started until the surface exists.
	 */
	public ClassicGameview(Context activity) {
		super(activity);
		getHolder().addCallback(this);
		m_mediaPlayer = MediaPlayer.create(activity, R.raw.bgmusic);
		m_mediaPlayer.setLooping(true);
		initimage(this.getResources());
		initsound(activity);
		initmap();
	}

	/**
	 * Empties board rows 0 to row-1 and leaves the hidden row untouched. lineup is rerolled on
	 * every pass, so only the last pass's values remain.
	 */
	public void initmap() {
		Random random = new Random();
		for (int i = 0; i < row; i++) {
			for (int j = 0; j < line; j++) {
				lineup[j] = random.nextInt(flymode) + 1;
				map[i][j] = 0;
				mapboolean[i][j] = false;
			}
		}
	}

	/**
	 * Removes from the end so indexes stay valid. It also releases movelock so doDraw can choose
	 * flypopup again.
	 */
	public void removefly() {
		for (int i = fly.size() - 1; i >= 0; i--) {
			fly.removeElementAt(i);
		}
		movelock = false;
	}

	/**
	 * The order of calls sets the layers: the board and motion are drawn first, then the pause
	 * overlay, then frontimage over the board's lower edge, then the message animation on top.
	 */
	public void doDraw(Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(bgimage, 0, 0, null);
		if(!Ispause){
			canvas.drawBitmap(soundimage, 57, 5, null);
		}
		
		// Pending top drops and the match, level and game-over checks in drawprocess run before
		// any block moves in this frame.
		randomadd(canvas);

		drawprocess(canvas);

		// Pushes from below run only while nothing is moving. Otherwise drawflying handles gravity
		// and clearing, which also sets movelock.
		if (popupnum>0&&movelock==false) {
			flypopup(canvas);
		} else {
			drawflying(canvas);
		}

		if (gamepause) {
			canvas.drawBitmap(pauseimage[0], 7, 5, null);
			canvas.drawBitmap(pauseimage[1], 110, 150, null);
		}
		
		// frontimage is placed at y 300 for an 11-row board and at y 330 for any other size.
		if(row==11)
		canvas.drawBitmap(frontimage, 0, 300, null);
		else
			canvas.drawBitmap(frontimage, 0, 330, null);
		
		if (endscore) {
			drawEndscore(canvas);
		}

		paint.setTextSize(10);
		
		canvas.drawText(fps, 10, 60, paint);

		// count follows half of tempcount. tempcount wraps to zero once count passes 2000, and
		// the frame loop, ClassicAnimThread, increments it.
		count = tempcount / 2;
		if (count > 2000) {
			tempcount = 0;
		}
	}

	/**
	 * Sets the spawn range flymode and the level target byNUM for the current level, and resets
	 * NUM. Levels above 40 reuse the level 40 settings. For example, level 5 gives flymode 6, so
	 * kinds 1 to 6, and needs 30000 points.
	 */
	public void levelmode() {
		endscore = true;
		message = "开始";
		switch (level > 40 ? 40 : level) {
		// Only level 1 resets the run's totals and time, and it queues three pushes from below to
		// fill the board.
		case 1:
			TIME=0;

			SUM = 0;
			addnum=0;
			popupnum=3;
			
			addlock = false;

			flymode = 4;

			NUM = 0;

			byNUM = 10000;
			break;
		case 2:

			

			addlock = false;

			flymode = 4;
			NUM = 0;

			byNUM = 15000;
			break;
		case 3:

			addlock = false;

			flymode = 5;
			NUM = 0;

			byNUM = 20000;
			break;
		case 4:

			addlock = false;

			flymode = 5;
			NUM = 0;

			byNUM = 25000;
			break;
		case 5:

			addlock = false;

			flymode = 6;
			NUM = 0;

			byNUM = 30000;
			break;
		case 6:

			addlock = false;

			flymode = 6;
			NUM = 0;

			byNUM = 35000;
			break;
		case 7:

			addlock = false;

			flymode = 6;
			NUM = 0;

			byNUM = 40000;
			break;
		case 8:

			// From level 8 on, addlock lets new blocks spawn locked.
			addlock = true;

			flymode = 6;
			NUM = 0;

			byNUM = 45000;
			break;
		case 9:

			addlock = true;

			flymode = 6;
			NUM = 0;

			byNUM = 50000;
			break;
		case 10:

			addlock = true;

			flymode = 7;
			NUM = 0;

			byNUM = 50000;

			UnlockAchievement(AchievementID_2);
			break;
		case 11:

			addlock = true;

			flymode = 7;
			NUM = 0;

			byNUM = 55000;
			break;
		case 12:
			// Levels 12 to 21 queue one push from below at their start.
			popupnum=1;
			addlock = true;

			flymode = 7;
			NUM = 0;

			byNUM = 55000;

			break;

		case 13:
			popupnum=1;
			addlock = true;

			flymode = 7;
			NUM = 0;

			byNUM = 60000;

			break;

		case 14:
			popupnum=1;
			addlock = true;

			flymode = 7;
			NUM = 0;

			byNUM = 65000;

			break;
		case 15:
			popupnum=1;
			addlock = true;

			flymode = 7;
			NUM = 0;

			byNUM = 65000;

			break;
			
		case 16:
			popupnum=1;
			addlock = true;

			flymode = 7;
			NUM = 0;

			byNUM = 70000;

			break;
		case 17:
			popupnum=1;
			addlock = true;

			flymode = 7;
			NUM = 0;

			byNUM = 75000;

			break;
		case 18:
			popupnum=1;
			addlock = true;

			flymode = 7;
			NUM = 0;

			byNUM = 80000;

			break;
		case 19:
			popupnum=1;
			addlock = true;

			flymode = 7;
			NUM = 0;

			byNUM = 85000;

			break;
		case 20:
			
			popupnum=1;
			addlock = true;

			flymode = 8;
			NUM = 0;

			byNUM = 90000;

			UnlockAchievement(AchievementID_3);
			break;
		case 21:

			popupnum=1;
			addlock = true;

			flymode = 8;
			NUM = 0;

			byNUM = 100000;

			break;
		case 22:
			
			
			addlock = true;

			flymode = 8;
			NUM = 0;

			byNUM = 100000;

			break;
			
		case 23:
			
			
			addlock = true;

			flymode = 8;
			NUM = 0;

			byNUM = 100000;

			break;
			
		case 24:
			
			addlock = true;

			flymode = 8;
			NUM = 0;

			byNUM = 100000;

			break;
			
		case 25:
			
			addlock = true;

			flymode = 8;
			NUM = 0;

			byNUM = 100000;

			break;
		case 26:
			
			addlock = true;

			flymode = 8;
			NUM = 0;

			byNUM = 100000;

			break;
			
		case 27:
			
			
			addlock = true;

			flymode = 9;
			NUM = 0;

			byNUM = 100000;

			break;
			
		case 28:
			
			addlock = true;

			flymode = 9;
			NUM = 0;

			byNUM = 100000;

			break;
			
		case 29:
			
			addlock = true;

			flymode = 9;
			NUM = 0;

			byNUM = 100000;

			break;
		case 30:
			
			addlock = true;

			flymode = 9;
			NUM = 0;

			byNUM = 100000;

			UnlockAchievement(AchievementID_4);
			break;
		case 31:
			
			
			addlock = true;

			flymode = 9;
			NUM = 0;

			byNUM = 100000;

			break;
			
		case 32:
			
			addlock = true;

			flymode = 9;
			NUM = 0;

			byNUM = 100000;

			break;
			
		case 33:
			
			addlock = true;

			flymode = 9;
			NUM = 0;

			byNUM = 100000;

			break;
			
		case 34:
			
			addlock = true;

			flymode = 9;
			NUM = 0;

			byNUM = 100000;

			break;
			
		case 35:
			
			addlock = true;

			flymode = 9;
			NUM = 0;

			byNUM = 100000;

			break;
		case 36:
			
			addlock = true;

			flymode = 9;
			NUM = 0;

			byNUM = 100000;

			break;
			
		case 37:
			
			addlock = true;

			flymode = 9;
			NUM = 0;

			byNUM = 100000;

			break;
			
		case 38:
			
			addlock = true;

			flymode = 9;
			NUM = 0;

			byNUM = 100000;

			break;
			
		case 39:
			
			addlock = true;

			flymode = 9;
			NUM = 0;

			byNUM = 100000;

			break;
			
		case 40:
			
			addlock = true;

			flymode = 9;
			NUM = 0;

			byNUM = 100000;

			UnlockAchievement(AchievementID_5);
			break;
		default:
			break;
		}
	}

	public void addtools(int i) {

		// Stores i + 11, the index at which flyimage keeps its first tool image.
		nexti = i + 11;
		nextii = 0;
		

	}

	/**
	 * Writes new blocks into map[row], the hidden row one past the board, and spawns them at pixel
	 * row row * blocksize.
	 */
	public void addlastline() {
		Random random = new Random();
		for (int i = 0; i < line; i++) {
			map[row][i] = random.nextInt(flymode) + 1;
			// The arguments are column first, then row, so each block spawns at pixel y row *
			// blocksize.
			addfly(i, row);
		}
	}

	/**
	 * Each call spends one pending top drop, if allowed, by spawning a block from lineup into
	 * every column whose row 3 is empty and rerolling that column's lineup entry. timesorpop is
	 * recomputed only in that case and keeps its value between frames.
	 */
	public void randomadd(Canvas canvas) {
		Random random = new Random();

		if (!movelock && !gamepause&&times>0) {

			
			times--;
			
			timesorpop=false;
			// Any block in row 4 means the board is high, so drawprocess queues later extra rows
			// as top drops instead of pushes from below.
			for (int t = 0; t < line; t++) {
				if (map[4][t] != 0) {
					timesorpop=true;
				}
			}
				for (int i = 0; i < line; i++) {
					if (map[3][i] == 0) {
						addfly(i);
							lineup[i] = random
									.nextInt(flymode) + 1;
					}
				}

		}
		// The lineup preview is drawn on every frame while timesorpop is true, even on frames that
		// add nothing.
		if(timesorpop)
		for (int i = 0; i < line; i++) {
			

				canvas.drawBitmap(flyimage[lineup[i]], blocksize * i
						+ xbise, 60, null);

		}
	}

	/**
	 * Spawns above the board at pixel y 100 and cell row 2. drawflying's gravity then drops the
	 * block into the first free cell, clearing the cells it passes.
	 */
	public void addfly(int i) {
		Flying flys = new Flying();
		Random random = new Random();

		if (addlock) {
			// nextInt(15) equals 6 with probability 1/15, so about one new block in fifteen is
			// locked while addlock is set.
			if (random.nextInt(15) == 6) {
				flys.locked = true;
			}
		}

		flys.animIndex = lineup[i];
		flys.DrawX = blocksize * i + xbise;
		flys.DrawY = 100;
		flys.locateX = i;
		
		flys.locateY = 2;
		
		flys.curren = false;

		fly.add(flys);
	}

	/**
	 * Like addfly(int), but the kind comes from map[j][i] and the pixel position is the exact cell
	 * position, so the block starts already aligned to the grid.
	 */
	public void addfly(int i, int j) {
		Flying flys = new Flying();
		Random random = new Random();

		if (addlock) {
			if (random.nextInt(15) == 6) {
				flys.locked = true;
			}
		}

		flys.animIndex = map[j][i];
		flys.DrawX = blocksize * i + xbise;
		flys.DrawY = blocksize * j;
		flys.locateX = i;
		flys.locateY = j;
		flys.curren = false;
		fly.add(flys);
	}
	
	/**
	 * Draws the held tool icons at y 60, 40 px apart, one per true slot.
	 */
	public void drawtools(Canvas canvas){
		if(tools[0]){
			canvas.drawBitmap(flyimage[11], xbise+2, 60, null);
		}
		if(tools[1]){
			canvas.drawBitmap(flyimage[12], xbise+42, 60, null);
		}
		if(tools[2]){
			canvas.drawBitmap(flyimage[13], xbise+82, 60, null);
		}
		if(tools[3]){
			canvas.drawBitmap(flyimage[14], xbise+122, 60, null);
		}
	}

	/**
	 * Plays one of three timed sequences chosen by the milliseconds since endstarttime. Setting
	 * movelock on every call keeps blocks from moving underneath it.
	 */
	public void drawEndscore(Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setTextSize(30);

		movelock = true;

		long currentime = System.currentTimeMillis();

		if (message == "开始") {
			// The first two sequences have the same thresholds: the banner slides from y 80 to 150
			// over 500 ms, the level number shows from 800 to 1500 ms, and the banner then slides
			// up until 2000 ms ends it. For example, at 1600 ms the banner is at y 100.
			if (currentime - endstarttime > 2300-300) {
				endscore = false;
			} else if (currentime - endstarttime > 2200-300) {
				canvas.drawBitmap(messageimage[0], 23, 0, null);
			} else if (currentime - endstarttime >2000-300) {
				canvas.drawBitmap(messageimage[0], 23, 50, null);
			} else if (currentime - endstarttime >1800-300) {
				canvas.drawBitmap(messageimage[0], 23, 100, null);
			} else if (currentime - endstarttime > 800) {
				canvas.drawBitmap(messageimage[0], 23, 150, null);
				canvas.drawBitmap(messageimage[1], 40, 100, null);
				canvas.drawText(level + "", 190, 190, paint);
			} else if (currentime - endstarttime >500) {
				canvas.drawBitmap(messageimage[0], 23, 150, null);
			} else if (currentime - endstarttime > 400) {
				canvas.drawBitmap(messageimage[0], 23, 120, null);
			} else if (currentime - endstarttime > 300) {
				canvas.drawBitmap(messageimage[0], 23, 100, null);
			} else {
				canvas.drawBitmap(messageimage[0], 23, 80, null);
			}
		} else if (message == "下一关") {
			if (currentime - endstarttime > 2000) {
				endscore = false;
			} else if (currentime - endstarttime > 1900) {
				canvas.drawBitmap(messageimage[0], 23, 0, null);
			} else if (currentime - endstarttime > 1700) {
				canvas.drawBitmap(messageimage[0], 23, 50, null);
			} else if (currentime - endstarttime > 1500) {
				canvas.drawBitmap(messageimage[0], 23, 100, null);
			} else if (currentime - endstarttime > 800) {
				canvas.drawBitmap(messageimage[0], 23, 150, null);
				canvas.drawBitmap(messageimage[1], 40, 100, null);
				canvas.drawText(level + "", 190, 190, paint);
			} else if (currentime - endstarttime > 500) {
				canvas.drawBitmap(messageimage[0], 23, 150, null);
			} else if (currentime - endstarttime > 400) {
				canvas.drawBitmap(messageimage[0], 23, 120, null);
			} else if (currentime - endstarttime > 300) {
				canvas.drawBitmap(messageimage[0], 23, 100, null);
			} else {
				canvas.drawBitmap(messageimage[0], 23, 80, null);
			}
		} else if (message == "重试") {

			// The game-over branch never clears endscore, so the summary stays up after 800 ms,
			// and touchlock is set from then on.
			paint.setTextSize(18);
			if (currentime - endstarttime > 800) {
				touchlock = true;
				canvas.drawBitmap(messageimage[2], 36, 85, null);

				canvas.drawText(level + "", 190, 160, paint);
				
				// Seconds under 10 get a leading zero, so TIME 65 shows as "1:05".
				if(TIME%60<10)
				canvas.drawText(TIME/60 + ":0" + TIME%60, 180, 190, paint);
				else
					canvas.drawText(TIME/60 + ":" + TIME%60, 180, 190, paint);

				canvas.drawText(addnum + "", 190, 215, paint);
				
				// highscore lives only in this object and is raised while the summary is drawn.
				if(SUM>highscore){
				
					highscore=SUM;
					
				}
				
				canvas.drawText(highscore + "", 160, 290, paint);

				paint.setTextSize(25);
				canvas.drawText(SUM + "", 160, 250, paint);
			} else if (currentime - endstarttime > 500) {
				canvas.drawBitmap(messageimage[2], 36, 115, null);
			} else if (currentime - endstarttime > 400) {
				canvas.drawBitmap(messageimage[2], 36, 145, null);
			} else if (currentime - endstarttime > 300) {
				canvas.drawBitmap(messageimage[2], 36, 190, null);
			} else {
				canvas.drawBitmap(messageimage[2], 36, 230, null);
			}
		}
	}

	public void musicpause() {
		if (m_mediaPlayer.isPlaying())
			m_mediaPlayer.pause();
	}

	/**
	 * Exceptions from prepare are only printed and start is called anyway. Each call installs a
	 * new error listener in place of the last one.
	 */
	public void playmusic() {
		try {
			m_mediaPlayer.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		m_mediaPlayer.start();

		m_mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			// On a playback error the player is reset, given the music and its looping again, and
			// prepared again. Any exception is only printed.
			public boolean onError(MediaPlayer mp, int what, int extra) {

				try {
					m_mediaPlayer.reset();
					m_mediaPlayer.setDataSource(getContext(),
							Uri.parse("android.resource://" + getContext().getPackageName() + "/" + R.raw.bgmusic));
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
				// Returning false tells MediaPlayer the error was not handled, so the completion
				// listener, if one is set, also runs.
				return false;
			}
		});
	}

	/**
	 * Clears every block whose cell is marked in mapboolean. Each such cell is unmarked and
	 * counted per kind in item, counted in boomnum and addnum, and its block is flagged clicked
	 * with a start time for drawflying's animation. A locked block keeps its cell, so only its
	 * lock breaks.
	 */
	public void flycliked() {
		
		if (!gamepause) {
			
			Flying temp;
			
			
			
			for (int i = 0; i < fly.size(); i++) {
				
				temp = fly.elementAt(i);
				
				// Blocks still above the board at row 0 are skipped.
				if (temp.locateY>0) {
					
					// A tool block first widens the marks around its own cell. Those marks count
					// for this block and for blocks later in the vector.
					if (temp.toolsmode>0) {
						toolsmapij(temp.toolsmode, temp.locateX, temp.locateY);
					}
					
					if(mapboolean[temp.locateY][temp.locateX])
					{
						mapboolean[temp.locateY][temp.locateX] = false;

						playsound(2, 0);
						item[temp.animIndex]++;
						
						boomnum++;

						addnum++; // 将被没的点数
						fly.elementAt(i).clicked = true;

						fly.elementAt(i).StartTime = System.currentTimeMillis();
						if (!temp.locked)
							map[temp.locateY][temp.locateX] = 0;
					}
					

				}
				
				
			}
			// Clearing frees every tool slot, so a new tool of each type can be earned.
			tools[0]=false;
			tools[1]=false;
			tools[2]=false;
			tools[3]=false;
		}
		
	}

	/**
	 * Moves every block up and snaps each one to the next row up once it has risen a full cell.
	 * The new row enters from the hidden row below the board.
	 */
	public void flypopup(Canvas canvas) {
		
		if (!gamepause) {
			
			// Refills the hidden row below the board whenever its last cell is empty. map and
			// mapboolean are built with one row more than the board for it.
			if(map[row][line-1]==0){
				addlastline();
			}
			
			Flying temp;

			for (int i = fly.size() - 1; i >= 0; i--) {
				temp = fly.elementAt(i);
				if (!temp.clicked) {
					// Blocks within 2 px of the top edge are not drawn.
					if (temp.DrawY > 2) {
						canvas.drawBitmap(flyimage[temp.animIndex], temp.DrawX,
								temp.DrawY, null);
					}
				}
				if (temp.locked) {
					canvas.drawBitmap(lockimage[0], temp.DrawX, temp.DrawY,
							null);
				}
				
				if(temp.toolsmode==1){
					canvas.drawBitmap(magicimage[0], temp.DrawX, temp.DrawY,
							null);
				}else if(temp.toolsmode==2){
					canvas.drawBitmap(magicimage[1], temp.DrawX, temp.DrawY,
							null);
				}else if(temp.toolsmode==3){
					canvas.drawBitmap(magicimage[2], temp.DrawX, temp.DrawY,
							null);
				}else if(temp.toolsmode==4){
					canvas.drawBitmap(magicimage[3], temp.DrawX, temp.DrawY,
							null);
				}
				
				
				long drawingtime = animthread.drawingtime / 1000;

				flymovespeed = 0.0001;

				// The move shrinks DrawY, so blocks rise; the step scales with the thread's
				// drawingtime.
				fly.elementAt(i).DrawY -= flymovespeed * drawingtime;
			}
			
			int jj,ii;
			for (int i = 0; i < fly.size(); i++) {
				temp = fly.elementAt(i);
				jj = (temp.DrawX - xbise) / blocksize;
				// ii is the row above the one the pixel y falls in. For example, with blocksize 38
				// a block at locateY 5 starts at DrawY 190. At DrawY 151, 151/38 + 1 = 4 equals 5
				// - 1, so it snaps to row 4 at DrawY 152.
				ii = temp.DrawY / blocksize+1;
				if (ii == temp.locateY - 1) {
					// popupnum drops once per frame in which the vector's last block snaps.
					if(i==fly.size()-1){
					popupnum--;
					}
					fly.elementAt(i).locateY = ii;
					fly.elementAt(i).DrawY = blocksize * ii;
					map[ii][jj] = temp.animIndex;
					// Clears the cell the block left, so map keeps one entry per block.
					map[ii + 1][jj] = 0;
				}
			}
			for (int i = 0; i < fly.size(); i++) {
				temp = fly.elementAt(i);
				// Blocks pushed up to row 2 or higher leave the board.
				if (temp.locateY <= 2) {
					fly.removeElementAt(i);
				}
			}

			
		}
	}

	/**
	 * The main per-frame step for live blocks covers touch selection, drawing, gravity and
	 * snapping, and one-cell dragging. For clicked blocks it plays lock-break or clear animations.
	 * Afterwards it converts this frame's clear counts into points and queued rows and removes
	 * dead blocks.
	 */
	public void drawflying(Canvas canvas) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setColor(Color.rgb(253, 172, 11));

		long currentime = System.currentTimeMillis();

		Flying temp;
		// 动画图片的宽度
		int half = 20;
		
		int jj,ii;

		// Starts false; any falling, held, touched or clearing block sets it again before the
		// frame ends.
		movelock = false;

		for (int i = 0; i < fly.size(); i++) {
			temp = fly.elementAt(i);
			if (!temp.clicked) {
				if (isDown) {
					movelock = true;

					// Distance from the touch point to the block's centre, taken as its corner
					// plus 20 px. Only a block within 20 px can become the dragged one.
					int dd = (int) Math.hypot(dx - temp.DrawX - half, dy
							- temp.DrawY - half);


					// unique lets only one block become current per touch. It is cleared here, and
					// ClassicActivity sets it back to true when the finger lifts.
					if (dd < 20&&unique) {
						unique=false;
						fly.elementAt(i).curren = true;
					}

				}

				

				
				// 偶尔绘制另一帧图片
				if (temp.animIndex <10 && count *temp.animIndex % (32 * 7) == 5 * 7) {
					
					
					canvas.drawBitmap(flyimage[temp.animIndex + 20], temp.DrawX,
							temp.DrawY, null);
				} else if (temp.animIndex > 10 && temp.animIndex < 15
						&& count *temp.animIndex % 25 == 1) {
					canvas.drawBitmap(flyimage[temp.animIndex + 5], temp.DrawX,
							temp.DrawY, null);
				} else {
					
					// A marked block shakes by one pixel in a five-step cycle driven by count.
					if(mapboolean[temp.locateY][temp.locateX]){
						if(count%5==1)
							canvas.drawBitmap(flyimage[temp.animIndex], temp.DrawX+1,
									temp.DrawY, null);
						else if(count%5==2)
							canvas.drawBitmap(flyimage[temp.animIndex], temp.DrawX,
									temp.DrawY+1, null);
						else if(count%5==3)
							canvas.drawBitmap(flyimage[temp.animIndex], temp.DrawX-1,
									temp.DrawY, null);
						else if(count%5==4)
							canvas.drawBitmap(flyimage[temp.animIndex], temp.DrawX,
									temp.DrawY-1, null);
						else
						canvas.drawBitmap(flyimage[temp.animIndex], temp.DrawX,
								temp.DrawY, null);
					}else
					
					canvas.drawBitmap(flyimage[temp.animIndex], temp.DrawX,
							temp.DrawY, null);
				}

				if (temp.locked) {
					canvas.drawBitmap(lockimage[0], temp.DrawX, temp.DrawY,
							null);
				}
				if(temp.toolsmode==1){
					canvas.drawBitmap(magicimage[0], temp.DrawX, temp.DrawY,
							null);
				}else if(temp.toolsmode==2){
					canvas.drawBitmap(magicimage[1], temp.DrawX, temp.DrawY,
							null);
				}else if(temp.toolsmode==3){
					canvas.drawBitmap(magicimage[2], temp.DrawX, temp.DrawY,
							null);
				}else if(temp.toolsmode==4){
					canvas.drawBitmap(magicimage[3], temp.DrawX, temp.DrawY,
							null);
				}
				
				if (temp.curren) {
						canvas.drawBitmap(blockimage, temp.DrawX, temp.DrawY,
								null);
				}

				if (!gamepause) {
					
					// The grid cell comes from the pixel position by integer division.
					jj = (temp.DrawX - xbise) / blocksize;
					ii = temp.DrawY / blocksize;

					if (ii < row - 1) {
						// If the cell below is empty the block keeps falling and its current cell
						// is emptied. A held block does not fall, but it still keeps movelock set.
						if (map[ii + 1][jj] == 0) {
							long drawingtime = animthread.drawingtime / 1000;

							flymovespeed = 2 * 0.0001;

							if (!temp.curren) {
								fly.elementAt(i).DrawY += flymovespeed
										* Math.abs(drawingtime);
							}
							movelock = true;
							// Row -1 is above the board, so the column's lineup entry is cleared
							// instead of a map cell.
							if(ii==-1)
								lineup[jj]=0;
							else
							map[ii][jj] = 0;
						} else {
							// If the cell below is taken, the block snaps to the top of its cell
							// and records its kind there.
							fly.elementAt(i).DrawY = blocksize * ii;
							int getii = fly.elementAt(i).DrawY / blocksize;
							int getjj = (fly.elementAt(i).DrawX - xbise)
									/ blocksize;
							fly.elementAt(i).locateX = getjj;
							fly.elementAt(i).locateY = getii;
							map[getii][getjj] = temp.animIndex;
						}
					} else {
						// A block on the bottom board row snaps and records its cell without
						// checking below.
						int getii = fly.elementAt(i).DrawY / blocksize;
						int getjj = (fly.elementAt(i).DrawX - xbise) / blocksize;
						fly.elementAt(i).locateX = getjj;
						fly.elementAt(i).locateY = getii;
						map[getii][getjj] = temp.animIndex;
					}

					// While the finger is down, the held block moves one cell toward the touch
					// point. The directions are tried in order up, down, right, left, and the move
					// is made only into an empty cell. Moving up needs row 3 or lower; moving down
					// or right needs the touch 50 px past the block's corner. Lifting the finger
					// releases the block.
					if (temp.curren) {
						if (isDown) {
							movelock = true;
							if (ii > 2 && dy < temp.DrawY) {
								if (map[ii - 1][jj] == 0) {
									fly.elementAt(i).DrawY -= blocksize;
									map[ii][jj] = 0;
								}
							} else if (ii < row - 1 && dy > temp.DrawY + 50) {
								if (map[ii + 1][jj] == 0) {
									fly.elementAt(i).DrawY += blocksize;
									map[ii][jj] = 0;
								}
							} else if (dx > temp.DrawX + 50 && jj < line - 1) {
								if (map[ii][jj + 1] == 0) {
									fly.elementAt(i).DrawX += blocksize;
									map[ii][jj] = 0;
								}
							} else if (dx < temp.DrawX && jj > 0) {
								if (map[ii][jj - 1] == 0) {
									fly.elementAt(i).DrawX -= blocksize;
									map[ii][jj] = 0;
								}
							}
						} else {
							fly.elementAt(i).curren = false;
						}
					}

				}

			} else if (temp.clicked && temp.locked) {
				if (currentime - temp.StartTime > 300) {
					canvas.drawBitmap(flyimage[temp.animIndex], temp.DrawX,
							temp.DrawY, null);
					fly.elementAt(i).clicked = false;
					fly.elementAt(i).locked = false;
				} else if (currentime - temp.StartTime > 200) {
					canvas.drawBitmap(flyimage[temp.animIndex], temp.DrawX,
							temp.DrawY, null);
					canvas.drawBitmap(lockimage[2], temp.DrawX, temp.DrawY,
							null);
				} else if (currentime - temp.StartTime > 100) {
					canvas.drawBitmap(flyimage[temp.animIndex], temp.DrawX,
							temp.DrawY, null);
					canvas.drawBitmap(lockimage[1], temp.DrawX, temp.DrawY,
							null);
				} else {
					// This sound plays on every frame of the first 100 ms.
					playsound(4, 0);
					canvas.drawBitmap(flyimage[temp.animIndex], temp.DrawX,
							temp.DrawY, null);
					canvas.drawBitmap(lockimage[0], temp.DrawX, temp.DrawY,
							null);

				}
			} else {
				// A clearing block holds movelock until its animation sets isdead. The animation
				// lasts 600 ms for tool 1, 500 ms for tools 2 and 3, 800 ms for tool 4, and 1500
				// ms for a plain block.
				movelock = true;

				if(temp.toolsmode==1){
					if (currentime - temp.StartTime > 600) {
						fly.elementAt(i).isdead = true;
					} else if (currentime - temp.StartTime > 400) {
						
						canvas.drawBitmap(bhimage[3], temp.DrawX-80, temp.DrawY-80,
								null);
					} else if (currentime - temp.StartTime > 300) {
						
						canvas.drawBitmap(bhimage[2], temp.DrawX-80, temp.DrawY-80,
								null);
					} else if (currentime - temp.StartTime > 100) {
						
						canvas.drawBitmap(bhimage[1], temp.DrawX-80, temp.DrawY-80,
								null);
						
						canvas.drawBitmap(flyimage[temp.animIndex], temp.DrawX,
								temp.DrawY, null);
					} else {
						playsound(8, 0);
						canvas.drawBitmap(bhimage[0], temp.DrawX-80, temp.DrawY-80,
								null);
						canvas.drawBitmap(flyimage[temp.animIndex], temp.DrawX,
								temp.DrawY, null);
					}
				}else if(temp.toolsmode==2){
					if (currentime - temp.StartTime > 500) {
						fly.elementAt(i).isdead = true;
					} else if (currentime - temp.StartTime > 300) {
						// Tool 2 draws a full-width row image at the block's y and a column image
						// from y 120 at the block's x.
						canvas.drawBitmap(lightimage[3], 25, temp.DrawY,
								null);
						canvas.drawBitmap(lightimage[7], temp.DrawX, 120,
								null);
						canvas.drawBitmap(flyimage[temp.animIndex], temp.DrawX,
								temp.DrawY, null);
					} else if (currentime - temp.StartTime > 200) {
						canvas.drawBitmap(lightimage[2], 25, temp.DrawY,
								null);
						canvas.drawBitmap(lightimage[6], temp.DrawX, 120,
								null);
						canvas.drawBitmap(flyimage[temp.animIndex], temp.DrawX,
								temp.DrawY, null);
					} else if (currentime - temp.StartTime > 100) {
						canvas.drawBitmap(lightimage[1], 25, temp.DrawY,
								null);
						canvas.drawBitmap(lightimage[5], temp.DrawX, 120,
								null);
						canvas.drawBitmap(flyimage[temp.animIndex], temp.DrawX,
								temp.DrawY, null);
					} else {
						playsound(7, 0);
						canvas.drawBitmap(lightimage[0], 25, temp.DrawY,
								null);
						canvas.drawBitmap(lightimage[4], temp.DrawX, 120,
								null);
						canvas.drawBitmap(flyimage[temp.animIndex], temp.DrawX,
								temp.DrawY, null);
					}
				}else if(temp.toolsmode==3){
					if (currentime - temp.StartTime > 500) {
						fly.elementAt(i).isdead = true;
					} else if (currentime - temp.StartTime > 400) {
						

						canvas.drawBitmap(scimage[3], temp.DrawX - 25, temp.DrawY - 25,
								null);
					} else if (currentime - temp.StartTime > 200) {
						canvas.drawBitmap(scimage[2], temp.DrawX - 25, temp.DrawY - 25,
								null);
					} else if (currentime - temp.StartTime > 100) {
						canvas.drawBitmap(scimage[1], temp.DrawX - 25, temp.DrawY - 25,
								null);
					} else {
						playsound(9, 0);
						canvas.drawBitmap(scimage[0], temp.DrawX - 25, temp.DrawY - 25,
								null);
					}
				}else if(temp.toolsmode==4){
					if (currentime - temp.StartTime > 800) {
						fly.elementAt(i).isdead = true;
					} else if (currentime - temp.StartTime > 600) {
						canvas.drawBitmap(fireimage[0], temp.DrawX, temp.DrawY+200,
								null);
					} else if (currentime - temp.StartTime > 500) {
						canvas.drawBitmap(fireimage[1], temp.DrawX, temp.DrawY+160,
								null);
					} else if (currentime - temp.StartTime > 300) {
						canvas.drawBitmap(fireimage[2], temp.DrawX, temp.DrawY+120,
								null);
					} else if (currentime - temp.StartTime > 200) {
						canvas.drawBitmap(fireimage[3], temp.DrawX, temp.DrawY+80,
							
								
								null);

					} else if (currentime - temp.StartTime > 100) {
						canvas.drawBitmap(fireimage[2], temp.DrawX, temp.DrawY+60,
								null);
					} else if (currentime - temp.StartTime > 50) {
						canvas.drawBitmap(fireimage[1], temp.DrawX, temp.DrawY+40,
								null);
					} else {
						playsound(6, 0);
						canvas.drawBitmap(fireimage[0], temp.DrawX, temp.DrawY+20,
								null);
					}
				}else{
					// A plain block shows broken frames until 800 ms, then a "+Adds" label that
					// rises until 1500 ms.
					if (currentime - temp.StartTime > 1500) {
						fly.elementAt(i).isdead = true;
					} else if (currentime - temp.StartTime > 1100) {
						canvas.drawText("+"+Adds, temp.DrawX, temp.DrawY-30, paint);
					} else if (currentime - temp.StartTime > 1000) {
						canvas.drawText("+"+Adds, temp.DrawX, temp.DrawY-20, paint);
					} else if (currentime - temp.StartTime > 800) {
						canvas.drawText("+"+Adds, temp.DrawX, temp.DrawY, paint);
					} else if (currentime - temp.StartTime > 600) {
						canvas.drawBitmap(brokenimage[4], temp.DrawX, temp.DrawY,
								null);
					} else if (currentime - temp.StartTime > 400) {
						canvas.drawBitmap(brokenimage[3], temp.DrawX, temp.DrawY,
								null);
					} else if (currentime - temp.StartTime > 200) {
						
						
						canvas.drawBitmap(brokenimage[2], temp.DrawX, temp.DrawY,
								null);
						
					} else if (currentime - temp.StartTime > 100) {
						
						
						canvas.drawBitmap(brokenimage[1], temp.DrawX, temp.DrawY,
								null);
						
					} else {
						canvas.drawBitmap(brokenimage[0], temp.DrawX, temp.DrawY,
								null);
					}
				}
				// drawflying zeroes item at the end of every frame, so these counts are those
				// flycliked just added, and the check can only match on the first frame after a
				// clear. A plain block whose kind had exactly 7, 6, 5 or 4 cells cleared becomes
				// tool 1, 2, 3 or 4 if that slot is free. It then returns live in place because
				// clicked is reset. The slot flag lets only one block per tool convert.
				if(temp.toolsmode==0){
				
				
					if(item[temp.animIndex]==7&&tools[0]==false){
						
						tools[0]=true;
						fly.elementAt(i).toolsmode=1;
						fly.elementAt(i).clicked = false;
						
					}
					else if(item[temp.animIndex]==6&&tools[1]==false){
						tools[1]=true;
						fly.elementAt(i).toolsmode=2;
						fly.elementAt(i).clicked = false;
						
					}else if(item[temp.animIndex]==5&&tools[2]==false){
						tools[2]=true;
						fly.elementAt(i).toolsmode=3;
						fly.elementAt(i).clicked = false;
						
					}else if(item[temp.animIndex]==4&&tools[3]==false){
						tools[3]=true;
						fly.elementAt(i).toolsmode=4;
						fly.elementAt(i).clicked = false;
					}
				}
				
			}
		}
		// item[0] becomes the total cleared this frame, and toolsadd is raised to the largest
		// single-kind count.
		for(int c=0;c<11;c++){
			item[0]+=item[c];
			if(item[c]>toolsadd)
				toolsadd=item[c];
		}
		

		if(item[0]>0){
			// For example, clearing four cells of one kind with toolsadd 4 gives 0*100 + 1*300 +
			// 1*100 - 100 = 300 per block. A result of 0, as with one cell and toolsadd 1, becomes
			// 1000.
			Adds=(item[0]-toolsadd)*100+toolsadd/3*300+toolsadd%3*100-100;
		if(Adds==0)Adds=1000;
		}
	 
		timesorpop=false;
	
		
		for (int t = 0; t < line; t++) {
			if (map[4][t] != 0) {
				timesorpop=true;
			}
		}
		
		// Every six cleared blocks earn one extra row. If row 4 is occupied they are queued as top
		// drops and the remainder is kept, so boomnum 13 gives times 2 and boomnum 1. Otherwise
		// they become pushes from below and the remainder is dropped.
		if(timesorpop){
			if(boomnum>5){
				
				times=boomnum/6;
				boomnum=boomnum%6;
				
			}
		}else{
			if(boomnum>5){
				
				popupnum=boomnum/6;
				boomnum=0;
			}
		}
		
		
		
		// Each cleared block adds Adds to both the run total and the level progress.
		while(item[0]>0){
		SUM=SUM+Adds;
		NUM=NUM+Adds;
		item[0]--;
		}
		
		// Resets the per-kind counts so the next frame starts from zero.
		for(int c=0;c<11;c++){
			item[c]=0;
		}
		
		
		for (int i = 0; i < fly.size(); i++) {
			temp = fly.elementAt(i);
			// Blocks whose animation finished are removed here; isdead is set only after at least
			// 500 ms, so the 30 ms test has already passed.
			if (temp.isdead) {
				if (currentime - temp.StartTime > 30) {
					fly.removeElementAt(i);
				}
			}
		}

	}

	public void removeselect() {
		for (int i = 0; i < fly.size(); i++) {
			fly.elementAt(i).selected = false;

		}
	}

	/**
	 * Each shot line fades over 400 ms by stepping stroke width and alpha, then is marked hidden
	 * and removed in a second pass.
	 */
	public void drawshoot(Canvas canvas) {
		long currentime = System.currentTimeMillis();
		Shootclass temp;
		Paint paint = new Paint();
		paint.setStrokeWidth(5);
		paint.setAlpha(20);
		paint.setColor(Color.BLUE);

		for (int i = shoots.size() - 1; i >= 0; i--) {
			temp = shoots.elementAt(i);

			if (temp.Display) {

				if (currentime - temp.StartTime > 400) {
					shoots.elementAt(i).Display = false;
				} else if (currentime - temp.StartTime > 300) {
					paint.setStrokeWidth(5);
					paint.setAlpha(20);
				} else if (currentime - temp.StartTime > 200) {
					paint.setStrokeWidth(5);
					paint.setAlpha(40);
				} else if (currentime - temp.StartTime > 100) {
					paint.setStrokeWidth(8);
					paint.setAlpha(60);
				} else if (currentime - temp.StartTime > 0) {
					paint.setStrokeWidth(10);
					paint.setAlpha(80);
				} else {
					paint.setStrokeWidth(5);
					paint.setAlpha(20);
				}
				canvas.drawLine(temp.DrawX, temp.DrawY, temp.DrawXend,
						temp.DrawYend, paint);
			}
		}
		for (int i = 0; i < shoots.size(); i++) {
			temp = shoots.elementAt(i);
			if (temp.Display == false) {

				shoots.removeElementAt(i);
			}
		}
	}

	public void drawprocess(Canvas canvas) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setColor(Color.BLUE);

		
		paint.setTextSize(15);
		canvas.drawText(SUM + "", 250, 40, paint);

		paint.setTextSize(18);
		canvas.drawText(level + "", 290, 23, paint);

		long courrentime = System.currentTimeMillis();
		// NUM*100/byNUM is integer division before the 2.5 scale. For example, NUM 5000 and byNUM
		// 10000 give 50, so the bar ends at 28 + 125 = 153, capped at 290.
		int processX = (int) (28 + NUM * 100 / byNUM * 2.5);
		if (processX > 290) {
			processX = 290;
		}
		// After a match sets Radd, the next frame with TIME % 30 == 1 queues one extra row and
		// clears Radd.
		if(TIME%30==1&&Radd){
			
			Radd=false;

			if(timesorpop){
				times++;
			}else{
				popupnum++;
			}
			
		}
		// A match is searched for only when no rows are queued, nothing moves, and TIME has
		// changed since the last match. findmapij also leaves the marks that flycliked consumes.
		if (popupnum == 0&&times==0&&movelock == false &&findmapij()&&temptime!=TIME) {
			
			Radd=true;
			
			playsound(10, 0);
			
			waittime = System.currentTimeMillis();
			temptime=TIME;
		}

		// The 200 ms window may include several frames. The first flycliked call unmarks the
		// matched cells.
		if (courrentime - waittime > 900 && courrentime - waittime < 1100) {
			
			flycliked();
		}

		// NUM at or above byNUM raises the level, applies the new settings and replaces
		// levelmode's message with the next-level sequence.
		if (gamepause == false &&NUM >= byNUM) {

			level++;
			levelmode();
			playsound(3, 0);

			endscore = true;
			message = "下一关";
			endstarttime = System.currentTimeMillis();
		}

		// Game over when every cell of row 3 is filled. The seven explicit checks match line = 7.
		if (gamepause == false && map[3][0] != 0
				&& map[3][1] != 0 && map[3][2] != 0 && map[3][3] != 0
				&& map[3][4] != 0 && map[3][5] != 0 && map[3][6] != 0) {
			// Setting gamepause first stops this check and all movement on later frames, so the
			// game-over steps below run once.
			gamepause = true;

			playsound(1, 0);

			endscore = true;
			message = "重试";

			endstarttime = System.currentTimeMillis();
			UnlockAchievement(AchievementID_1);
			gameOver(SUM, addnum,TIME);
		}
		
		if(TIME>3600&&TIME<3610)
		UnlockAchievement(AchievementID_9);

		paint.setColor(Color.rgb(253, 172, 11));

		paint.setStrokeWidth(11);
		canvas.drawLine(28, 113, processX, 113, paint);
	}

	/**
	 * Plays nothing while Ispause is set. num must be one of the keys 1 to 10 added by initsound.
	 */
	public void playsound(int num, int loop) {
		if (!Ispause)
			soundpool.play(soundpoolmap.get(num), vol, vol, 1, loop, 1f);
	}

	public void initsound(Context activity) {
		// At most three sounds play at once, on the music stream.
		soundpool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
		soundpoolmap = new HashMap<Integer, Integer>();
		soundpoolmap.put(1, soundpool.load(activity, R.raw.over, 1));
		soundpoolmap.put(2, soundpool.load(activity, R.raw.birdremove, 1));
		soundpoolmap.put(3, soundpool.load(activity, R.raw.levelup, 1));
		soundpoolmap.put(4, soundpool.load(activity, R.raw.removelock, 1));
		soundpoolmap.put(5, soundpool.load(activity, R.raw.droped, 1));
		soundpoolmap.put(6, soundpool.load(activity, R.raw.firebomb, 1));
		soundpoolmap.put(7, soundpool.load(activity, R.raw.lighting, 1));
		soundpoolmap.put(8, soundpool.load(activity, R.raw.blackhole, 1));
		soundpoolmap.put(9, soundpool.load(activity, R.raw.samecolor, 1));
		soundpoolmap.put(10, soundpool.load(activity, R.raw.vibration, 1));
	}

	/**
	 * Besides decoding every bitmap, it creates the shoots and fly vectors, so the constructor
	 * calls it before anything draws.
	 */
	public void initimage(Resources resources) {

		shoots=new Vector<Shootclass>();
		fly = new Vector<Flying>();

		bgimage = BitmapFactory.decodeResource(resources, R.drawable.bg);

		frontimage = BitmapFactory.decodeResource(resources, R.drawable.front);

		pauseimage[0] = BitmapFactory.decodeResource(resources,
				R.drawable.pause);

		pauseimage[1] = BitmapFactory.decodeResource(resources,
				R.drawable.ppause);

		soundimage = BitmapFactory.decodeResource(resources,
				R.drawable.sound);

		
		messageimage[0] = BitmapFactory.decodeResource(resources,
				R.drawable.levelstage);


		messageimage[1] = BitmapFactory.decodeResource(resources,
				R.drawable.level);

		messageimage[2] = BitmapFactory.decodeResource(resources,
				R.drawable.over);

		buttenimage[0] = BitmapFactory.decodeResource(resources,
				R.drawable.start);

		buttenimage[1] = BitmapFactory.decodeResource(resources,
				R.drawable.back);

		buttenimage[2] = BitmapFactory.decodeResource(resources,
				R.drawable.next);

		buttenimage[3] = BitmapFactory.decodeResource(resources,
				R.drawable.retry);

		blockimage = BitmapFactory.decodeResource(resources,
				R.drawable.blockhit);

		flyimage[1] = BitmapFactory.decodeResource(resources, R.drawable.block01);

		flyimage[2] = BitmapFactory.decodeResource(resources, R.drawable.block02);

		flyimage[3] = BitmapFactory.decodeResource(resources, R.drawable.block03);

		flyimage[4] = BitmapFactory.decodeResource(resources, R.drawable.block04);

		flyimage[5] = BitmapFactory.decodeResource(resources, R.drawable.block05);

		flyimage[6] = BitmapFactory.decodeResource(resources, R.drawable.block06);

		flyimage[7] = BitmapFactory.decodeResource(resources, R.drawable.block07);

		flyimage[8] = BitmapFactory.decodeResource(resources, R.drawable.block08);

		flyimage[9] = BitmapFactory.decodeResource(resources, R.drawable.block09);

		flyimage[21] = BitmapFactory.decodeResource(resources, R.drawable.block21);

		flyimage[22] = BitmapFactory.decodeResource(resources, R.drawable.block22);

		flyimage[23] = BitmapFactory.decodeResource(resources, R.drawable.block23);

		flyimage[24] = BitmapFactory.decodeResource(resources, R.drawable.block24);

		flyimage[25] = BitmapFactory.decodeResource(resources, R.drawable.block25);

		flyimage[26] = BitmapFactory.decodeResource(resources, R.drawable.block26);

		flyimage[27] = BitmapFactory.decodeResource(resources, R.drawable.block27);

		flyimage[28] = BitmapFactory.decodeResource(resources, R.drawable.block28);
		
		flyimage[29] = BitmapFactory.decodeResource(resources, R.drawable.block29);
		
		flyimage[11] = BitmapFactory.decodeResource(resources, R.drawable.blackhole);
		flyimage[12] = BitmapFactory.decodeResource(resources, R.drawable.light);
		flyimage[13] = BitmapFactory.decodeResource(resources, R.drawable.samecolor);
		flyimage[14] = BitmapFactory.decodeResource(resources, R.drawable.fire);
		flyimage[16] = BitmapFactory.decodeResource(resources, R.drawable.blackhole02);
		flyimage[17] = BitmapFactory.decodeResource(resources, R.drawable.light02);
		flyimage[18] = BitmapFactory.decodeResource(resources, R.drawable.samecolor02);
		flyimage[19] = BitmapFactory.decodeResource(resources, R.drawable.fire02);

		lockimage[0] = BitmapFactory.decodeResource(resources,
				R.drawable.blocklock);

		lockimage[1] = BitmapFactory.decodeResource(resources,
				R.drawable.lockbroken01);

		lockimage[2] = BitmapFactory.decodeResource(resources,
				R.drawable.lockbroken02);
		
		brokenimage[0] = BitmapFactory.decodeResource(resources,
				R.drawable.broken00);

		brokenimage[1] = BitmapFactory.decodeResource(resources,
				R.drawable.broken01);

		brokenimage[2] = BitmapFactory.decodeResource(resources,
				R.drawable.broken02);
		
		brokenimage[3] = BitmapFactory.decodeResource(resources,
				R.drawable.broken03);

		brokenimage[4] = BitmapFactory.decodeResource(resources,
				R.drawable.broken04);
		
		lightimage[0] = BitmapFactory.decodeResource(resources,
				R.drawable.lrow00);
		
		lightimage[1] = BitmapFactory.decodeResource(resources,
				R.drawable.lrow01);

		lightimage[2] = BitmapFactory.decodeResource(resources,
				R.drawable.lrow02);
		
		lightimage[3] = BitmapFactory.decodeResource(resources,
				R.drawable.lrow03);

		lightimage[4] = BitmapFactory.decodeResource(resources,
				R.drawable.lline00);
		
		lightimage[5] = BitmapFactory.decodeResource(resources,
				R.drawable.lline01);

		lightimage[6] = BitmapFactory.decodeResource(resources,
				R.drawable.lline02);
		
		lightimage[7] = BitmapFactory.decodeResource(resources,
				R.drawable.lline03);
		
		bhimage[0] = BitmapFactory.decodeResource(resources,
				R.drawable.bh00);
		
		bhimage[1] = BitmapFactory.decodeResource(resources,
				R.drawable.bh01);
		
		bhimage[2] = BitmapFactory.decodeResource(resources,
				R.drawable.bh02);
		
		bhimage[3] = BitmapFactory.decodeResource(resources,
				R.drawable.bh03);
		
		fireimage[0] = BitmapFactory.decodeResource(resources,
				R.drawable.fb00);
		
		fireimage[1] = BitmapFactory.decodeResource(resources,
				R.drawable.fb01);
		
		fireimage[2] = BitmapFactory.decodeResource(resources,
				R.drawable.fb02);
		
		fireimage[3] = BitmapFactory.decodeResource(resources,
				R.drawable.fb03);
		
		scimage[0] = BitmapFactory.decodeResource(resources,
				R.drawable.boom01);
		scimage[1] = BitmapFactory.decodeResource(resources,
				R.drawable.boom02);
		scimage[2] = BitmapFactory.decodeResource(resources,
				R.drawable.boom03);
		scimage[3] = BitmapFactory.decodeResource(resources,
				R.drawable.boom04);
		
		
		magicimage[0] = BitmapFactory.decodeResource(resources,
				R.drawable.m1);
		
		magicimage[1] = BitmapFactory.decodeResource(resources,
				R.drawable.m2);
		
		magicimage[2] = BitmapFactory.decodeResource(resources,
				R.drawable.m3);
		
		magicimage[3] = BitmapFactory.decodeResource(resources,
				R.drawable.m4);
	}

	/**
	 * Packs each row into one int, one decimal digit per cell, so cell values must stay in 0 to 9.
	 * Seven digits fit in an int. Each call replaces what the one before stored.
	 */
	public void storemap() {
		for (int i = 0; i < row; i++) {
			store[i] = 0;
			for (int j = 0; j < line; j++) {
				// For example, row [3,0,1,0,0,0,2] packs to 3010002.
				store[i] = store[i] * 10;
				store[i] = store[i] + map[i][j];
			}
		}
	}

	/**
	 * Digits come out lowest first, so the row is read back from its last column.
	 */
	public void restoremap() {
		for (int i = 0; i < row; i++) {
			for (int j = line - 1; j >= 0; j--) {
				// 3010002 % 10 = 2 goes to the last column. The loop also divides store down to 0,
				// so each stored board can be restored once.
				map[i][j] = store[i] % 10;
				store[i] = store[i] / 10;
			}
		}
	}

	/**
	 * j is the column and i the row. Only non-empty cells are marked. Type 1 covers a 5x5 square,
	 * type 2 the whole row and column, type 3 a 3x3 square, and type 4 every cell below in the
	 * column. The square types skip cells outside the board.
	 */
	public void toolsmapij(int index, int j, int i) {

		switch (index) {
		case 1:
			for (int ii = i - 2; ii <= i + 2; ii++) {
				for (int jj = j - 2; jj <= j + 2; jj++) {
					if (ii >= 0 && ii < row && jj >= 0 && jj < line) {
						if (map[ii][jj] != 0)
							mapboolean[ii][jj] = true;
					}
				}
			}
			break;
		case 2:
			for (int ii = 0; ii < row; ii++) {
				if (map[ii][j] != 0)
					mapboolean[ii][j] = true;
			}

			for (int jj = 0; jj < line; jj++) {
				if (map[i][jj] != 0)
					mapboolean[i][jj] = true;
			}
			break;
		case 3:
			for (int ii = i - 1; ii <= i + 1; ii++) {
				for (int jj = j - 1; jj <= j + 1; jj++) {
					if (ii >= 0 && ii < row && jj >= 0 && jj < line) {
						if (map[ii][jj] != 0)
							mapboolean[ii][jj] = true;
					}
				}
			}
			break;
		case 4:
			for (int ii = i+1; ii < row; ii++) {
				if (map[ii][j] != 0)
					mapboolean[ii][j] = true;
			}
		// Type 4 falls through here, where default only breaks.
		default:
			break;
		}
	}

	/**
	 * Clears all marks, then marks three kinds of pattern: any three equal cells within a 2x2
	 * square, and horizontal or vertical runs of three or more. Returns true if any pattern was
	 * found.
	 */
	public boolean findmapij() {

		boolean re = false;

		for (int i = 0; i < row; i++) {
			for (int j = 0; j < line; j++) {
				mapboolean[i][j] = false;
			}
		}

		// Each 2x2 square is checked at its top-left origin. For example, (0,0), (0,1) and (1,0)
		// all holding kind 2 marks those three cells.
		for (int i = 0; i < row - 1; i++) {
			for (int j = 0; j < line - 1; j++) {

				if (map[i][j] != 0 && map[i][j] == map[i][j + 1]
						&& map[i][j] == map[i + 1][j]) {
					mapboolean[i][j] = true;
					mapboolean[i][j + 1] = true;
					mapboolean[i + 1][j] = true;
					re = true;
				}

				if (map[i][j] != 0 && map[i][j] == map[i][j + 1]
						&& map[i][j] == map[i + 1][j + 1]) {
					mapboolean[i][j] = true;
					mapboolean[i][j + 1] = true;
					mapboolean[i + 1][j + 1] = true;
					re = true;
				}

				if (map[i][j] != 0 && map[i][j] == map[i + 1][j]
						&& map[i][j] == map[i + 1][j + 1]) {
					mapboolean[i][j] = true;
					mapboolean[i + 1][j] = true;
					mapboolean[i + 1][j + 1] = true;
					re = true;
				}

				if (map[i][j + 1] != 0 && map[i][j + 1] == map[i + 1][j]
						&& map[i][j + 1] == map[i + 1][j + 1]) {
					mapboolean[i][j + 1] = true;
					mapboolean[i + 1][j] = true;
					mapboolean[i + 1][j + 1] = true;
					re = true;
				}
			}
		}

		// 行横
		for (int i = 0; i < row; i++) {
			for (int j = 0; j < line - 2; j++) {
				if (map[i][j] != 0 && map[i][j] == map[i][j + 1]
						&& map[i][j] == map[i][j + 2]) {
					mapboolean[i][j] = true;
					mapboolean[i][j + 1] = true;
					mapboolean[i][j + 2] = true;
					re = true;

					if (j + 3 < line) {
						// Extends a run past three while cells match. On reaching the last column
						// it sets j there and breaks, which keeps k within bounds.
						for (int k = j + 3; map[i][j] == map[i][k]; k++) {
							mapboolean[i][k] = true;
							if (k + 1 >= line) {
								j = k;
								break;
							}
						}
					}
				}
			}
		}
		// 列竖
		for (int i = 0; i < line; i++) {
			for (int j = 0; j < row - 2; j++) {
				if (map[j][i] != 0 && map[j][i] == map[j + 1][i]
						&& map[j][i] == map[j + 2][i]) {
					mapboolean[j][i] = true;
					mapboolean[j + 1][i] = true;
					mapboolean[j + 2][i] = true;
					re = true;

					if (j + 3 < row) {
						// The same run extension for columns, stopping at the last board row.
						for (int k = j + 3; map[j][i] == map[k][i]; k++) {
							mapboolean[k][i] = true;
							if (k + 1 >= row) {
								j = k;
								break;
							}
						}
					}
				}
			}
		}
		return re;
	}

	private void submitScore(String LeaderboardID, int nScore, String Desc) {

		// An empty description is sent as null.
		Score score = new Score(nScore,
				(Desc.length() > 0 ? Desc : null));

		Leaderboard lb = new Leaderboard(LeaderboardID);

		// Submitted with no callback, so the result is not observed here.
		score.submitTo(lb, null);

	}

	public void gameOver(int mark, int num,int time) {

		submitScore(LeadboardID_1, mark, mark + "分");
		submitScore(LeadboardID_2, num, num + "个");

		

	
		String st;
		
		// Above an hour, the minutes part is what is left past the full hours. For example, 3725
		// gives "1:2:5".
		if(time>3600)
			st=time/3600 + ":" + time%3600/60 + ":" + time%60+" 时长";
			else
			st="0:"+time/60 + ":" + time%60+" 时长";
		
		submitScore(LeadboardID_3, time, st);
		

	}

	private void UnlockAchievement(String AchievementID) {
		Achievement achievement = new Achievement(AchievementID);
		// Unlocked with no callback.
		achievement.unlock(null);
	}

	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
	}

	public void surfaceCreated(SurfaceHolder holder) {
		// New thread objects are created each time the surface is created, and gamepause is
		// cleared once both are started.
		animthread = new ClassicAnimThread(this, this.getHolder());
		countthread=  new CountThread(this, this.getHolder());
		if (!animthread.isAlive())
			animthread.start();
		if (!countthread.isAlive())
			countthread.start();
		gamepause = false;
		
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		gamepause = true;// 停止游戏
		
		// Clears each thread's flag and pauses the game so no state changes while the surface is
		// gone.
		countthread.flag=false;
		animthread.flag = false;
		
	}
	
}

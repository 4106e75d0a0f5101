/*
 * Runs the level-mode screen. onCreate shows a Gameview and sets up the first level's box. onTouch
 * sends each press to the box buttons while a box shows, otherwise to the pause or sound control
 * or an earned tool slot, and failing those starts a drag. A drag adds a path segment per move and
 * sets a left or right move for each block width crossed; release hands off to mouseup, with a
 * turn first when the press was a tap.
 */
package com.peldevio.mermaid;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

/**
 * The level mode: shows Gameview and turns the player's touches into its fields and calls.
 */
public class GameActivity extends Activity implements View.OnTouchListener {
	Gameview gameview;
	float downX, downY;//按下的位置
	float stepX;//上一次左右移动的位置
	float lastX, lastY;//上一个触摸点

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gameview = new Gameview(this);
		gameview.setOnTouchListener(this);
		setContentView(gameview);
		gameview.levelmode();
		gameview.endstarttime = System.currentTimeMillis();
	}

	@Override
	protected void onPause() {
		super.onPause();
		gameview.musicpause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		gameview.m_mediaPlayer.release();//放掉音乐和音效
		gameview.soundpool.release();
	}

	/** Whether (x, y) falls in the w x h area whose top left corner is (left, top). */
	static boolean inside(float x, float y, int left, int top, int w, int h) {
		// Left and top edges count as inside, right and bottom edges do not: with left 7 and w 40,
		// x = 7 hits and x = 47 misses.
		return x >= left && x < left + w && y >= top && y < top + h;
	}

	public boolean onTouch(View v, MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Until touchlock is set, presses on a box are swallowed and nothing behind it reacts.
			if (gameview.endscore) {//关卡的对话框
				if (gameview.touchlock)
					pressbox(x, y);
				return true;
			}
			if (inside(x, y, 7, 5, 40, 40)) {//暂停
				gameview.gamepause = !gameview.gamepause;
				return true;
			}
			if (inside(x, y, 57, 5, 40, 40)) {//声音
				togglesound();
				return true;
			}
			for (int k = 0; k < gameview.tools.length; k++) {
				// Slot k sits at x = 28 + 40k, y = 60, so slot 2 starts at x 108; a used tool is
				// cleared so it fires once.
				if (gameview.tools[k] && inside(x, y, 28 + 40 * k, 60, gameview.blocksize, gameview.blocksize)) {//道具
					gameview.addtools(k);
					gameview.tools[k] = false;
					return true;
				}
			}
			// stepX is the last point where a move was set, while downX and downY keep the press
			// for the tap check.
			downX = stepX = lastX = x;
			downY = lastY = y;
			gameview.isDown = true;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!gameview.isDown)
				return true;
			Shootclass shoot = new Shootclass();//手指的轨迹
			shoot.DrawX = lastX;
			shoot.DrawY = lastY;
			shoot.DrawXend = lastX = x;
			shoot.DrawYend = lastY = y;
			gameview.shoots.add(shoot);
			// With a block size of 38, a swipe from x 200 to 124 sets left twice, at 162 and at
			// 124, since stepX follows each step.
			if (x - stepX >= gameview.blocksize) {
				gameview.movemode = Gameview.Movemode.right;
				stepX = x;
			} else if (stepX - x >= gameview.blocksize) {
				gameview.movemode = Gameview.Movemode.left;
				stepX = x;
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!gameview.isDown)
				return true;
			gameview.isDown = false;
			// Moving under 10 px on both axes between press and release counts as a tap.
			if (Math.abs(x - downX) < 10 && Math.abs(y - downY) < 10)//点击就旋转
				gameview.canturn = true;
			gameview.mouseup();
			return true;
		}
		return true;
	}

	/** The two buttons of the start, next-level and game-over boxes. */
	void pressbox(float x, float y) {
		if (inside(x, y, 65, 222, 90, 40)) {//返回
			finish();
		} else if (inside(x, y, 163, 222, 90, 40)) {
			gameview.touchlock = false;
			// Start only hides the box; next level and retry call levelmode again, which in the
			// tests puts up a fresh start box.
			if (gameview.message.equals("开始")) {
				gameview.endscore = false;
				gameview.gamepause = false;
				gameview.removefly();//去掉对话框出现前的第一帧放进来的动物，并解开movelock
			} else {//下一关或重试
				gameview.levelmode();
				gameview.endstarttime = System.currentTimeMillis();
			}
		}
	}

	void togglesound() {
		gameview.Ispause = !gameview.Ispause;
		if (gameview.Ispause)
			gameview.musicpause();
		else
			gameview.playmusic();
	}
}

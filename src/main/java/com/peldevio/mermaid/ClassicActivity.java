package com.peldevio.mermaid;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

/**
 * The classic mode: shows ClassicGameview and turns the player's touches into its fields.
 */
public class ClassicActivity extends Activity implements View.OnTouchListener {
	ClassicGameview gameview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gameview = new ClassicGameview(this);
		gameview.setOnTouchListener(this);
		setContentView(gameview);
		start();
	}

	/** Shows the level banner. The board waits for it, as drawEndscore makes it wait on each frame. */
	void start() {
		gameview.levelmode();
		gameview.endstarttime = System.currentTimeMillis();
		gameview.movelock = true;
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

	public boolean onTouch(View v, MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// At game over, a tap anywhere restarts, but only once touchlock is set. Earlier taps
			// are swallowed so the box stays up.
			if (gameview.endscore && gameview.message.equals("重试")) {//游戏结束
				if (gameview.touchlock)
					newgame();
				return true;
			}
			// The controls are tested before the board, so a tap on them never moves a block.
			if (GameActivity.inside(x, y, 7, 5, 40, 40)) {//暂停
				gameview.gamepause = !gameview.gamepause;
				return true;
			}
			if (GameActivity.inside(x, y, 57, 5, 40, 40)) {//声音
				gameview.Ispause = !gameview.Ispause;
				if (gameview.Ispause)
					gameview.musicpause();
				else
					gameview.playmusic();
				return true;
			}
			// dx and dy track the finger from the press to the release. The release sets unique.
			gameview.isDown = true;
			gameview.dx = x;
			gameview.dy = y;
			return true;
		case MotionEvent.ACTION_MOVE:
			gameview.dx = x;
			gameview.dy = y;
			return true;
		case MotionEvent.ACTION_UP:
			gameview.isDown = false;
			gameview.unique = true;
			return true;
		}
		return true;
	}

	/** Starts again from level 1 on a cleared board. */
	void newgame() {
		// touchlock is cleared first so that further taps cannot start yet another game while the
		// board is rebuilt.
		gameview.touchlock = false;
		gameview.gamepause = false;
		gameview.level = 1;
		gameview.initmap();
		gameview.removefly();
		start();
	}
}

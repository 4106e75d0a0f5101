package com.peldevio.mermaid;

import android.view.SurfaceHolder;

/**
 * The play timer of the classic mode: adds one to TIME for each second the game is not paused.
 */
public class CountThread extends Thread {
	ClassicGameview classicview;
	boolean flag = true;

	public CountThread(ClassicGameview classicview, SurfaceHolder holder) {
		this.classicview = classicview;
	}

	public void run() {
		while (flag) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				// An interrupt ends the timer at once.
				return;
			}
			// flag is read again after the sleep, so a stop during the sleep adds no second.
			if (flag && !classicview.gamepause)
				classicview.TIME++;
		}
	}
}

/*
 * Runs a frame loop on its own thread: each pass locks the surface canvas, draws through draw
 * while holding the holder's lock, and sleeps out the rest of the FRAME budget. It then stores the
 * measured frame length and passes a frames-per-second text to counted. Subclasses override draw
 * and counted to drive another view.
 */
package com.peldevio.mermaid;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

/**
 * The frame loop of the level mode: draws Gameview on its surface about every FRAME ms.
 */
public class AnimThread extends Thread {
	static final long FRAME = 8;//每帧的毫秒数
	Gameview gameview;
	SurfaceHolder holder;
	boolean flag = true;
	long drawingtime = FRAME * 1000000;//上一帧的纳秒数

	public AnimThread(Gameview gameview, SurfaceHolder holder) {
		this.gameview = gameview;
		this.holder = holder;
	}

	public void run() {
		long start = System.nanoTime();
		while (flag) {
			Canvas canvas = holder.lockCanvas();
			if (canvas != null) {//没有画布时跳过这一帧的绘制
				try {
					synchronized (holder) {
						draw(canvas);
					}
				} finally {
					holder.unlockCanvasAndPost(canvas);
				}
			}
			// The budget is counted from the pass's start, so a 3 ms draw leaves 8 - 3 = 5 ms of
			// sleep; an overlong frame skips sleeping.
			long rest = FRAME - (System.nanoTime() - start) / 1000000;
			if (rest > 0) {
				try {
					Thread.sleep(rest);
				} catch (InterruptedException e) {
					flag = false;
				}
			}
			long now = System.nanoTime();
			synchronized (holder) {//画的时候帧长不变
				drawingtime = now - start;
				counted("fps:" + 1000000000 / drawingtime);
			}
			start = now;
		}
	}

	void draw(Canvas canvas) {
		gameview.doDraw(canvas);
	}

	void counted(String fps) {
		gameview.count++;
		gameview.fps = fps;
	}
}

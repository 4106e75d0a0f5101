package com.peldevio.mermaid;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

/**
 * The frame loop of the classic mode: the loop of AnimThread, drawing ClassicGameview.
 */
public class ClassicAnimThread extends AnimThread {
	ClassicGameview classicview;

	public ClassicAnimThread(ClassicGameview classicview, SurfaceHolder holder) {
		// No Gameview is passed. draw and counted are overridden, so AnimThread never reads its
		// gameview here.
		super(null, holder);
		this.classicview = classicview;
	}

	void draw(Canvas canvas) {
		classicview.doDraw(canvas);
	}

	void counted(String fps) {
		classicview.tempcount++;//doDraw把它的一半给count
		classicview.fps = fps;
	}
}

package com.peldevio.mermaid;

/**
 * One piece on the board: where it is drawn, the cell it holds and its state.
 */
public class Flying {
	int animIndex;//种类
	int DrawX, DrawY;//画的位置
	int locateX, locateY;//所在的格子
	int toolsmode;//经典模式的道具种类
	long StartTime;//消除动画开始的时间
	boolean curren = true;//可以移动和旋转
	/**
	 * Marked for clearing. A locked piece loses its lock instead of going.
	 */
	boolean clicked = false;
	boolean locked = false;
	boolean isdead = false;
	boolean selected = false;
}

package com.peldevio.mermaid;

/**
 * One stretch of the finger's path, drawn by drawshoot as a line that fades out.
 */
public class Shootclass {
	boolean Display = true;
	/**
	 * Stamped when the stretch is made, so each stretch fades from the moment the finger drew it.
	 */
	long StartTime = System.currentTimeMillis();
	float DrawX, DrawY, DrawXend, DrawYend;
}

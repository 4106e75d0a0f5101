package com.peldevio.mermaid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Plays the device's part under Robolectric: it registers the music's media info, opens a game
 * screen from the menu, fires the surface callbacks, draws frames onto a 320x480 screen and
 * sends touches.
 */
class Device {
	final ActivityController<? extends Activity> controller;
	final Activity activity;
	final SurfaceView view;
	final Bitmap screen = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
	final Canvas canvas = new Canvas(screen);

	/** Starts the menu and presses the button with the given id. */
	Device(int button) {
		// Robolectric's MediaPlayer refuses a source it has no media info for. This gives every
		// source a length of 1000 ms.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
		menu.findViewById(button).performClick();
		// The click only records the intent, and the game screen is built from that intent here.
		Intent intent = shadowOf(menu).getNextStartedActivity();
		try {
			controller = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		activity = controller.get();
		// The game view is the only child that setContentView put into the content area.
		view = (SurfaceView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// The views start their threads from these callbacks, which are fired here by hand.
		surface(true);
	}

	/** The screen comes (true) or goes (false). */
	void surface(boolean created) {
		// Each registered callback is called in turn; the game views start or stop their threads
		// in these callbacks.
		for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
			if (created)
				callback.surfaceCreated(view.getHolder());
			else
				callback.surfaceDestroyed(view.getHolder());
		}
	}

	/**
	 * Draws one frame, holding the surface's lock as the views' frame loop does. The views move
	 * pieces by the frame length that their own thread measures, so this screen may draw faster
	 * than that thread without changing the game's speed.
	 */
	void frame() {
		synchronized (view.getHolder()) {
			if (view instanceof Gameview)
				((Gameview) view).doDraw(canvas);
			else
				((ClassicGameview) view).doDraw(canvas);
		}
		try {
			// The 1 ms sleep gives every frame real length, because movement follows measured
			// time, and it lets the game's own threads run.
			Thread.sleep(1);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	void frames(int n) {
		for (int i = 0; i < n; i++)
			frame();
	}

	/** Draws frames for the given milliseconds. */
	void play(long ms) {
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end;)
			frame();
	}

	/** Draws frames until the condition holds, for at most ten seconds; tells whether it held. */
	boolean until(BooleanSupplier condition) {
		// The condition is checked before the first frame, so a condition that already holds draws
		// nothing.
		for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean();) {
			if (System.currentTimeMillis() > end)
				return false;
			frame();
		}
		return true;
	}

	/** What the game-network stand-in was told, oldest first. */
	static List<String> network() {
		List<String> messages = new ArrayList<>();
		// The game-network calls are read back from the log tag they are written under.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OpenFeint"))
			messages.add(item.msg);
		return messages;
	}

	/** The colour of the screen at (x, y) without its alpha. */
	int rgb(int x, int y) {
		// Dropping the alpha lets tests compare plain 0xRRGGBB values.
		return screen.getPixel(x, y) & 0xffffff;
	}

	void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// The down time and the event time are the same moment, with no meta keys held.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		// The event is recycled once dispatched, so no view may keep hold of it.
		event.recycle();
	}

	void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		// No move comes between the two events, so the level mode reads this as a tap, well within
		// its 10 px.
		touch(MotionEvent.ACTION_UP, x, y);
	}
}

/*
 * Plays the level mode end to end under Robolectric. start opens the screen from the menu, waits
 * for the start box, chooses the next pair, presses Start and lays rows at the bottom. Tests then
 * draw frames through Device and send touches, checking the board, pieces, pixels, tool slots and
 * logged messages. Later tests call findmapij, toolsmapij, drawflying and levelmode directly to
 * check one rule each. After each test the surface is destroyed so the frame loop ends.
 */
package com.peldevio.mermaid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The level mode, played through the menu, GameActivity and Gameview. */
@RunWith(RobolectricTestRunner.class)
public class LevelModeTest {
	/**
	 * Expected colours at fixed screen points, compared without alpha.
	 */
	static final int START = 0x1e8c1e, NEXT = 0x1e50c8, RETRY = 0xc85a00, PAUSE = 0xf58200, SOUND = 0x28a028,
			BLACKHOLE = 0x5a0082, LOCK = 0x464646, BROKEN = 0xebebeb, KIND1 = 0xdc1e1e;
	Device device;
	Gameview game;

	@After
	public void leave() {
		if (device != null)
			device.surface(false);
	}

	/**
	 * Opens the level mode, waits for the start box's buttons and presses Start with the pair a, b
	 * next, on a board whose lowest rows hold the given kinds by column (0 for none); the first
	 * frame brings the pair in.
	 */
	void start(int a, int b, int[]... rows) {
		device = new Device(R.id.level_mode);
		game = (Gameview) device.view;
		// Start is pressed only once touchlock is set; earlier presses are ignored.
		assertTrue(device.until(() -> game.touchlock));
		// The pair set here falls first, in columns 2 and 3.
		game.nexti = a;
		game.nextii = b;
		device.tap(208, 242);
		for (int i = 0; i < rows.length; i++)
			game.map[12 - rows.length + i] = rows[i];
		// The rows' pieces are built from map so that at() finds them.
		game.addflyfrommap();
		device.frame();
	}

	Flying at(int row, int column) {
		for (Flying f : game.fly)
			if (f.locateY == row && f.locateX == column)
				return f;
		return null;
	}

	@Test
	public void menuOpensEachModeAndBackReturnsToIt() {
		device = new Device(R.id.level_mode);
		assertTrue(device.activity instanceof GameActivity);
		assertTrue(device.view instanceof Gameview);
		device.activity.onBackPressed();
		assertTrue(device.activity.isFinishing());
		device.surface(false);
		device = new Device(R.id.classic_mode);
		assertTrue(device.activity instanceof ClassicActivity);
		assertTrue(device.view instanceof ClassicGameview);
		device.activity.onBackPressed();
		assertTrue(device.activity.isFinishing());
	}

	@Test
	public void startBoxShowsButtonsAndStartDropsPairIntoColumnsTwoAndThree() {
		device = new Device(R.id.level_mode);
		game = (Gameview) device.view;
		// (208, 242) lies in the Start button, 163 to 253 across and 222 to 262 down.
		device.tap(208, 242);//too early: the buttons are not there yet
		assertTrue(game.endscore);
		assertTrue(device.until(() -> game.touchlock));
		device.frame();
		assertEquals(START, device.rgb(166, 225));
		game.nexti = 1;
		game.nextii = 2;
		device.tap(208, 242);
		device.frame();
		assertFalse(game.endscore);
		assertEquals(2, game.fly.size());
		assertEquals(2, game.fly.get(0).locateX);
		assertEquals(3, game.fly.get(1).locateX);
		int y = game.fly.get(0).DrawY;
		device.frames(30);
		// The next pair's preview is drawn with its image's middle at (229, 79).
		assertEquals(game.flyimage[game.nexti].getPixel(19, 19) & 0xffffff, device.rgb(229, 79));//next pair
		assertTrue(game.fly.get(0).DrawY > y);
	}

	@Test
	public void swipeMovesPairTapTurnsItHeldFingerSlowsItAndPathFades() {
		start(1, 2);
		Flying a = game.fly.get(0), b = game.fly.get(1);
		// How far the pair falls over 60 held frames is set against 60 frames after release.
		device.touch(MotionEvent.ACTION_DOWN, 200, 300);
		int y = a.DrawY;
		device.frames(60);
		int held = a.DrawY - y;
		// Each 38 px move crosses one block width and sets left once; each also adds one path
		// segment, hence two.
		device.touch(MotionEvent.ACTION_MOVE, 162, 300);
		device.frame();
		device.touch(MotionEvent.ACTION_MOVE, 124, 300);
		device.frame();
		assertEquals(2, game.shoots.size());
		device.touch(MotionEvent.ACTION_UP, 124, 300);
		y = a.DrawY;
		device.frames(60);
		assertTrue(held < a.DrawY - y);
		// Path segments fade out and are gone within 450 ms.
		device.play(450);
		assertTrue(game.shoots.isEmpty());
		assertTrue(device.until(() -> a.DrawY > 2 * 38));
		device.tap(124, 300);
		device.frame();
		assertTrue(device.until(() -> !a.curren && !b.curren));
		// After two moves left and a tap turn, kind 1 lands above kind 2 in column 1.
		assertEquals(1, game.map[10][1]);
		assertEquals(2, game.map[11][1]);
	}

	@Test
	public void threeAlikeClearWithBreakAnimationAndScore() {
		// The pair's kind 1 lands at (11, 2) and makes three with row 11's two, while kind 2 stays
		// at (11, 3).
		start(1, 2, new int[] {1, 1, 0, 0, 0, 0, 0});
		assertTrue(device.until(() -> game.map[11][0] == 0));
		device.frame();
		// The break image shows at the cleared cell's middle, and the piece is gone within 1.6 s.
		assertEquals(BROKEN, device.rgb(26 + 19, 11 * 38 + 19));
		assertEquals(3 * 100, game.NUM);
		assertEquals(2, game.map[11][3]);
		device.play(1600);
		assertEquals(null, at(11, 0));
	}

	@Test
	public void reachingTargetShowsNextLevelBoxAndNextStartsLevelTwo() {
		start(1, 2, new int[] {1, 1, 0, 0, 0, 0, 0});
		// 100 short of the target; the clear of three adds 300 and reaches it.
		game.NUM = game.byNUM - 100;
		assertTrue(device.until(() -> game.endscore));
		assertEquals("下一关", game.message);
		assertEquals(2, game.level);
		assertTrue(device.until(() -> game.touchlock));
		device.frame();
		assertEquals(NEXT, device.rgb(166, 225));
		device.tap(208, 242);
		assertEquals("开始", game.message);
		// Level 2 asks for 6000 and starts from NUM 0.
		assertEquals(6000, game.byNUM);
		assertEquals(0, game.NUM);
		assertTrue(device.until(() -> game.touchlock));
		device.tap(208, 242);
		device.frame();
		assertFalse(game.endscore);
		assertEquals(2, game.fly.size());
	}

	@Test
	public void pieceLeftInRowOneEndsGameRetryRestartsAndBackLeaves() {
		int[][] columns = new int[10][];
		for (int i = 0; i < 10; i++)
			columns[i] = new int[] {0, 0, 1 + i % 2, 3 + i % 2, 0, 0, 0};
		start(5, 6, columns);
		assertTrue(device.until(() -> game.endscore));
		assertEquals("重试", game.message);
		assertEquals(1, game.level);
		assertTrue(device.until(() -> game.touchlock));
		device.frame();
		assertEquals(RETRY, device.rgb(166, 225));
		device.tap(208, 242);
		assertEquals("开始", game.message);
		assertEquals(0, game.map[5][2]);
		assertTrue(game.fly.isEmpty());
		assertTrue(device.until(() -> game.touchlock));
		// (110, 242) lies in the Back button, 65 to 155 across, which finishes the activity.
		device.tap(110, 242);
		assertTrue(device.activity.isFinishing());
	}

	@Test
	public void clearOfSevenEarnsBlackHoleThatClearsAroundWhereItLands() {
		// The pair fills row 10 up to column 5, and column 3 joins (11, 3): 6 + 1 = 7 pieces, so
		// slot 7 - 7 = 0 earns the black hole.
		start(1, 1, new int[] {1, 1, 0, 0, 1, 1, 0}, new int[] {2, 3, 2, 1, 3, 2, 3});
		assertTrue(device.until(() -> game.tools[0]));//row 10 and the L down to (11, 3)
		device.frame();
		// Slot 0 is drawn with its middle at (47, 79).
		assertEquals(BLACKHOLE, device.rgb(28 + 19, 60 + 19));
		device.tap(28 + 19, 60 + 19);
		assertFalse(game.tools[0]);
		// Using the tool adds a falling piece of kind 11 at the end of fly.
		assertTrue(device.until(() -> game.fly.size() > 0 && game.fly.lastElement().animIndex == 11));
		Flying hole = game.fly.lastElement();
		assertTrue(device.until(() -> hole.clicked));
		device.frames(5);
		// The square around where it lands empties columns 0 to 4 of row 11 and keeps columns 5
		// and 6.
		for (int column = 0; column < 7; column++)
			assertEquals(column > 4, game.map[11][column] != 0);
	}

	@Test
	public void lockedPieceInMatchLosesItsLockAndStays() {
		start(1, 2, new int[] {1, 1, 0, 0, 0, 0, 0});
		Flying locked = at(11, 0);
		// A locked piece in a match is flagged but keeps its kind; within 400 ms it loses the lock
		// and stays, while its neighbour clears.
		locked.locked = true;
		device.frame();
		assertEquals(LOCK, device.rgb(26 + 19, 11 * 38 + 2));
		assertTrue(device.until(() -> locked.clicked));
		assertEquals(1, game.map[11][0]);
		device.play(400);
		assertFalse(locked.locked);
		assertFalse(locked.clicked);
		assertTrue(game.fly.contains(locked));
		assertEquals(1, game.map[11][0]);
		assertEquals(0, game.map[11][1]);
	}

	@Test
	public void pauseControlPausesAndResumes() {
		start(1, 2);
		device.tap(20, 20);
		device.frame();
		assertTrue(game.gamepause);
		assertEquals(PAUSE, device.rgb(10, 8));
		int y = game.fly.get(0).DrawY;
		device.frames(30);
		// Thirty paused frames leave the pair where it was.
		assertEquals(y, game.fly.get(0).DrawY);
		device.tap(20, 20);
		device.frames(30);
		assertFalse(game.gamepause);
		assertTrue(game.fly.get(0).DrawY > y);
	}

	@Test
	public void soundControlPlaysMusicAndEffectsOnlyWhileOn() {
		start(1, 2, new int[] {1, 1, 0, 0, 0, 0, 0});
		// Sound starts off in this mode, so no music plays until the control is pressed.
		assertTrue(game.Ispause);
		assertFalse(game.m_mediaPlayer.isPlaying());
		device.tap(70, 20);
		assertTrue(game.m_mediaPlayer.isPlaying());
		device.frame();
		assertEquals(SOUND, device.rgb(60, 8));
		assertTrue(device.until(() -> game.map[11][0] == 0));
		assertTrue(shadowOf(game.soundpool).wasResourcePlayed(R.raw.birdremove));
		device.tap(70, 20);
		assertFalse(game.m_mediaPlayer.isPlaying());
		game.NUM = game.byNUM;
		assertTrue(device.until(() -> game.endscore));
		// With sound off again, levelling up plays no level-up effect.
		assertFalse(shadowOf(game.soundpool).wasResourcePlayed(R.raw.levelup));
	}

	@Test
	public void leavingScreenPausesAndStopsThreadComingBackDrawsAgain() throws InterruptedException {
		start(1, 2);
		device.tap(70, 20);
		device.controller.pause();
		assertFalse(game.m_mediaPlayer.isPlaying());
		AnimThread old = game.animthread;
		device.surface(false);
		assertTrue(game.gamepause);
		old.join(1000);
		assertFalse(old.isAlive());
		device.surface(true);
		assertFalse(game.gamepause);
		int count = game.count;
		Thread.sleep(100);
		// Within 100 ms a new frame loop runs and count has grown.
		assertTrue(game.animthread.isAlive());
		assertTrue(game.count > count);
	}

	@Test
	public void matchesAreFoundInRowsColumnsAndLShapesOnly() {
		start(1, 2);
		int[][] map = game.map;
		// The run of four is marked and the pair is not; kinds 4 and 1 add a column and an L, kind
		// 2 only touches corners.
		map[11] = new int[] {3, 3, 3, 3, 0, 2, 2};//a run of four, and a pair
		map[10][6] = 4;
		map[9][6] = 4;
		map[8][6] = 4;//a column of three
		map[5][0] = 1;
		map[5][1] = 1;
		map[6][1] = 1;//an L
		map[2][0] = 2;
		map[3][1] = 2;
		map[4][0] = 2;//not joined
		game.findmapij();
		assertArrayEquals(new boolean[] {true, true, true, true, false, false, false}, game.mapboolean[11]);
		assertTrue(game.mapboolean[8][6] && game.mapboolean[9][6] && game.mapboolean[10][6]);
		assertTrue(game.mapboolean[5][0] && game.mapboolean[5][1] && game.mapboolean[6][1]);
		assertFalse(game.mapboolean[2][0] || game.mapboolean[3][1] || game.mapboolean[4][0]);
	}

	@Test
	public void eachToolMarksItsOwnCells() {
		start(1, 2);
		for (int[] row : game.map)
			java.util.Arrays.fill(row, 1);
		game.map[10][3] = 2;
		game.map[5][5] = 2;
		int[] tools = {11, 12, 13, 14};
		// From (9, 3): a 5 by 5 square is 25, a row of 7 plus a column of 12 sharing one is 18,
		// kind 2 matches (10, 3) and (5, 5), and rows 10 and 11 lie below.
		int[] marked = {5 * 5, 12 + 7 - 1, 2, 2};//square, row and column, same colour as below, column below
		for (int k = 0; k < 4; k++) {
			game.mapboolean = new boolean[12][7];
			game.toolsmapij(tools[k], 3, 9);
			int n = 0;
			for (boolean[] row : game.mapboolean)
				for (boolean cell : row)
					n += cell ? 1 : 0;
			assertEquals("tool " + tools[k], marked[k], n);
		}
		assertTrue(game.mapboolean[11][3]);
		game.mapboolean = new boolean[12][7];
		// At the corner the square keeps only rows and columns 0 to 2.
		game.toolsmapij(11, 0, 0);//clipped at the corner
		assertTrue(game.mapboolean[2][2]);
		assertFalse(game.mapboolean[3][0]);
	}

	@Test
	public void largestGroupSetsScoreAndTool() {
		start(1, 2);
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
		game.fly.clear();
		// A clear of n scores adds[n - 4] per piece, so 4 gives 800 and 8 gives 4000; the tool
		// goes to slot max(0, 7 - n).
		int[] adds = {200, 300, 300, 400, 500};
		for (int n = 4; n <= 8; n++) {
			game.tools = new boolean[4];
			game.NUM = 0;
			game.item[1] = n;
			game.drawflying(canvas);
			assertEquals(adds[n - 4] * n, game.NUM);
			assertTrue("clear of " + n, game.tools[Math.max(0, 7 - n)]);
		}
		game.item[1] = 3;
		game.item[2] = 2;
		game.NUM = 0;
		game.drawflying(canvas);
		// Groups of 3 and 2 score (100 + 200 - 100) * 5 = 1000.
		assertEquals((2 * 50 + 200 - 100) * 5, game.NUM);
		game.item[1] = 2;//a later clear of two pairs, as a tool makes, is scored by its own largest group
		game.item[2] = 2;
		game.NUM = 0;
		game.drawflying(canvas);
		assertEquals((2 * 50 + 2 * 100 - 100) * 4, game.NUM);
	}

	@Test
	public void levelSettingsAndAchievements() {
		start(1, 2);
		// Each entry gives level, flymode, byNUM and addlock; 31 comes back as level 30 with level
		// 20's settings.
		int[][] levels = {{1, 4, 3000, 0}, {3, 5, 9000, 0}, {9, 7, 20000, 0}, {10, 6, 10000, 1}, {20, 8, 30000, 1}, {31, 8, 30000, 1}};
		for (int[] l : levels) {
			ShadowLog.clear();
			game.level = l[0];
			game.levelmode();
			assertEquals(l[1], game.flymode);
			assertEquals(l[2], game.byNUM);
			assertEquals(l[3] == 1, game.addlock);
			// Levels that are multiples of 10, or above 30, log a network message.
			assertEquals("level " + l[0], l[0] % 10 == 0 || l[0] > 30, !Device.network().isEmpty());
		}
		assertEquals(30, game.level);
	}
}

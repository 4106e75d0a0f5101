/*
 * Plays the classic mode end to end under Robolectric through Device. Each test opens the screen
 * from the menu and may lay given rows at the bottom of the board. It then draws frames and sends
 * touches until a condition holds, checking the board array, piece positions, pixels, drawn text
 * and logged network messages. Some tests call the view's drawing, scoring and storing methods on
 * a spare canvas to check one rule at a time. After each test the surface is destroyed so the
 * view's threads end.
 */
package com.peldevio.mermaid;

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
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The classic mode, played through the menu, ClassicActivity and ClassicGameview. */
@RunWith(RobolectricTestRunner.class)
public class ClassicModeTest {
	/**
	 * Expected colours at fixed screen points, compared without alpha through Device.rgb.
	 */
	static final int NAVY = 0x14285a, OVER = 0x3c1428, FIRE_MARK = 0xff5a00, HIT = 0xffffff, PAUSE = 0xf58200,
			SOUND = 0x28a028;
	Device device;
	ClassicGameview game;

	@After
	public void leave() {
		if (device != null)
			device.surface(false);
	}

	/** Opens the classic mode; given rows replace the rising ones and lie at the bottom, kinds by column. */
	void open(int[]... rows) {
		device = new Device(R.id.classic_mode);
		game = (ClassicGameview) device.view;
		// With no rows the board keeps the rows the mode raises by itself.
		if (rows.length == 0)
			return;
		// Zeroing popupnum stops the rising rows; the first test shows three rows rise while it
		// counts down to 0.
		game.popupnum = 0;
		for (int i = 0; i < rows.length; i++) {
			// Rows fill up to row 12: with two rows the first goes to row 11 and the second to row
			// 12.
			int r = 13 - rows.length + i;
			for (int c = 0; c < 7; c++) {
				if (rows[i][c] != 0) {
					game.map[r][c] = rows[i][c];
					// Each nonzero cell also gets its piece, so map and fly agree from the first
					// frame.
					game.addfly(c, r);
				}
			}
		}
	}

	/**
	 * Waits out the banner and the second second of play: a match found while TIME is 1 (as every
	 * 30 s) arms a refill at once, and its rising rows would move the cells that the test watches.
	 */
	void pastSecondOne() {
		assertTrue(device.until(() -> !game.endscore && game.TIME >= 2));
	}

	Flying at(int row, int column) {
		for (Flying f : game.fly)
			if (f.locateY == row && f.locateX == column)
				return f;
		return null;
	}

	/** Drags the block to the point (x, y), waits until it stands at (toX, toY), and lets it go. */
	void drag(Flying block, float x, float y, int toX, int toY) {
		// 19 px in from the corner is the middle of a 38 px cell; the next frame lets the view
		// pick the block up.
		device.touch(MotionEvent.ACTION_DOWN, block.DrawX + 19, block.DrawY + 19);
		device.frame();
		assertTrue(block.curren);
		device.touch(MotionEvent.ACTION_MOVE, x, y);
		// until gives up after ten seconds, so a block that never reaches the cell fails here
		// instead of hanging.
		assertTrue(device.until(() -> block.DrawX == toX && block.DrawY == toY));
		device.touch(MotionEvent.ACTION_UP, x, y);
	}

	static List<String> texts(Canvas canvas) {
		ShadowCanvas shadow = shadowOf(canvas);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < shadow.getTextHistoryCount(); i++)
			texts.add(shadow.getDrawnTextEvent(i).text);
		return texts;
	}

	@Test
	public void bannerSlidesInAndOutByItselfThenThreeRowsRise() {
		open();
		// The navy pixel at (250, 200) shows the banner has slid in before it leaves again.
		assertTrue(device.until(() -> device.rgb(250, 200) == NAVY));
		assertTrue(device.until(() -> !game.endscore));
		assertTrue(device.until(() -> game.popupnum == 0));
		// Exactly rows 10 to 12 hold pieces afterwards; row 9 above them and row 13 stay empty.
		for (int c = 0; c < 7; c++) {
			assertEquals(0, game.map[9][c]);
			for (int r = 10; r < 13; r++)
				assertTrue(game.map[r][c] != 0);
			assertEquals(0, game.map[13][c]);
		}
	}

	@Test
	public void draggedBlockMovesIntoEmptyCellsAndLandsWhereLetGo() {
		// Kind 4 sits at (10, 0) on top of 3 and 1; no row or column holds three alike, so nothing
		// clears by itself.
		open(new int[] {4, 0, 0, 0, 0, 0, 0}, new int[] {3, 1, 0, 2, 3, 1, 2}, new int[] {1, 2, 3, 1, 2, 3, 1});
		Flying block = at(10, 0);
		// x 45 = 26 + 19 and y 399 = 10 * 38 + 19, the middle of cell (10, 0).
		device.touch(MotionEvent.ACTION_DOWN, 45, 399);
		device.frame();
		assertTrue(block.curren);
		assertEquals(HIT, device.rgb(28, 399));
		device.touch(MotionEvent.ACTION_MOVE, 140, 399);//two cells right; the one beyond is not reached
		// DrawX is 26 + column * 38, so column 2 gives 102.
		assertTrue(device.until(() -> block.DrawX == 26 + 2 * 38));
		device.touch(MotionEvent.ACTION_MOVE, 121, 460);//one down
		// Row 11 gives DrawY 418, the cell below the block's row.
		assertTrue(device.until(() -> block.DrawY == 11 * 38));
		// Five more frames show the held block stays in column 2.
		device.frames(5);
		assertEquals(26 + 2 * 38, block.DrawX);
		device.touch(MotionEvent.ACTION_UP, 121, 460);
		device.frames(5);
		assertFalse(block.curren);
		// Kind 4 ends at (11, 2), and neither its start cell nor the cell it passed in row 10
		// keeps a piece.
		assertEquals(4, game.map[11][2]);
		assertEquals(0, game.map[10][0]);
		assertEquals(0, game.map[10][2]);
	}

	@Test
	public void matchIsFlaggedThenClearedAboutASecondLaterAndScoreRises() {
		// Row 12 reads 1, 1, gap; the kind 1 at (11, 3) moved one column left drops into the gap
		// and makes three alike.
		open(new int[] {0, 0, 0, 1, 0, 0, 0}, new int[] {1, 1, 0, 2, 3, 2, 3});
		pastSecondOne();
		drag(at(11, 3), 120, 437, 26 + 2 * 38, 11 * 38);//it falls into the gap
		assertTrue(device.until(() -> game.mapboolean[12][0]));
		long flagged = System.currentTimeMillis();
		assertTrue(device.until(() -> game.map[12][0] == 0));
		// The flagged cells stay on the board for at least 850 ms before they are emptied.
		assertTrue(System.currentTimeMillis() - flagged >= 850);
		assertEquals(0, game.map[12][2]);
		// Three pieces at 200 each give 600, added to both SUM and NUM.
		assertEquals(3 * 200, game.SUM);
		assertEquals(3 * 200, game.NUM);
	}

	@Test
	public void timerCountsPlaySecondsAndArmsRefillFromBottom() {
		// The single row starts with three alike, so a match happens without any touch.
		open(new int[] {1, 1, 1, 2, 3, 2, 3});
		device.play(1100);
		assertTrue(game.TIME >= 1);
		// Jumping TIME to 5 leaves the refill second behind, so the match clears without rows
		// rising.
		game.TIME = 5;
		assertTrue(device.until(() -> game.Radd));//a match was found
		assertTrue(device.until(() -> game.map[12][0] == 0));
		device.play(1600);
		game.TIME = 30;
		// Kind 3 from (12, 4) showing at (11, 4) proves the board rose one row, and row 12 is then
		// filled again.
		assertTrue(device.until(() -> game.map[11][4] == 3));//at 31 s the rows rise one
		for (int c = 0; c < 7; c++)
			assertTrue(game.map[12][c] != 0);
	}

	@Test
	public void clearOfFourMakesFireToolThatFiresOnNextPass() {
		// The kind 1 at (10, 3) moved to column 2 falls to (11, 2), completing 1, 1, 1, 1 in row
		// 11.
		open(new int[] {0, 0, 0, 1, 0, 0, 0}, new int[] {1, 1, 0, 1, 3, 2, 3}, new int[] {2, 3, 2, 3, 2, 3, 2});
		Flying block = at(10, 3), below = at(12, 2);
		pastSecondOne();
		drag(block, 120, 399, 26 + 2 * 38, 10 * 38);
		// A clear of four gives tool kind 8 - 4 = 4, the fire tool, to the dropped block.
		assertTrue(device.until(() -> block.toolsmode == 4));
		device.frame();
		// The fire mark shows 5 px inside the block's corner.
		assertEquals(FIRE_MARK, device.rgb(block.DrawX + 5, block.DrawY + 5));
		// Fire reaches down the block's column, flagging the piece below at (12, 2).
		assertTrue(device.until(() -> below.clicked));
		// The firing block keeps its tool and is not flagged itself.
		assertEquals(4, block.toolsmode);
		assertFalse(block.clicked);
	}

	@Test
	public void fullRowThreeEndsGameWithSummaryScoresAndTapStartsAgain() {
		int[][] rows = new int[10][7];
		for (int r = 0; r < 10; r++)
			for (int c = 0; c < 7; c++)
				rows[r][c] = (r + 2 * c) % 4 + 1;//no three alike anywhere
		ShadowLog.clear();
		// Ten rows put the top one at 13 - 10 = 3, which ends the game.
		open(rows);
		assertTrue(device.until(() -> game.endscore && game.message.equals("重试")));
		assertTrue(game.gamepause);
		List<String> log = Device.network();
		// Three scores go out at game over, one per leaderboard, as
		// playTimeIsShownAsMinutesAndSeconds details.
		assertEquals(3, log.stream().filter(m -> m.startsWith("submit score")).count());
		assertTrue(log.contains("unlock achievement " + ClassicGameview.AchievementID_1));
		assertTrue(device.until(() -> game.touchlock));
		device.frame();
		assertEquals(OVER, device.rgb(41, 90));
		// Under ten seconds of play the time reads 0: and a zero-padded second.
		assertTrue(texts(device.canvas).stream().anyMatch(t -> t.matches("0:0\\d")));
		// Any tap on the retry box once touchlock is set starts over: level 1, start message, no
		// pieces, three rows pending.
		device.tap(160, 300);
		assertEquals(1, game.level);
		assertEquals("开始", game.message);
		assertTrue(game.fly.isEmpty());
		assertEquals(0, game.map[3][0]);
		assertEquals(3, game.popupnum);
		device.activity.onBackPressed();
		assertTrue(device.activity.isFinishing());
	}

	@Test
	public void pauseControlPausesAndResumes() {
		// Six rows put kind 1 at row 13 - 6 = 7 above empty rows, so it keeps falling while play
		// goes on.
		open(new int[] {1, 0, 0, 0, 0, 0, 0}, new int[7], new int[7], new int[7], new int[7], new int[7]);
		Flying block = at(7, 0);
		device.tap(20, 20);
		device.frame();
		assertTrue(game.gamepause);
		assertEquals(PAUSE, device.rgb(10, 8));
		// Over 1.2 s of paused play neither the piece nor TIME moves.
		int y = block.DrawY, time = game.TIME;
		device.play(1200);
		assertEquals(y, block.DrawY);
		assertEquals(time, game.TIME);
		device.tap(20, 20);
		device.frames(30);
		assertTrue(block.DrawY > y);
	}

	@Test
	public void soundControlPlaysMusicAndEffects() {
		open(new int[] {1, 1, 1, 2, 3, 2, 3});
		// (70, 20) lies in the sound control, 57 to 97 across and 5 to 45 down.
		device.tap(70, 20);
		assertTrue(game.m_mediaPlayer.isPlaying());
		device.frame();
		assertEquals(SOUND, device.rgb(60, 8));
		// The first row holds three alike, so an effect plays once sound is on.
		assertTrue(device.until(() -> shadowOf(game.soundpool).wasResourcePlayed(R.raw.birdremove)));
		device.tap(70, 20);
		assertFalse(game.m_mediaPlayer.isPlaying());
	}

	@Test
	public void leavingScreenPausesAndStopsThreadsComingBackStartsThem() throws InterruptedException {
		open();
		device.tap(70, 20);
		// controller.pause runs onPause, which stops the music.
		device.controller.pause();
		assertFalse(game.m_mediaPlayer.isPlaying());
		AnimThread anim = game.animthread;
		CountThread counter = game.countthread;
		// Destroying the surface pauses the game and ends both threads; the counter gets 1.5 s
		// since it sleeps a second per pass.
		device.surface(false);
		assertTrue(game.gamepause);
		anim.join(1000);
		counter.join(1500);
		assertFalse(anim.isAlive() || counter.isAlive());
		int time = game.TIME;
		// A new surface unpauses; 1.5 s later TIME and tempcount have grown, so fresh threads run.
		device.surface(true);
		assertFalse(game.gamepause);
		Thread.sleep(1500);
		assertTrue(game.TIME > time);
		assertTrue(game.tempcount > 0);
	}

	@Test
	public void refillComesFromBottomOrFromTopWhileRowFourHoldsBlocks() {
		open();
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
		// Six cleared pieces make one rising row with none left over; 13 make two with one left.
		game.boomnum = 6;
		game.drawflying(canvas);
		assertEquals(1, game.popupnum);
		assertEquals(0, game.boomnum);
		// With a piece in row 4, the refill counts in times and comes from the top instead.
		game.map[4][3] = 2;
		game.boomnum = 13;
		game.drawflying(canvas);
		assertEquals(2, game.times);
		assertEquals(1, game.boomnum);
		game.movelock = false;
		// One top refill adds a row of seven pieces at DrawY 100 and takes one from times.
		game.randomadd(canvas);
		assertEquals(7, game.fly.size());
		assertEquals(100, game.fly.get(0).DrawY);
		assertEquals(1, game.times);
	}

	@Test
	public void clearSizeSetsToolKindAndEachToolReachesItsCells() {
		open();
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
		game.map[12][0] = 1;
		// A clear of n gives tool kind 8 - n: 4 gives 4 and 7 gives 1.
		for (int n = 4; n <= 7; n++) {
			game.fly.clear();
			game.addfly(0, 12);
			Flying block = game.fly.get(0);
			block.clicked = true;
			block.StartTime = System.currentTimeMillis();
			game.item[1] = n;
			game.tools = new boolean[4];
			game.drawflying(canvas);
			assertEquals(8 - n, block.toolsmode);
			assertFalse(block.clicked);
		}
		game.tools[3] = true;//a fire tool is already waiting
		game.fly.get(0).toolsmode = 0;
		game.fly.get(0).clicked = true;
		game.item[1] = 4;
		game.drawflying(canvas);
		assertEquals(0, game.fly.get(0).toolsmode);
		for (int[] row : game.map)
			java.util.Arrays.fill(row, 1);
		// From (6, 3): a 5 by 5 square is 25 cells, a row of 7 plus a column of 13 sharing one is
		// 19, a 3 by 3 square is 9, rows 7 to 12 below are 6.
		int[] reach = {5 * 5, 13 + 7 - 1, 3 * 3, 12 - 6};//square, row and column, small square, below
		for (int mode = 1; mode <= 4; mode++) {
			game.mapboolean = new boolean[14][7];
			game.toolsmapij(mode, 3, 6);
			int n = 0;
			for (boolean[] row : game.mapboolean)
				for (boolean cell : row)
					n += cell ? 1 : 0;
			assertEquals("tool " + mode, reach[mode - 1], n);
		}
	}

	@Test
	public void playTimeIsShownAsMinutesAndSeconds() {
		open();
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
		game.message = "重试";
		game.endstarttime = 0;
		// 125 s shows 2:05 and 130 s 2:10: minutes, then seconds padded to two digits.
		game.TIME = 125;
		game.drawEndscore(canvas);
		game.TIME = 130;
		game.drawEndscore(canvas);
		List<String> texts = texts(canvas);
		assertTrue(texts.contains("2:05"));
		assertTrue(texts.contains("2:10"));
		ShadowLog.clear();
		// The third argument is seconds: 3725 is 1 h 2 min 5 s, logged as 1:2:5 with no padding.
		game.gameOver(900, 12, 3725);
		game.gameOver(900, 12, 125);
		List<String> log = Device.network();
		assertTrue(log.contains("submit score 3725 (1:2:5 时长) to leaderboard " + ClassicGameview.LeadboardID_3));
		assertTrue(log.contains("submit score 125 (0:2:5 时长) to leaderboard " + ClassicGameview.LeadboardID_3));
		assertTrue(log.contains("submit score 900 (900分) to leaderboard " + ClassicGameview.LeadboardID_1));
		assertTrue(log.contains("submit score 12 (12个) to leaderboard " + ClassicGameview.LeadboardID_2));
	}

	@Test
	public void storedBoardComesBackAsItWas() {
		open();
		// Holding the holder's lock keeps the frame loop from drawing while the board is
		// rewritten.
		synchronized (game.getHolder()) {
			for (int i = 0; i < 13; i++)
				for (int c = 0; c < 7; c++)
					game.map[i][c] = (i + c) % 10;
			game.storemap();
			game.storemap();//a second store replaces the first
			for (int[] row : game.map)
				java.util.Arrays.fill(row, 0);
			game.restoremap();
			for (int i = 0; i < 13; i++)
				for (int c = 0; c < 7; c++)
					assertEquals("row " + i + " column " + c, (i + c) % 10, game.map[i][c]);
		}
	}

	@Test
	public void targetRaisesLevelAndEachLevelHasItsSettings() {
		open();
		// Reaching byNUM raises the level on the next frame, shows the next-level box and resets
		// NUM.
		game.NUM = game.byNUM;
		device.frame();
		assertEquals(2, game.level);
		assertEquals("下一关", game.message);
		assertTrue(game.endscore);
		assertEquals(0, game.NUM);
		// Each entry gives level, flymode, byNUM and addlock as 0 or 1.
		int[][] levels = {{1, 4, 10000, 0}, {8, 6, 45000, 1}, {10, 7, 50000, 1}, {20, 8, 90000, 1}, {27, 9, 100000, 1},
				{40, 9, 100000, 1}, {45, 9, 100000, 1}};
		for (int[] l : levels) {
			ShadowLog.clear();
			game.level = l[0];
			game.levelmode();
			assertEquals(l[1], game.flymode);
			assertEquals(l[2], game.byNUM);
			assertEquals(l[3] == 1, game.addlock);
			// Levels that are multiples of 10, or above 40, log a network message.
			assertEquals("level " + l[0], l[0] % 10 == 0 || l[0] > 40, !Device.network().isEmpty());
		}
	}
}

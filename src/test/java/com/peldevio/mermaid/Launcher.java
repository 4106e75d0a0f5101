package com.peldevio.mermaid;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app in its host here: opens the mode named by -Dmode (level or classic) from the
 * menu, plays it for a few seconds as the screen would, pressing Start where a start box shows,
 * and writes a frame every 100 ms under target/frames.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
	@Test
	public void play() throws IOException {
		// Without -Dmode the level mode is played.
		String mode = System.getProperty("mode", "level");
		Device device = new Device(mode.equals("classic") ? R.id.classic_mode : R.id.level_mode);
		File dir = new File("target/frames");
		dir.mkdirs();
		for (int i = 0; i < 60; i++) {
			// 60 rounds of 100 ms give about six seconds of play and sixty frames.
			device.play(100);
			if (device.view instanceof Gameview) {
				Gameview game = (Gameview) device.view;
				// Start is tapped only once touchlock says the buttons are drawn. The point (208,
				// 242) lies in the right-hand button.
				if (game.endscore && game.touchlock && game.message.equals("开始"))
					device.tap(208, 242);
			}
			// Names such as level-007.png sort in play order.
			try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("%s-%03d.png", mode, i)))) {
				device.screen.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		// Ending the surface stops the game's threads before the run ends.
		device.surface(false);
		System.out.println("Frames of the " + mode + " mode: " + dir.getAbsolutePath());
	}
}

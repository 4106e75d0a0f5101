// Stand-in for the game network's client library, which no registry serves: it only logs what
// it is given. Not the real library.
package com.openfeint.api.resource;

import android.util.Log;

public class Score {
	public interface Callback {
	}

	final long score;
	final String displayText;

	public Score(long score, String displayText) {
		this.score = score;
		this.displayText = displayText;
	}

	/**
	 * Only logs and never calls the callback, unlike OpenFeint, which posts the score.
	 */
	public void submitTo(Leaderboard leaderboard, Callback callback) {
		Log.i("OpenFeint", "submit score " + score + " (" + displayText + ") to leaderboard " + leaderboard.id);
	}
}

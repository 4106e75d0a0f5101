// Stand-in for the game network's client library, which no registry serves: it only logs what
// it is given. Not the real library.
package com.openfeint.api.resource;

import android.util.Log;

public class Achievement {
	public interface Callback {
	}

	final String id;

	public Achievement(String id) {
		this.id = id;
	}

	/**
	 * Only logs and never calls the callback, unlike OpenFeint, which sends the unlock.
	 */
	public void unlock(Callback callback) {
		Log.i("OpenFeint", "unlock achievement " + id);
	}
}

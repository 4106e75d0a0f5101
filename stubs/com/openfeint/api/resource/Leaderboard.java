// Stand-in for the game network's client library, which no registry serves: a leaderboard is
// only its id here. Not the real library.
package com.openfeint.api.resource;

public class Leaderboard {
	final String id;

	public Leaderboard(String id) {
		this.id = id;
	}
}

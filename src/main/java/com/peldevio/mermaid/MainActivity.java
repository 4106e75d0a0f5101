/*
 * Shows the menu layout and starts one activity per click. The level button starts the level mode,
 * and any other click, here only the classic button, starts the classic mode.
 */
package com.peldevio.mermaid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The menu: one button per game mode.
 */
public class MainActivity extends Activity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		findViewById(R.id.level_mode).setOnClickListener(this);
		findViewById(R.id.classic_mode).setOnClickListener(this);
	}

	public void onClick(View v) {
		if (v.getId() == R.id.level_mode)
			startActivity(new Intent(this, GameActivity.class));
		else
			startActivity(new Intent(this, ClassicActivity.class));
	}
}

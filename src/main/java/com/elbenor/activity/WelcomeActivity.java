/*
 * Increments the stored start counter before asking MyApp.isFirstStart, then either shows the
 * welcome layout with a click listener or forwards to MainActivity and finishes.
 */
package com.elbenor.activity;

import android.content.Intent;
import android.os.Bundle;

import com.qxkj.zwd.R;
import com.elbenor.app.MyApp;
import com.elbenor.share.Preferences;

/**
 * The launcher. It counts starts; the first start shows the welcome screen until a click, later
 * starts go straight on to MainActivity.
 */
public class WelcomeActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Preferences.put(this, "numberOfstarts", Preferences.getInt(this, "numberOfstarts") + 1);
		if (MyApp.isFirstStart(this)) {
			setContentView(R.layout.activity_welcome);
			findViewById(R.id.welcome_root).setOnClickListener(new WelcomeClickListener(this));
		} else {
			startActivity(new Intent(this, MainActivity.class));
			// finish() takes the launcher off the back stack, so back from MainActivity does not
			// return here.
			finish();
		}
	}
}

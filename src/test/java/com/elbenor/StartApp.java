/*
 * Drives the app's launch under Robolectric. It builds the welcome activity and clicks its root
 * view, then starts the main activity from the intent that click produced. Each screen is written
 * to a PNG under target/, and the test prints the URL the home tab's web view loaded.
 */
package com.elbenor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.elbenor.activity.MainActivity;
import com.elbenor.activity.WelcomeActivity;
import com.elbenor.fragment.WebViewFragment;
import com.qxkj.zwd.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start: the application from the manifest, then the launcher, as a phone runs them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		save(welcome, "target/welcome.png");
		welcome.findViewById(R.id.welcome_root).performClick();
		// Robolectric records started activities instead of launching them, so the next activity
		// is built by hand from this intent; it is null if the click started nothing.
		Intent next = shadowOf(welcome).getNextStartedActivity();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		save(main, "target/main.png");
		WebViewFragment home = (WebViewFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
		System.out.println("Home tab loaded " + shadowOf(home.webView).getLastLoadedUrl());
	}

	private static void save(Activity activity, String path) throws Exception {
		View root = activity.getWindow().getDecorView();
		// Drawing needs a measured and laid-out view, so both are forced to a fixed 480×800 that
		// matches the bitmap's size.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(path);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Saved " + path);
	}
}

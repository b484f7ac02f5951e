/*
 * General settings screen with a location-services switch and a cache-clearing row. The switch
 * state is stored in the "settingLocationServices" preference, and the button's selected state
 * mirrors it. Clearing the cache calls the application's clearCache, then shows a progress dialog
 * that a CacheClearTask receives 2000 ms later. onResume recolours the action bar from the stored
 * colour choice.
 */
package com.elbenor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.qxkj.zwd.R;
import com.elbenor.app.MyApp;
import com.elbenor.share.Preferences;

public class SettingCommonActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton locationButton;
	Activity activity ;
	private Handler handler ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this ;
		setContentView(R.layout.activity_setting_common);
		initViews();
		handler = new Handler();
	}

	private void initViews() {
		ImageButton ib = (ImageButton) findViewById(R.id.actionbar_menu_left);
		ib.setImageResource(R.drawable.back);
		ib.setBackgroundResource(R.drawable.actionbar_bt_bg_selector);
		ib.setOnClickListener(new CommonBackClickListener(this));
		TextView tv = (TextView) findViewById(R.id.actionbar_title);
		tv.setText("通用");
		findViewById(R.id.setting_location_services).setOnClickListener(this);
		findViewById(R.id.setting_clear_cache).setOnClickListener(this);
		locationButton = (ImageButton) findViewById(R.id.setting_ib_location_services);
		locationButton.setOnClickListener(this);
		// The button starts in the stored state, so the first toggle in onClick starts from the
		// same value.
		locationButton.setSelected(Preferences.getBoolean(
				getApplicationContext(), "settingLocationServices"));
	}

	@Override
	protected void onResume() {
		applyTheme();
		super.onResume();
	}

	/**
	 * Values 1 to 4 pick a bar colour and a selector, and anything else keeps red; the selector is
	 * applied only to menu buttons that are currently VISIBLE.
	 */
	private void applyTheme() {
		int bgColor = R.color.red_bg;
        int bgSelector = R.drawable.actionbar_bt_bg_selector;
		int color = Preferences.getInt(getApplicationContext(), "actionbar_color");
        View actionbar = findViewById(R.id.actionbar);
        View menu_left = findViewById(R.id.actionbar_menu_left);
        View menu_right = findViewById(R.id.actionbar_menu_right);
		switch (color) {
		case 1:
			bgColor = R.color.actionbar_bg_dark;
            bgSelector = R.drawable.actionbar_bt_bg_dark_selector;
			break;
		case 2:
			bgColor = R.color.actionbar_bg_pink;
            bgSelector = R.drawable.actionbar_bt_bg_pink_selector;
			break;
		case 3:
			bgColor = R.color.yellow;
            bgSelector = R.drawable.actionbar_bt_bg_yellow_selector;
			break;
		case 4:
			bgColor = R.color.blue_green;
            bgSelector = R.drawable.actionbar_bt_bg_blue_green_selector;
			break;
		default:
			break;
		}
        if (menu_left != null && menu_left.getVisibility() == View.VISIBLE ) {
            menu_left.setBackgroundResource(bgSelector);
        }
        if (menu_right != null && menu_right.getVisibility() == View.VISIBLE ) {
            menu_right.setBackgroundResource(bgSelector);
        }
		actionbar.setBackgroundResource(bgColor);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The row and its inner button share one toggle. The new state negates the stored
		// preference rather than the button, and the button state is then saved, so the two stay
		// equal. For example, stored false selects the button and saves true.
		case R.id.setting_location_services:
		case R.id.setting_ib_location_services:
			locationButton.setSelected(!Preferences.getBoolean(
					getApplicationContext(), "settingLocationServices"));
			Preferences.put(getApplicationContext(), "settingLocationServices",
					locationButton.isSelected());
			break;
		case R.id.setting_clear_cache:
			// The cast requires the application class to be MyApp. clearCache runs before the
			// dialog is shown.
			MyApp mApp = (MyApp) getApplicationContext();
			mApp.clearCache();
			ProgressDialog pd = ProgressDialog.show(this, null,"请稍等，正在清理...");
			// The dialog is handed to CacheClearTask, which runs on this activity's handler 2000
			// ms later.
			handler.postDelayed(new CacheClearTask(this,pd), 2000);
			
			break;

		default:
			break;
		}
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	
	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
	}



}

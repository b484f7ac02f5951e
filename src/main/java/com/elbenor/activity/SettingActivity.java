/*
 * Settings screen that routes each row click to a sub-screen, a web page in DetailActivity, a
 * manual update check, the app-market listing or a logout. onCreate builds the views and points
 * every clickable row at onClick. onResume recolours the action bar from the stored
 * "actionbar_color" preference before the screen becomes visible. The logout button is shown only
 * when LoginManager reports a login at the moment the views are built.
 */
package com.elbenor.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.qxkj.zwd.R;
import com.elbenor.app.ActivityStack;
import com.elbenor.share.AppInfo;
import com.elbenor.share.LoginManager;
import com.elbenor.share.Preferences;
import com.elbenor.share.UpdateManager;

public class SettingActivity extends BaseActivity implements Handler.Callback, View.OnClickListener {
	private Handler handler  ;
	private Activity activity ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this ;
		setContentView(R.layout.activity_setting);
		initViews();
		handler = new Handler(this);
	}

	@Override
	protected void onResume() {
		// Runs on every resume, so a colour stored while another screen was on top appears when
		// the user returns here.
		applyTheme();
		super.onResume();
	}

	/**
	 * Stored values 1 to 4 pick a bar colour and a matching button selector; any other value keeps
	 * the red bar and the default selector. For example, 3 gives the yellow bar and the yellow
	 * selector. Menu buttons receive the selector whenever they exist, whatever their visibility.
	 */
	private void applyTheme() {
		int bgColor = R.color.red_bg;
        int bgSelector = R.drawable.actionbar_bt_bg_selector;
		int color = Preferences.getInt(getApplicationContext(),
				"actionbar_color");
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
        if (menu_left != null) {
            menu_left.setBackgroundResource(bgSelector);
        }
        if (menu_right != null) {
            menu_right.setBackgroundResource(bgSelector);
        }
		actionbar.setBackgroundResource(bgColor);
	}

	private void initViews() {
		ImageButton leftmenu = (ImageButton) findViewById(R.id.actionbar_menu_left);
		leftmenu.setImageResource(R.drawable.back);
        leftmenu.setBackgroundResource(R.drawable.actionbar_bt_bg_selector);
		leftmenu.setOnClickListener(this);
        TextView titleTextView =(TextView) findViewById(R.id.actionbar_title);
		titleTextView.setText("设置");
		findViewById(R.id.setting_update).setOnClickListener(this);
		findViewById(R.id.setting_about).setOnClickListener(this);
		findViewById(R.id.setting_praise).setOnClickListener(this);
		findViewById(R.id.setting_customize).setOnClickListener(this);
		findViewById(R.id.setting_notification).setOnClickListener(this);
		findViewById(R.id.setting_common).setOnClickListener(this);
		findViewById(R.id.setting_help).setOnClickListener(this);
		Button logoutButton = (Button) findViewById(R.id.setting_logout);
		logoutButton.setOnClickListener(this);
		// Decided once, when the views are built, from LoginManager's current state.
		logoutButton.setVisibility(LoginManager.isLoggedIn(
				getApplicationContext()) ? View.VISIBLE : View.GONE);
		TextView versionTextView = (TextView) findViewById(R.id.setting_version);
		versionTextView.setText("当前版本:" + AppInfo.getVersionName(activity));
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returning false lets the Handler fall through to its own handleMessage, so no message is
		// handled here.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_menu_left:
            // Back goes through ActivityStack.remove rather than a direct finish().
            ActivityStack.getInstance().remove(this);
			break;
		case R.id.setting_notification:
			activity.startActivity(new Intent(this, SettingMessageActivity.class));
			break;
		case R.id.setting_common:
			activity.startActivity(new Intent(this, SettingCommonActivity.class));
			break;
		case R.id.setting_customize:
			activity.startActivity(new Intent(this, CustomizeActivity.class));
			break;
		case R.id.setting_help:
			 Intent helpIntent = new Intent(activity, DetailActivity.class);
	         helpIntent.putExtra("url",this.getString(R.string.url_main)+this.getString(R.string.url_question));
	         helpIntent.putExtra("title","意见反馈");
	         // Help and about both open DetailActivity with url_main plus a page path, a title and
	         // type 2.
	         helpIntent.putExtra("type", 2);
	         activity.startActivity(helpIntent );
			break;
		case R.id.setting_about:
	         Intent intent = new Intent(activity,DetailActivity.class);
	         intent.putExtra("url", this.getString(R.string.url_main)+this.getString(R.string.url_about));
	         intent.putExtra("title","关于宅微店");
	         intent.putExtra("type", 2);
	         activity.startActivity(intent) ;
			break;
		case R.id.setting_update:
			// Passes true here, while MainActivity's automatic checks pass false.
			UpdateManager.getInstance().checkUpdate(activity, true);
			break;
		case R.id.setting_praise:
			openMarket();
			break;
		case R.id.setting_logout:
			LoginManager.logout(activity);
			break;
		default:
			break;
		}
	}

	void openMarket() {
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException anfe) {
			Toast.makeText(activity, "您的手机还没有应用市场", Toast.LENGTH_SHORT).show();
		}
	}

}

/*
 * Notification settings screen with a master switch plus sound and vibration switches, each backed
 * by a boolean preference. Every row and its inner button share one onClick case, which flips the
 * stored value and selects the button to match. A change to the master switch reruns
 * updateSubOptions, which enables or greys out the two sub-switches, and registerPush, which
 * registers with or unregisters from XGPushManager. Sound and vibration changes are passed on
 * through LoginManager.applyNotificationSettings.
 */
package com.elbenor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qxkj.zwd.R;
import com.tencent.android.tpush.XGPushManager;
import com.elbenor.share.LoginManager;
import com.elbenor.share.Preferences;
import com.elbenor.share.StringUtils;

public class SettingMessageActivity extends BaseActivity implements View.OnClickListener  {
    private ImageButton notificationButton;
    private ImageButton soundButton;
    private ImageButton vibrateButton;
	private Activity activity ;
	private LinearLayout switchLayout ;
	private LinearLayout soundLayout ;
	private LinearLayout vibrateLayout ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this ;
		setContentView(R.layout.activity_setting_message);
		initViews();
	}
	
	private void initViews() {
		ImageButton leftmenu = (ImageButton) findViewById(R.id.actionbar_menu_left);
		leftmenu.setImageResource(R.drawable.back);
		leftmenu.setBackgroundResource(R.drawable.actionbar_bt_bg_selector);
		leftmenu.setOnClickListener(new CommonBackClickListener(this));
		TextView tv = (TextView) findViewById(R.id.actionbar_title);
		tv.setText("消息设置");
        notificationButton = (ImageButton) findViewById(R.id.setting_ib_notification);
        soundButton = (ImageButton) findViewById(R.id.setting_ib_notification_sound);
        vibrateButton = (ImageButton) findViewById(R.id.setting_ib_notification_vibrate);
        // Only the master switch is read here; updateSubOptions sets the sub-switches from both
        // their own preference and the master state.
        notificationButton.setSelected(Preferences.getBoolean(
                getApplicationContext(), "settingNotification"));
        notificationButton.setOnClickListener(this);
        soundButton.setOnClickListener(this);
        vibrateButton.setOnClickListener(this);
        switchLayout = (LinearLayout)findViewById(R.id.setting_notification_switch);
        switchLayout.setOnClickListener(this);
        soundLayout = (LinearLayout)findViewById(R.id.setting_notification_sound);
        soundLayout.setOnClickListener(this);
        vibrateLayout = (LinearLayout)findViewById(R.id.setting_notification_vibrate);
        vibrateLayout.setOnClickListener(this);
        // Must come after the layout lookups above, because it sets the clickability of those
        // layouts.
        updateSubOptions();
	}
	
	
	@Override
	protected void onResume() {
		applyTheme();
		super.onResume();
	}

	/**
	 * Same mapping as the other settings screens: 1 to 4 choose colour and selector, and any other
	 * value keeps red; only VISIBLE menu buttons get the selector.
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
        // Ids without a case are ignored.
        switch (v.getId()) {
			case R.id.setting_notification_switch:
	        case R.id.setting_ib_notification:
	            // Negates the stored value rather than the button state, so the button and the
	            // preference cannot drift apart.
	            notificationButton.setSelected(!Preferences.getBoolean(
	                    getApplicationContext(), "settingNotification"));
	            Preferences.put(getApplicationContext(),
	                    "settingNotification", notificationButton.isSelected());
	            // Both follow-ups read the preference that was just written.
	            updateSubOptions();
	            registerPush();
	            break;
			case R.id.setting_notification_sound:
	        case R.id.setting_ib_notification_sound:
	            soundButton.setSelected(!Preferences.getBoolean(
	                    getApplicationContext(), "settingNotificationSound"));
	            Preferences.put(getApplicationContext(),
	                    "settingNotificationSound", soundButton.isSelected());
	            // Sound and vibration changes take effect through LoginManager, without
	            // re-registering for push.
	            LoginManager.applyNotificationSettings(getApplicationContext());
	            break;
			case R.id.setting_notification_vibrate:
	        case R.id.setting_ib_notification_vibrate:
	            vibrateButton.setSelected(!Preferences.getBoolean(
	                    getApplicationContext(), "settingNotificationVibrate"));
	            Preferences.put(getApplicationContext(),
	                    "settingNotificationVibrate", vibrateButton.isSelected());
	            LoginManager.applyNotificationSettings(getApplicationContext());
	            break;
	    }
	}

	/**
	 * With notifications off, both sub-switches are disabled and their rows made unclickable, so
	 * their onClick cases cannot run. Their stored values stay untouched and are reapplied to the
	 * buttons when notifications are turned back on.
	 */
	private void updateSubOptions() {
        if (notificationButton.isSelected()) {
            soundButton.setEnabled(true);
            vibrateButton.setEnabled(true);
            soundButton.setImageResource(R.drawable.setting_notification_selector);
            vibrateButton.setImageResource(R.drawable.setting_notification_selector);
            soundButton.setSelected(Preferences.getBoolean(getApplicationContext(),"settingNotificationSound"));
            vibrateButton.setSelected(Preferences.getBoolean(getApplicationContext(),"settingNotificationVibrate"));
            soundLayout.setClickable(true);
            vibrateLayout.setClickable(true);
        } else {
            soundButton.setEnabled(false);
            vibrateButton.setEnabled(false);
            soundButton.setImageResource(R.drawable.icon_setting_switch_disable);
            vibrateButton.setImageResource(R.drawable.icon_setting_switch_disable);
            soundLayout.setClickable(false);
            vibrateLayout.setClickable(false);
        }
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

    /**
     * With notifications on, registers with the LoginManager account and a PushRegisterCallback
     * when that account is non-empty, and without an account otherwise. With notifications off,
     * unregisters.
     */
    private void registerPush() {
        if (Preferences.getBoolean(getApplicationContext(), "settingNotification")) {
            String account = LoginManager.getAccount(activity);
            if (StringUtils.isEmpty(account)) {
                XGPushManager.registerPush(getApplicationContext());
            } else {
                XGPushManager.registerPush(activity.getApplicationContext(), account,
                        new PushRegisterCallback(this));
            }
        } else {
            XGPushManager.unregisterPush(getApplicationContext());
        }
    }
	
	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
	}


	
}

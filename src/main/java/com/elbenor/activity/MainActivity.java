/*
 * Hosts three WebViewFragment tabs (weidian, home, user) in one container, switched through a
 * RadioGroup whose child indexes double as the currentRadio and previousRadio values. The weidian
 * tab needs a login: selectTab starts LoginActivity with request code 37, and onActivityResult
 * then either shows that tab or re-checks the previous one. onNewIntent handles the same outcome
 * when an "id_registered" extra arrives. The tab indexes and the login flag survive recreation
 * through onSaveInstanceState and restoreState. onCreate also wires shared listeners into all
 * three fragments and starts an UpdateTask that onDestroy stops, while a static flag and Timer
 * make the back key exit only on a second press.
 */
package com.elbenor.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.qxkj.zwd.R;
import com.elbenor.app.ActivityStack;
import com.elbenor.app.UpdateTask;
import com.elbenor.fragment.WebViewFragment;
import com.elbenor.share.LoginManager;
import com.elbenor.share.UpdateManager;

import java.util.Timer;

public class MainActivity extends BaseActivity{
	
    RadioGroup radioGroup;
    private WebViewFragment homeFragment;
    private WebViewFragment weidianFragment ;
    private WebViewFragment userFragment ;
    private FragmentManager fragmentManager;
    private Activity activity ;
    private static Timer exitTimer = new Timer();
	/**
	 * Static, so the pending-exit state belongs to the class rather than to one MainActivity
	 * instance.
	 */
	static Boolean isExit = false; 

    // radio indexes: 0 = weidian, 1 = home, 2 = user
    int previousRadio = 1, currentRadio = 1;
    private UpdateTask updateTask ;
    boolean needsUpdateCheck;

    /**
     * Starts true and is cleared only when login returns without RESULT_OK; selectTab asks
     * LoginManager instead of reading it.
     */
    boolean loggedIn = true;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because the platform rejects window feature requests
		// once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
        // Restores the tab indexes before the id_registered check below, which re-checks the
        // button at currentRadio.
        restoreState(savedInstanceState);
		// Assigned before initFragments, which reads activity for the weidian title.
		activity = this ;
        setContentView(R.layout.activity_main);
		fragmentManager = getSupportFragmentManager() ;
		initFragments();
		initRadioGroup();
        // Checking a button that is already checked raises no change event in the RadioGroup, so
        // this only has an effect when the restored tab differs from the checked one.
        if (getIntent().getBooleanExtra("id_registered", false)) {
        	 ((RadioButton) radioGroup.getChildAt(currentRadio)).setChecked(true);
        }
		// 初始化预反馈
		com.umeng.fb.k agent = new com.umeng.fb.k(this);
		agent.c();
		checkUpdate();
		ShareSDK.initSDK(this, "YOUR_SHARESDK_APP_KEY");
		// Both bind calls dereference all three fragments, so they must come after initFragments.
		bindTabRefreshListener() ;
		bindTabSelectListener();
		// Creates the UpdateTask that onDestroy stops, so onDestroy relies on onCreate having
		// reached this line.
		startUpdateTask();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// Replaces the stored intent so that later getIntent() calls return this intent instead of
		// the launch intent.
		setIntent(intent);
        if (intent.getBooleanExtra("id_registered", false)) {
        	loggedIn = true ;
        	((RadioButton) radioGroup.getChildAt(currentRadio)).setChecked(true);
        	// Index 0 is the weidian tab; re-checking an already checked button raises no event,
        	// so the fragment is shown explicitly.
        	if(currentRadio == 0) {
        		showFragment(weidianFragment);
        	}
        }
        // A "url" extra is handed to whichever app handles ACTION_VIEW for it, independently of
        // the registration branch.
        String urlString = intent.getStringExtra("url");
        if (urlString != null) {
            Intent outside = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
            activity.startActivity(outside);
        }
        super.onNewIntent(intent);
	}

	private void restoreState(Bundle savedInstanceState) {
		// On a fresh start the field defaults stay in place: both indexes are 1 (home) and
		// loggedIn is true.
		if (savedInstanceState != null) {
            previousRadio = savedInstanceState.getInt("preRadio");
            currentRadio = savedInstanceState.getInt("curRadio");
            loggedIn = savedInstanceState.getBoolean("loginResult");
        }
	}

	@Override
	protected void onStart() {
		super.onStart();
        ActivityStack.getInstance().add(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
        findViewById(R.id.ll_main).requestFocus();
        // needsUpdateCheck is package-visible. When it has been set, the next resume checks for an
        // update once and clears it.
        if (needsUpdateCheck) {
            checkUpdate();
            needsUpdateCheck = false;
        }
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
        updateTask.stop();
	}

	private void startUpdateTask() {
        needsUpdateCheck = false;
        updateTask = new UpdateTask(this);
        updateTask.setCallback(new UpdateCheckCallback(this));
        updateTask.start();
    }
	
    private void checkUpdate() {
		UpdateManager.getInstance().checkUpdate(this, false);
    }
	
	private void bindTabSelectListener() {
		TabSelectListener listener = new TabSelectListener(this);
		homeFragment.setMenuSelectListener(listener);
		weidianFragment.setMenuSelectListener(listener);
		userFragment.setMenuSelectListener(listener);
	}
	
    private void bindTabRefreshListener() {

    	TabRefreshListener listener = new TabRefreshListener(this);
		homeFragment.setStatusChangeListener(listener);
		weidianFragment.setStatusChangeListener(listener);
		userFragment.setStatusChangeListener(listener);
	}

	/**
	 * Refreshes only fragments whose webView field is already non-null, so it can be called before
	 * every tab has been shown.
	 */
	final void refreshFragments() {
		if (homeFragment != null && homeFragment.webView != null) {
			homeFragment.refreshWebView();
		}
		if (weidianFragment != null && weidianFragment.webView != null) {
			weidianFragment.refreshWebView();
		}
		if (userFragment != null && userFragment.webView != null) {
			userFragment.refreshWebView();
		}
	}

	/**
	 * Each tab URL is url_main followed by a tab-specific path. Only the home fragment is attached
	 * here; the other two only receive arguments until showFragment attaches them.
	 */
	private void initFragments() { 
		/**
		 * home tab 
		 */
		String url = this.getString(R.string.url_main)+this.getString(R.string.url_home);
		Bundle homeBundle = new Bundle() ;
		homeBundle.putString("url", url);
		homeBundle.putInt("type", 0);
		homeFragment = new WebViewFragment() ;
		homeFragment.setArguments(homeBundle);
        showFragment(homeFragment);
		
		/***
		 * weidian tab
		 */
		String weidianUrl = this.getString(R.string.url_main)+this.getString(R.string.url_weidian);
		Bundle weidianBundle = new Bundle() ;
		weidianBundle.putString("url", weidianUrl);
		weidianBundle.putInt("type", 1) ;
		weidianBundle.putString("title", activity.getString(R.string.weidian)) ;
		weidianFragment = new WebViewFragment() ;
		weidianFragment.setArguments(weidianBundle);
		
		/***
		 * user tab
		 */
		String userUrl = this.getString(R.string.url_main) + this.getString(R.string.url_user);
		Bundle userBundle = new Bundle() ;
		userBundle.putString("url", userUrl);
		userBundle.putInt("type", 15);
		userFragment = new WebViewFragment() ;
		userFragment.setArguments(userBundle);
	}

	private void initRadioGroup() {
		radioGroup = (RadioGroup) findViewById(R.id.radio_group);
		radioGroup.setOnCheckedChangeListener(new RadioCheckListener(this));
	}

	/**
	 * Maps a button id to its tab index (home 1, weidian 0, user 2); any other id changes nothing.
	 * The weidian case sets currentRadio to 0 even when a login is needed, so onActivityResult
	 * knows which tab was requested.
	 */
	final void selectTab(final int tabId) {
		switch (tabId) {
		case R.id.radio_bt_home:
			currentRadio = 1 ;	
			showFragment(homeFragment);
			break;
		case R.id.radio_bt_weidian:
			currentRadio = 0 ;	
			// This local shadows the loggedIn field.
			boolean loggedIn = LoginManager.isLoggedIn(activity);
		    if (loggedIn) {
		        showFragment(weidianFragment);
		    } else {
		        Intent loginIntent = new Intent(activity, LoginActivity.class);
		        // Request code 37 must match the check in onActivityResult.
		        activity.startActivityForResult(loginIntent, 37);
		    }
			break;
		case R.id.radio_bt_user:
			currentRadio = 2 ;	
			showFragment(userFragment);
			break;
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (requestCode == 37) {
            if (resultCode == Activity.RESULT_OK) {
            	loggedIn = true ;
            	((RadioButton) radioGroup.getChildAt(currentRadio)).setChecked(true);
            	if(currentRadio == 0) {
            		boolean success = LoginManager.isLoggedIn(activity);
            		if (success) {
            			FragmentTransaction transaction = fragmentManager.beginTransaction();
            			transaction.replace(R.id.main_content, weidianFragment);
                        // onActivityResult runs before onResume, while the fragment manager may
                        // still consider state saved, so a plain commit() could throw.
                        transaction.commitAllowingStateLoss();
                        weidianFragment.refreshWebView();
            		} else {
            			 ((RadioButton) radioGroup.getChildAt(previousRadio)).setChecked(true);
            		}
            	}
            } else {
                // A cancelled or failed login clears the flag and re-checks the tab at
                // previousRadio.
                loggedIn = false;
                ((RadioButton) radioGroup.getChildAt(previousRadio)).setChecked(true);
            }
        } 
		super.onActivityResult(requestCode, resultCode, data);
    }

	private void showFragment(final WebViewFragment fragment) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.main_content, fragment);
		// onNewIntent may show a tab after onSaveInstanceState, where commit() throws; the tabs are
		// built anew on create, so no saved state is lost. support-v4 r7 empties the container
		// when a fragment replaces itself (a cancelled login checks the shown tab again): skip that.
		if (fragmentManager.findFragmentById(R.id.main_content) != fragment)
			transaction.commitAllowingStateLoss();
		// Refreshes even when the fragment was already shown and no transaction was committed.
		fragment.refreshWebView();
	}

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones read in restoreState.
		outState.putInt("preRadio", previousRadio);
		outState.putInt("curRadio", currentRadio);
		outState.putBoolean("loginResult", loggedIn);
	}

	private void handleBackPress() {
		// Example: a first press sets isExit, shows a toast and schedules ExitResetTask for 2000
		// ms later; a second press before that task runs takes the else branch and calls
		// ActivityStack.exitApp().
		if(!isExit){    
            isExit = true;    
            Toast.makeText(this, "再按一次退出宅微店", Toast.LENGTH_SHORT).show();
            exitTimer.schedule(new ExitResetTask(this), 2000); 
        }else {
        	exitTimer.cancel();
        	ActivityStack.getInstance().exitApp();
        }
	}

}

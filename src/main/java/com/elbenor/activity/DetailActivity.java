/*
 * Shows a single web page inside a WebViewFragment placed in R.id.detail_content. The url, title
 * and type come from the query parameters of the intent's data Uri when there is one, otherwise
 * from the intent extras. A relative url is prefixed with the app's main url string. Back presses
 * go to the fragment, so it can step back in its own history or exit.
 */
package com.elbenor.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.qxkj.zwd.R;
import com.elbenor.app.ActivityStack;
import com.elbenor.fragment.WebViewFragment;
import com.elbenor.share.AppInfo;

import java.util.Locale;

public class DetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * A label string, not used by the shown methods.
     */
    public String tag = "DetailActivity";

    /**
     * Kept so onBackPressed can hand the back press to the fragment; it is null until showDetail
     * runs.
     */
    private WebViewFragment webViewFragment;
    private FragmentManager fragmentManager;

    @Override
    public void onLowMemory() {
    	super.onLowMemory();
    }

    @Override
    protected void onStop() {
    	super.onStop();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        fragmentManager = getSupportFragmentManager();
        Intent intent = getIntent();
        // A data Uri takes priority; extras are read only when the intent carries no Uri.
        Uri uri = intent.getData();
        if (uri != null) {
            // getQueryParameter gives null for an absent key, so url and title may be null here.
            String url = uri.getQueryParameter("url");
            String title = uri.getQueryParameter("title");
            int type = 0;
            try {
                type = Integer.parseInt(uri.getQueryParameter("type"));
            } catch (NumberFormatException e) {
                // no type or no number: the default type, as for extras
            }
            AppInfo.log(url + " " + title + " " + type);
            showDetail(url, title, type);
        } 
        else {
            // Missing extras give a null url or title and type 0, the same defaults as the Uri
            // branch.
            String url = getIntent().getStringExtra("url");
            String title = getIntent().getStringExtra("title");
            int type = getIntent().getIntExtra("type", 0);
            showDetail(url, title, type);
        }
    }
    
    @Override
    protected void onDestroy() {
        
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
    
        super.onRestart();
    }

    @Override
    protected void onStart() {
    
        super.onStart();
    }

    private void showDetail(String url, String title, int type) {
        String realUrl = null;
        if (url != null && url.toLowerCase(Locale.ENGLISH).indexOf("http") != 0) {
            realUrl = getString(R.string.url_main) + url;
        }

        else {
            realUrl = url;
        }
        // The fragment gets the url, title and type through its arguments bundle.
        Bundle bundle = new Bundle();
        bundle.putString("url", realUrl);
        bundle.putString("title", title);
        bundle.putInt("type", type);
        webViewFragment = new WebViewFragment();
        webViewFragment.setArguments(bundle);

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // replace swaps out any fragment already in the container, so each call shows one page.
        transaction.replace(R.id.detail_content, webViewFragment);
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_menu_left: {
                ActivityStack.getInstance().remove(this);
                break;
            }
            default:
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // After onCreate the fragment is always set, so the branch that removes the activity is
        // reached only before showDetail has run.
        if (webViewFragment != null) {
            webViewFragment.goBackOrExit();
        }

        else {
            ActivityStack.getInstance().remove(this);
        }

    }

}

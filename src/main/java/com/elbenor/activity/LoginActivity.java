/*
 * Signs a user in with an account and password, or through WeChat authorisation, and opens
 * DetailActivity pages for registration and password recovery. Password login validates the
 * inputs, URL-encodes them, adds a Signer signature and posts the map as JSON through the app's
 * Volley queue. WeChat login sends an auth request, waits for a local "wechat_login" broadcast
 * carrying the user info JSON, then posts that to a second URL. Both posts go through postRequest,
 * which shows the loading dialog first. When a detail page opened with request code 37 returns
 * RESULT_OK, this activity also sets RESULT_OK and leaves.
 */
package com.elbenor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.qxkj.zwd.R;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.elbenor.app.ActivityStack;
import com.elbenor.app.MyApp;
import com.elbenor.share.AppInfo;
import com.elbenor.share.LoginManager;
import com.elbenor.share.Preferences;
import com.elbenor.share.Signer;
import com.elbenor.share.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity           extends BaseActivity 
                                    implements Handler.Callback, View.OnClickListener
{
    //  fields
    private ImageButton backButton;
    /**
     * Read by submitLogin when the login button is pressed.
     */
    private EditText accountInput;
    /**
     * Its editor action is also handled, by an EditorActionListener built with this activity.
     */
    private EditText passwordInput;
    /**
     * After submitLogin these fields hold the URL-encoded text, not the raw input.
     */
    private String account;
    private String password;
    /**
     * Stays null until registerWeChatReceiver creates it, so that method registers the receiver
     * only once.
     */
    private WeChatLoginReceiver wechatReceiver = null;       // wechat login receiver
    
    // extras read from the intent
    int targetType = -1;
    /**
     * Filled by readIntentExtras; targetType is -1 when the intent has no "type" extra.
     */
    String targetUrl;
    String pageTitle;           // page title

    // view handler
    private Handler handler;
    // host activity instance
    Activity host;
    
    // loading dialog
    ProgressDialog loginDialog;
    
    // wechat auth dialog
    ProgressDialog wechatDialog;
    
    /**
     * Each call reads the current intent, so values change only if onNewIntent has replaced it
     * first.
     */
    final void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            targetUrl = intent.getStringExtra("url");
            pageTitle = intent.getStringExtra("title");
            targetType = intent.getIntExtra("type", -1);
            AppInfo.log(targetUrl + " " + pageTitle + " " + targetType);
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        host = this;
        // The handler is created on the main thread with this activity as its callback, so
        // messages sent to it run handleMessage on that thread.
        handler = new Handler(this);
        setContentView(R.layout.activity_login);
        // Extras are read before the views are set up, and the receiver is registered last.
        readIntentExtras();
        initViews();
        registerWeChatReceiver();           // wechat login receiver
    }
    
    @Override
    protected void onResume() {
        // The theme is applied before super.onResume, in the same order as CustomizeActivity.
        applyTheme();
        super.onResume();
    }
    
    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.actionbar_menu_left);
        backButton.setImageResource(R.drawable.back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        
        // This local TextView is a different thing from the pageTitle field, which holds the title
        // extra.
        TextView pageTitle = (TextView) findViewById(R.id.actionbar_title);
        pageTitle.setText(getText(R.string.login_title));
        pageTitle.setVisibility(View.VISIBLE);
        accountInput = (EditText) findViewById(R.id.login_edit_count);
        passwordInput = (EditText) findViewById(R.id.login_edit_pwd);
        passwordInput.setOnEditorActionListener(new EditorActionListener(this));

        // 找回密码
        TextView forgetPwd = (TextView)findViewById(R.id.login_textview_forget_pwd);
        // The underline is set on the view's Paint flags, which replaces the flags already there.
        forgetPwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        forgetPwd.setOnClickListener(this);
        // 登  录

        findViewById(R.id.login_bt_login).setOnClickListener(this);
        // 注  册

        findViewById(R.id.login_bt_register).setOnClickListener(this);
        // 微信登录
        findViewById(R.id.login_relative_wechat).setOnClickListener(this);
       
    }
    
    private void applyTheme() {
        // A stored index of 0, or any value outside 1 to 4, keeps red_bg and the default button
        // selector. Index 1 and 2 use actionbar_bg_dark and actionbar_bg_pink, which differ from
        // the colours CustomizeActivity uses for those indexes.
        int actionbarColor = R.color.red_bg;
        int actionbarBtnBgId = R.drawable.actionbar_bt_bg_selector;
        int selected = Preferences.getInt(getApplicationContext(), "actionbar_color");
        View actionbar = findViewById(R.id.actionbar);
        View actionbarLeft = findViewById(R.id.actionbar_menu_left);
        View actionbarRight = findViewById(R.id.actionbar_menu_right);

        switch(selected) {
            case 1:
                actionbarColor = R.color.actionbar_bg_dark;
                actionbarBtnBgId = R.drawable.actionbar_bt_bg_dark_selector;
                break;
            case 2:
                actionbarColor = R.color.actionbar_bg_pink;
                actionbarBtnBgId = R.drawable.actionbar_bt_bg_pink_selector;
                break;
            case 3:
                actionbarColor = R.color.yellow;
                actionbarBtnBgId = R.drawable.actionbar_bt_bg_yellow_selector;
                break;
            case 4:
                actionbarColor = R.color.blue_green;
                actionbarBtnBgId = R.drawable.actionbar_bt_bg_blue_green_selector;
                break;
            default:
                break;
        }
        // Only buttons that exist and are visible are restyled.
        if (actionbarLeft != null && actionbarLeft.getVisibility() == View.VISIBLE) {
            actionbarLeft.setBackgroundResource(actionbarBtnBgId);
        }
        if (actionbarRight != null && actionbarRight.getVisibility() == View.VISIBLE) {
            actionbarRight.setBackgroundResource(actionbarBtnBgId);
        }
        actionbar.setBackgroundResource(actionbarColor);
    }

    @Override
    protected void onNewIntent (Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent.
        setIntent(intent);
        // A no-op when the receiver already exists, so re-delivered intents never register it
        // twice.
        registerWeChatReceiver();
    }
    
    // register wechat login receiver
    public void registerWeChatReceiver() {
        if (wechatReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("wechat_login");
            wechatReceiver = new WeChatLoginReceiver();
            // only the app's own broadcast, never another app's
            LocalBroadcastManager.getInstance(this).registerReceiver(wechatReceiver, filter);
        }
    }

    @Override
    protected void onStart() {
        
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy; it was registered in onCreate, so the null check
        // only guards a failed creation.
        if (wechatReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(wechatReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 37 is the request code used by openDetailPage. A register or recovery page that ends
        // with RESULT_OK passes RESULT_OK on to this activity's own caller and closes the login
        // screen.
        if (requestCode == 37 && resultCode == RESULT_OK) {
            host.setResult(RESULT_OK);
            ActivityStack.getInstance().remove(this);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    // private message codes
    private static final int ALERT_WECHAT_NAVIGATE_ERROR = 25;
    
    // Wechat login entrance
    public boolean startWeChatLogin() {
        // Returns false only when WeChat is not installed; a failed sendReq still returns true.
        boolean result = true;
        if (MyApp.wxApi.isWXAppInstalled()) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // The scope and state values go out with the request; state is a fixed string here.
            req.state = "demoshop";
            boolean sent = MyApp.wxApi.sendReq(req);
            // The dialog is built once and shown again on later attempts. Only the first attempt
            // posts the delayed task.
            if (wechatDialog == null) {
            	wechatDialog = ProgressDialog.show(host, null, "");
                // If sendReq failed, the user can dismiss the dialog by touching outside it; after
                // a successful send, touching outside does not dismiss it.
                wechatDialog.setCanceledOnTouchOutside(!sent);
                
                // scheduled follow-up after 5 seconds
                handler.postDelayed(new LoginTimeoutTask(LoginActivity.this), 5000);
            } else {
                wechatDialog.show();
            }
        } else {
            // The error goes through the handler and does not show a toast directly.
            handler.sendEmptyMessage(ALERT_WECHAT_NAVIGATE_ERROR);
            result = false;
        }
        return result;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch(msg.what) {
            case ALERT_WECHAT_NAVIGATE_ERROR:
            {
                AppInfo.showToast(host, "", Toast.LENGTH_LONG);
                break;
            }
            default:
                break;
        }
        // Returning true marks every message as handled, including unknown codes, so the Handler
        // does no further processing.
        return true;
    }
    
    final void openDetailPage(String targetUrl, String pageTitle, int targetType) {
        Intent intent = new Intent(host, DetailActivity.class);
        intent.putExtra("url", targetUrl);
        intent.putExtra("title", pageTitle);
        intent.putExtra("type", targetType);
        // The result comes back to onActivityResult with code 37.
        host.startActivityForResult(intent, 37);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            // 返回上级
            case R.id.actionbar_menu_left:
            {
                // RESULT_CANCELED lets the caller see that the user backed out of login.
                host.setResult(Activity.RESULT_CANCELED);
                ActivityStack.getInstance().remove(host);
                break;
            }
            // 找回密码
            case R.id.login_textview_forget_pwd:
                // Both detail pages are opened with type 2; the forget-password page has an empty
                // title.
                openDetailPage(
                        host.getString(R.string.url_forget),
                        "",
                        2);
                break;
            // 登录
            case R.id.login_bt_login:
                // Nothing is sent when validateInput fails.
                submitLogin();
                break;
            // 注册
            case R.id.login_bt_register:
                openDetailPage(
                        host.getString(R.string.url_register),
                        host.getString(R.string.login_bt_text_register),
                        2);
                break;    
            // wechat login
            case R.id.login_relative_wechat:
            {
                // wechat login entrance
                startWeChatLogin();
                break;
            }    
            default:
                break;
        }
    }
    
    final void submitLogin() {
        account = accountInput.getText().toString();
        password = passwordInput.getText().toString();
        // Validate account or other inputs
        if (validateInput(account, password)) {
            try {
                // If encoding throws, the exception is printed and the raw text is sent instead.
                account = URLEncoder.encode(account, "UTF-8");
                password = URLEncoder.encode(password, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        
            Map<String, String> params = new HashMap<String, String>();
            // The signature is computed over the encoded account, so it has to match what the
            // server receives under "telnum".
            StringBuffer signSb = new StringBuffer();
            signSb.append(account).append("");
            params.put("telnum", account);
            params.put("", password);
            
            // Signer.sign runs a second time with the same input for the log line.
            String sign = Signer.sign(signSb.toString());
            params.put("sign", sign);
            params.put("", "zwd-android|" + AppInfo.getVersionName(host));    // version
            AppInfo.log(account + " " + Signer.sign(signSb.toString()));
            
            // The login url suffix is appended to the main url inside postRequest.
            postRequest(params, getString(R.string.login_url));
        }
    }
    
    /**
     * jo.getString throws JSONException when nickname, headimgurl or unionid is missing, and that
     * leads to the catch branch. An empty headimgurl or unionid shows a toast and sends nothing.
     */
    private void handleWeChatUserInfo(String json) {
        String nickname = null;
        String headimgurl  = null;
        String unionId = null;
        JSONObject jo = null;
        try {
            jo = new JSONObject(json);
            nickname = jo.getString("nickname");
            if (!StringUtils.isEmpty(jo.getString("headimgurl"))) {
                headimgurl = jo.getString("headimgurl");
            } else {
                // headimgurl cannot be empty
                AppInfo.showToast(host, "", Toast.LENGTH_LONG);
                return;
            }
            if (!StringUtils.isEmpty(jo.getString("unionid"))) {
                unionId = jo.getString("unionid");
            } else {
                // unionId cannot be empty
                String errorMsg = "";
                // The extra text is added only in debug builds; otherwise the toast text is empty.
                if (MyApp.isDebug) {
                    errorMsg += "unionid 为空";
                }
                AppInfo.showToast(host, errorMsg, Toast.LENGTH_LONG);
                return;
            }
        } catch (JSONException e) {
            String errorMsg = "";
            if (MyApp.isDebug) {
                errorMsg += e.toString();
            }
            AppInfo.showToast(host, errorMsg, Toast.LENGTH_LONG);
            e.printStackTrace();
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("nickname", nickname);
        params.put("unionid", unionId);
        params.put("headimgurl", headimgurl);
        // optString returns an empty string for a missing openid or access_token, so these two
        // keys never stop the request.
        params.put("openid", jo.optString("openid"));
        params.put("access_token", jo.optString("access_token"));
        params.put("", AppInfo.getDeviceId(host) + "|" + AppInfo.getVersionName(host)); // device id|version
        // submit wechat login info
        postRequest(params, this.getString(R.string.wx_login_url));
    }
    
    /**
     * The account is checked first, so at most one toast is shown and a missing password is
     * reported only once the account is filled in.
     */
    private boolean validateInput(String account, String password) {
        boolean result = true;
        // show error message
        String tip = "";
        if (StringUtils.isEmpty(account)) {
            tip = "";
            AppInfo.showToast(host, tip, Toast.LENGTH_SHORT);
            result = false;
        } else if (StringUtils.isEmpty(password)) {
            tip = "";
            AppInfo.showToast(host, tip, Toast.LENGTH_SHORT);
            result = false;
        }
        return result;
    }
    
    /**
     * The loading dialog is shown before the request is queued. The response and error listeners
     * are given this activity, so they can use its dialog and methods.
     */
    public void postRequest(Map params, String suffix) {
        // ProgressDialog show as default
        showLoadingDialog();
        // The url is the main url string followed by the suffix, for example the login_url or
        // wx_login_url string.
        String url = this.getString(R.string.url_main) + suffix;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, 
                new JSONObject(params), 
                new LoginResponseListener(this),
                new LoginErrorListener(this));
        // The tag lets the Volley queue cancel these requests as a group with cancelAll.
        jsonObjectRequest.setTag("tagLogin");
        ((MyApp)getApplication()).getRequestQueue().add(jsonObjectRequest);
    }
     
    final void setLoginCookies(String userid, String zhaiweidian_sign) {
        // createInstance must run before the CookieSyncManager.getInstance call below, which
        // throws IllegalStateException otherwise.
        CookieSyncManager.createInstance(host);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // ten days, in seconds
        long maxAge = 3600 * 24 * 10;
        String key = "zhaiweidian_id";
        // The cookie attributes are appended after the value inside the same string passed to
        // setCookie.
        String value = userid
                + ";domain=.demoshop.example;path=/;max-age=" + maxAge;
        cookieManager.setCookie("demoshop.example", key + "=" + value);
        key = "zhaiweidian_sign";
        value = zhaiweidian_sign + ";domain=.demoshop.example"
                + ";path=/;max-age=" + maxAge;
        cookieManager.setCookie("demoshop.example", key + "=" + value);
        // Syncs the cookie store so the two cookies are saved.
        CookieSyncManager.getInstance().sync();
    }

    private void showLoadingDialog() {
        // Each call creates a new dialog and overwrites the field, which keeps only the newest
        // one.
        loginDialog = ProgressDialog.show(host, null, "");
        loginDialog.setOnCancelListener(new CancelListener(this));
    }
    
    /**
     * Every one of the four keys is required; getString throws JSONException for any missing key.
     * The map holds the values as strings.
     */
    final HashMap parseLoginResponse(JSONObject json) throws JSONException {
        HashMap result = new HashMap();
        result.put("status", json.getString("status"));
        result.put("msg", json.getString("msg"));
        result.put("userid", json.getString("userid"));
        result.put("zhaiweidian_sign", json.getString("zhaiweidian_sign"));
        return result;
    }

    /**
     * A non-static inner class, so it can reach the dialog field and handleWeChatUserInfo.
     */
    public class WeChatLoginReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // dismiss wechat auth dialog
            if (wechatDialog != null && wechatDialog.isShowing()) {
                wechatDialog.dismiss();
            }
            // The state defaults to 0. Only state 2 is acted on, and every other state just closes
            // the dialog.
            int state = intent.getIntExtra("state", 0);
            switch (state) {
                // login success
                case 2:
                {
                    // user info
                    String json = intent.getStringExtra("json");
                    // A null json extra makes the JSONObject constructor fail, which
                    // handleWeChatUserInfo catches and reports with a toast.
                    handleWeChatUserInfo(json);
                    break;
                }
             
            }
        }
        
    }
    
    // registers push for the account when notifications are enabled
    public void registerPushAccount(String account) {
        // Only logged here; the account is passed unchanged to the push registration.
        AppInfo.log("" + account);
        // if settings notification active, then do register
        if (Preferences.getBoolean(
                host.getApplicationContext(), "settingNotification")) {
            // Push registration happens only when the "settingNotification" preference is true.
            XGPushManager.registerPush(host.getApplicationContext(), account,  new PushRegisterCallback(this));
        }
        // sync login
        LoginManager.syncLogin(getApplicationContext());
    }
    

}

package com.elbenor.share;

import android.app.Activity;

import com.qxkj.zwd.R;
import com.elbenor.app.MyApp;

public class WhiteListLoader {

	private  String[] whiteList = null;
	public WhiteListLoader(Activity activity){
		MyApp app = (MyApp) activity.getApplicationContext();
		if(app.dirNames==null||app.dirNames.length==0){
			String config = Preferences.getString(activity.getApplication(), "config");
			((MyApp)activity.getApplication()).dirNames = config.split("&");
		}
		whiteList = app.dirNames;
		if (whiteList == null || whiteList.length == 0) {
			// 加载白名单
			whiteList = activity.getResources().getStringArray(R.array.white_list);
		}
	}
	
}

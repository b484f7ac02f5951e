// Stand-in for the ShareSDK short message platform: shares through whichever app sends SMS.
package cn.sharesdk.system.text;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.sharesdk.framework.Platform;

public class ShortMessage extends Platform {
	public static final String NAME = "ShortMessage";

	public ShortMessage(Context context) {
		super(context, NAME, null);
	}

	@Override
	public boolean isValid() {
		return !context.getPackageManager().queryIntentActivities(smsIntent(), 0).isEmpty();
	}

	@Override
	protected Intent shareIntent(ShareParams sp) {
		return smsIntent().putExtra("sms_body", sp.getText());
	}

	private Intent smsIntent() {
		return new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
	}
}

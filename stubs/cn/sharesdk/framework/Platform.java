// Stand-in for the ShareSDK platform: hands the share on to the platform's own app when installed.
package cn.sharesdk.framework;

import java.util.HashMap;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class Platform {
	public static final int SHARE_WEBPAGE = 4;
	public static final int SHARE_IMAGE = 2;

	protected final Context context;
	private final String name;
	private final String pkg;
	private PlatformActionListener listener;

	public Platform(Context context, String name, String pkg) {
		this.context = context;
		this.name = name;
		this.pkg = pkg;
	}

	public String getName() {
		return name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public boolean isValid() {
		try {
			context.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	protected Intent shareIntent(ShareParams sp) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setPackage(pkg);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, sp.title);
		intent.putExtra(Intent.EXTRA_TEXT, sp.text);
		intent.putExtra("url", sp.url);
		intent.putExtra("title_url", sp.titleUrl);
		intent.putExtra("image_url", sp.imageUrl);
		intent.putExtra("site", sp.site);
		intent.putExtra("site_url", sp.siteUrl);
		intent.putExtra("share_type", sp.shareType);
		return intent;
	}

	/**
	 * This stub starts the app's share screen and calls onComplete at once, on the calling thread,
	 * with an empty map, whereas ShareSDK delivers these callbacks from its own worker thread.
	 */
	public void share(ShareParams sp) {
		if (!isValid()) {
			if (listener != null) {
				listener.onError(this, 9, new Throwable("The " + name + " app is not installed"));
			}
			return;
		}
		Intent intent = shareIntent(sp);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		if (listener != null) {
			listener.onComplete(this, 9, new HashMap<String, Object>());
		}
	}

	public static class ShareParams {
		int shareType;
		String title;
		String titleUrl;
		String text;
		String url;
		String imageUrl;
		String siteUrl;
		String site;

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getText() {
			return text;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setSiteUrl(String siteUrl) {
			this.siteUrl = siteUrl;
		}

		public void setSite(String site) {
			this.site = site;
		}
	}
}

package com.lannelix.android.common.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class FCActivityUtils {

	/**
	 * Opens the url in the app that handles it, usually the browser.
	 */
	public static void openBrowser(Activity activity, String url) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}

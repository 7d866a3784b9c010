/*
 * Appends &mode= with the current theme's ordinal, presuming url already has a query; a null url
 * becomes the text null.
 */
package com.lannelix.android.common.util;

import com.lannelix.android.common.theme.ThemePlugin;

public class UniUrlUtil extends UrlUtils {

	public static String addMode(String url){
		StringBuilder sb = new StringBuilder(String.valueOf(url));
		sb.append("&mode=").append(ThemePlugin.getInstance().getCurrentTheme().ordinal());
		return sb.toString();
	}
}

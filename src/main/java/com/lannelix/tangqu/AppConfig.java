/*
 * Application configuration singleton whose settings come from the config.json asset, parsed with
 * Gson into a UniConfig. init builds the instance once; the later getters read the parsed object,
 * so init must run before getInstace, getConfig, getMode or isNotOnline. The activity class and
 * identity overrides return null.
 */
package com.lannelix.tangqu;

import com.lannelix.android.common.FCAppConfig;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.util.IOUtils;
import com.lannelix.tangqu.config.UniConfig;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;

public class AppConfig extends FCAppConfig {
	/**
	 * Filled only by init; it stays null until init has run.
	 */
	private UniConfig config;

	/**
	 * Casts the shared base-class instance, which is an AppConfig only after init has created it.
	 */
	public static AppConfig getInstace() {
		return (AppConfig) getInstance();
	}

	public static void init() {
		// Later calls do nothing, so the asset is read and parsed at most once.
		if (instance == null) {
			instance = new AppConfig();

			InputStream is = null;
			try {
				is = UniApplication.getInstance().getAssets().open("config.json");
				String str = IOUtils.toString(is);
				Gson gson = new Gson();
				((AppConfig) instance).config = gson.fromJson(str, UniConfig.class);

				IOUtils.closeQuietly(is);
			} catch (IOException e) {
				// A missing or unreadable asset ends startup with an unchecked exception and does
				// not leave a half-configured instance in use.
				throw new RuntimeException(e);
			} finally {
				IOUtils.closeQuietly(is);
			}
		}
	}

	public UniConfig getConfig() {
		return config;
	}

	public UniConfig.PackageMode getMode() {
		return config.getMode();
	}

	@Override
	public String getAppIndentity() {
		return null;
	}

	@Override
	public Class<? extends FCActivity> getHomeActivityClass() {
		return null;
	}

	@Override
	public Class<? extends FCActivity> getImageActivityClass() {
		return null;
	}

	@Override
	public Class<? extends FCActivity> getLoginActivityClass() {
		return null;
	}

	/**
	 * Reads the flag from the parsed config; it throws NullPointerException if init has not run.
	 */
	@Override
	public boolean isNotOnline() {
		return config.isNotOnline();
	}
}

/*
 * Reads and writes app settings in SharedPreferences files obtained from the application
 * singleton. Most values live in a common file, while the window theme and JSON saved through the
 * user helpers go to a separate user file. The cookie and memory-cache files are handed to callers
 * as raw SharedPreferences. Each setter writes one key and commits synchronously, and each getter
 * falls back to a fixed default when its key is absent. JSON values are written by innerSaveJson,
 * which deletes the key for null data, and read by innerGetJson, which returns null for a missing
 * key and otherwise parses the stored string into the requested IJsonable class.
 */
package com.lannelix.android.common.datasource;

import android.content.Context;
import android.content.SharedPreferences;

import com.lannelix.android.common.FCApplication;
import com.lannelix.android.common.data.VersionInfo;
import com.lannelix.android.common.exception.DecodeResponseException;
import com.lannelix.android.common.exception.JsonException;
import com.lannelix.android.common.json.IJsonable;
import com.pelsalio.app.utils.JsonMapper;
import com.lannelix.android.common.theme.ThemePlugin;
import com.lannelix.android.common.util.FCLog;

public abstract class FCPrefStore extends FCStore {
	/**
	 * Names of the preference files; each one is opened with MODE_PRIVATE, so only this app can
	 * read it.
	 */
	private static final String COOKIE_PREFS	= "CookiePrefsFile";
	private static final String PREFERENCE_COMMON = "preference.common";
	private static final String PREFERENCE_USER_PRIVATE = "preference.user";
	private static final String MEM_CACHE_PERSISTENCE = "mem.cache.persistence";

	/**
	 * Keys inside those files; the file a key is written to is chosen by the method that uses it,
	 * not by the key itself.
	 */
	private static final String KEY_VERSION_INFO = "version.info";
	private static final String KEY_SCREEN_HEIGHT = "screen.height";
	private static final String KEY_SCREEN_WIDTH = "screen.width";
	private static final String KEY_WINDOW_THEME = "window.theme";
	private static final String KEY_DEVICE_ID = "device.id";
	private static final String KEY_MAC_ADDRESS = "mac.address";
	private static final String KEY_REAL_QUESSTION_IS_LOCK = "real.quesstion.is.lock";
	private static final String KEY_FONT_SIZE = "font.size";
	private static final String KEY_LAST_TIME_CHECK_CLIENT_VERSION = "last.time.check.client.version";
	private static final String KEY_LAST_TIME_SHOW_UPDATE_NOTIFICATION = "last.time.show.update.notification";
	private static final String KEY_LAST_TIME_SHOW_UPDATE_DIALOG = "last.time.show.update.dialog";
	private static final String KEY_SCREEN_LIGHT = "screen.light";
	private static final String KEY_TIME_DELTA = "time.delta";

	//Flurry相关
	private static final String KEY_LAST_TIME_STAT_USER_INFO = "flurry.user.info";
	private static final String KEY_STAT_VENDOR_LOGIN = "flurry.vendor";
	private static final String KEY_STAT_VENDOR_ACTIVE = "vendor.active";

	private Context context;

	/**
	 * Stores data as its JSON string, or removes the key when data is null, so a later
	 * innerGetJson on that key returns null instead of stale JSON; commit() writes before
	 * returning and its boolean result is ignored.
	 */
	private void innerSaveJson(final SharedPreferences pref, final String key,
			final IJsonable data) {
		SharedPreferences.Editor editor = pref.edit();
		if (data == null) {
			editor.remove(key).commit();
		} else {
			editor.putString(key, data.writeJson()).commit();
		}
	}

	/**
	 * Looked up on every call instead of being held in a field; the framework returns the same
	 * instance for a given file name, so repeated calls stay cheap.
	 */
	protected SharedPreferences commonPreference() {
		return getApp().getSharedPreferences(PREFERENCE_COMMON, Context.MODE_PRIVATE);
	}

	public SharedPreferences cookiePreference() {
		return getApp().getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
	}

	@Override
	protected FCApplication getApp() {
		return FCApplication.getInstance();
	}

	/**
	 * Returns null when no id has been saved, because the contains check skips the read.
	 */
	public String getDeviceId() {
		String deviceId = null;
		if (commonPreference().contains(KEY_DEVICE_ID)) {
			deviceId = commonPreference().getString(KEY_DEVICE_ID, null);
		}
		return deviceId;
	}

	/**
	 * The default of 16 applies until setFontSize has stored a value.
	 */
	public int getFontSize() {
		return commonPreference().getInt(KEY_FONT_SIZE, 16);
	}

	protected <T extends IJsonable> T getJsonValueFromCommon(final String key,
			final Class<T> clazz) throws JsonException {
		return innerGetJson(commonPreference(), key, clazz);
	}

	protected <T extends IJsonable> T getJsonValueFromUser(final String key,
			final Class<T> clazz) throws JsonException {
		return innerGetJson(userPreference(), key, clazz);
	}

	public long getLastTimeCheckClientUpdate() {
		return commonPreference().getLong(KEY_LAST_TIME_CHECK_CLIENT_VERSION,
				0L);
	}

	public long getLastTimeShowUpdateDialog() {
		return commonPreference().getLong(KEY_LAST_TIME_SHOW_UPDATE_DIALOG, 0L);
	}

	public long getLastTimeShowUpdateNotification() {
		return commonPreference().getLong(
				KEY_LAST_TIME_SHOW_UPDATE_NOTIFICATION, 0L);
	}

	public long getLastTimeStatisticsUserInfo() {
		return commonPreference().getLong(KEY_LAST_TIME_STAT_USER_INFO, 0L);
	}

	public String getMacAddress() {
		String macAddress = null;
		if (commonPreference().contains(KEY_MAC_ADDRESS)) {
			macAddress = commonPreference().getString(KEY_MAC_ADDRESS, null);
		}
		return macAddress;
	}

	/**
	 * The defaults of 600 and 400 apply until the real size has been stored through
	 * setScreenHeight and setScreenWidth.
	 */
	public int getScreenHeight() {
		return commonPreference().getInt(KEY_SCREEN_HEIGHT, 600);
	}

	public int getScreenWidth() {
		return commonPreference().getInt(KEY_SCREEN_WIDTH, 400);
	}

	/**
	 * The theme is stored as the enum constant name in the user file, with DAY as the fallback;
	 * valueOf throws IllegalArgumentException if the stored string matches no constant.
	 */
	public ThemePlugin.THEME getTheme() {
		return ThemePlugin.THEME.valueOf(userPreference().getString(
				KEY_WINDOW_THEME, ThemePlugin.THEME.DAY.name()));
	}

	public long getTimeDelta() {
		return commonPreference().getLong(KEY_TIME_DELTA, 0L);
	}

	public String getVendorActiveReportedToFlurry() {
		return commonPreference().getString(KEY_STAT_VENDOR_ACTIVE, null);
	}

	public String getVendorLoginReportedToFlurry() {
		return commonPreference().getString(KEY_STAT_VENDOR_LOGIN, null);
	}

	/**
	 * Returns null when no version info is stored, or when decoding throws
	 * DecodeResponseException, which is logged instead of rethrown.
	 */
	public VersionInfo getVersionInfo() {
		VersionInfo versionInfo = null;
		try {
			versionInfo = getJsonValueFromCommon(KEY_VERSION_INFO,
					VersionInfo.class);
		} catch (final DecodeResponseException e) {
			FCLog.e(this, e);
		}
		return versionInfo;
	}

	/**
	 * The contains check means an absent key yields null without ever calling JsonMapper.
	 */
	protected <T extends IJsonable> T innerGetJson(final SharedPreferences pref,
			final String key, final Class<T> clazz) throws JsonException {
		return pref.contains(key) ? JsonMapper.parseJsonObject(
				pref.getString(key, ""), clazz) : null;
	}

	/**
	 * Exposed raw so that callers keep their own keys in a file separate from the common settings.
	 */
	public SharedPreferences memCachePreference() {
		return getApp().getSharedPreferences(MEM_CACHE_PERSISTENCE,
				Context.MODE_PRIVATE);
	}

	/**
	 * Like every setter below, this writes synchronously with commit(); putting a null string
	 * removes the key, so getDeviceId then returns null.
	 */
	public void saveDeviceId(final String deviceId) {
		commonPreference().edit().putString(KEY_DEVICE_ID, deviceId).commit();
	}

	protected void saveJsonToCommon(final String key, final IJsonable data) {
		innerSaveJson(commonPreference(), key, data);
	}

	protected void saveJsonToUser(final String key, final IJsonable data) {
		innerSaveJson(userPreference(), key, data);
	}

	public void saveMacAddress(final String macAddress) {
		commonPreference().edit().putString(KEY_MAC_ADDRESS, macAddress)
				.commit();
	}

	/**
	 * A null info removes the stored entry, through innerSaveJson.
	 */
	public void saveVersionInfo(final VersionInfo info) {
		saveJsonToCommon(KEY_VERSION_INFO, info);
	}

	public void setFontSize(final int size) {
		commonPreference().edit().putInt(KEY_FONT_SIZE, size).commit();
	}

	/**
	 * 获取屏幕亮度, 默认0.6f
	 */
	public float getScreenLight() {
		return commonPreference().getFloat(KEY_SCREEN_LIGHT, 0.6f);
	}

	/**
	 * 设置屏幕亮度
	 */
	public void setScreenLight(float screenLight) {
		commonPreference().edit().putFloat(KEY_SCREEN_LIGHT, screenLight).commit();
	}

	public void setLastTimeCheckClientUpdate(final long time) {
		commonPreference().edit()
				.putLong(KEY_LAST_TIME_CHECK_CLIENT_VERSION, time).commit();
	}

	public void setLastTimeShowUpdateDialog(final long time) {
		commonPreference().edit()
				.putLong(KEY_LAST_TIME_SHOW_UPDATE_DIALOG, time).commit();
	}

	public void setLastTimeShowUpdateNotification(final long time) {
		commonPreference()
				.edit()
				.putLong(KEY_LAST_TIME_SHOW_UPDATE_NOTIFICATION, time).commit();
	}

	public void setLastTimeStatisticsUserInfo(final long time) {
		commonPreference().edit().putLong(KEY_LAST_TIME_STAT_USER_INFO, time)
				.commit();
	}

	public void setScreenHeight(final int height) {
		commonPreference().edit().putInt(KEY_SCREEN_HEIGHT, height).commit();
	}

	public void setScreenWidth(final int screenWidth) {
		commonPreference().edit().putInt(KEY_SCREEN_WIDTH, screenWidth)
				.commit();
	}

	/**
	 * Stores theme.name() so that getTheme can restore it with valueOf; a null theme throws
	 * NullPointerException.
	 */
	public void setTheme(final ThemePlugin.THEME theme) {
		userPreference().edit().putString(KEY_WINDOW_THEME, theme.name())
				.commit();
	}

	public void setTimeDelta(final long delta) {
		commonPreference().edit().putLong(KEY_TIME_DELTA, delta).commit();
	}

	public void setVendorActiveReportedToFlurry(final String vendor) {
		commonPreference().edit().putString(KEY_STAT_VENDOR_ACTIVE, vendor)
				.commit();
	}

	public void setVendorLoginReportedToFlurry(final String vendor) {
		commonPreference().edit().putString(KEY_STAT_VENDOR_LOGIN, vendor)
				.commit();
	}

	/**
	 * Holds settings kept apart from the common file, such as the window theme.
	 */
	protected SharedPreferences userPreference() {
		return getApp().getSharedPreferences(PREFERENCE_USER_PRIVATE,
				Context.MODE_PRIVATE);
	}
}

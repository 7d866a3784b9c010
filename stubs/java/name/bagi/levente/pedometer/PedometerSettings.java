// Stand-in for the Pedometer app's PedometerSettings (name.bagi.levente.pedometer, not served): whether
// the step service runs and when the user was last seen, kept in the default shared preferences
// ("service_running", "last_seen"). The app calls these both on an instance and on the class, so
// they are static; the preferences come from the last constructor call or from StepService, and
// until then nothing is running and the user was never seen.
package name.bagi.levente.pedometer;

import android.content.SharedPreferences;

public class PedometerSettings {

    /** A start counts as new after this long away, or after the app was quit. */
    private static final long NEW_START_AFTER = 10 * 60 * 1000L;

    private static SharedPreferences sSettings;

    public PedometerSettings(SharedPreferences settings) {
        sSettings = settings;
    }

    static void useIfUnset(SharedPreferences settings) {
        if (sSettings == null) {
            sSettings = settings;
        }
    }

    public static boolean isServiceRunning() {
        return sSettings != null && sSettings.getBoolean("service_running", false);
    }

    /** The app was quit last time (no timestamp), or was away for a while. */
    public static boolean isNewStart() {
        long lastSeen = getLastSeen();
        return lastSeen == 0 || System.currentTimeMillis() - lastSeen > NEW_START_AFTER;
    }

    /** When the user was last seen, in ms since 1970; 0 after a quit or if never. */
    public static long getLastSeen() {
        return sSettings == null ? 0 : sSettings.getLong("last_seen", 0);
    }

    /** Records the running state, and now as the time last seen. */
    public static void saveServiceRunningWithTimestamp(boolean running) {
        save(running, System.currentTimeMillis());
    }

    /** Records the running state, and no time last seen (the app is being quit). */
    public static void saveServiceRunningWithNullTimestamp(boolean running) {
        save(running, 0);
    }

    public static void clearServiceRunning() {
        save(false, 0);
    }

    private static void save(boolean running, long lastSeen) {
        if (sSettings != null) {
            sSettings.edit().putBoolean("service_running", running).putLong("last_seen", lastSeen).commit();
        }
    }
}

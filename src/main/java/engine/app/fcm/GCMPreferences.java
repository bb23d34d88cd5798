/*
 * Wraps one private SharedPreferences file; every getter reads it, and every setter writes back
 * with apply.
 */
package engine.app.fcm;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * First-launch state (as a flag and as the string "true"/"false") and the push registration id,
 * kept across launches. A fresh install counts as a first launch.
 */
public class GCMPreferences {
    private static final String PREFS_NAME = "gcm_preferences";
    private static final String KEY_FIRST_LAUNCH = "first_launch";
    /**
     * A separate key from the boolean. setFirstLaunch never touches it, so the flag and the string
     * can disagree until both are set.
     */
    private static final String KEY_FIRST_LAUNCH_VALUE = "first_launch_value";
    private static final String KEY_REGISTRATION_ID = "registration_id";

    private final SharedPreferences preferences;

    public GCMPreferences(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean isFirstLaunch() {
        return preferences.getBoolean(KEY_FIRST_LAUNCH, true);
    }

    public void setFirstLaunch(boolean firstLaunch) {
        // apply updates memory at once and the disk in the background, so a read right after this
        // sees the new value.
        preferences.edit().putBoolean(KEY_FIRST_LAUNCH, firstLaunch).apply();
    }

    public String getFirstLaunchValue() {
        return preferences.getString(KEY_FIRST_LAUNCH_VALUE, "true");
    }

    public void setFirstLaunchValue(String value) {
        preferences.edit().putString(KEY_FIRST_LAUNCH_VALUE, value).apply();
    }

    /** No push service here: null until an id is stored. */
    public String getRegistrationId() {
        // This class has no setter for the id, so only a write to the same key elsewhere makes it
        // non-null.
        return preferences.getString(KEY_REGISTRATION_ID, null);
    }
}

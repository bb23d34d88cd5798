/*
 * Keeps one integer in a private preferences file; the count starts at 0 on a fresh install.
 */
package engine.app.server.v2;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts how often the overlay-permission alert was shown, kept across launches.
 */
public class DataHubPreference {
    private static final String PREFS_NAME = "data_hub_preferences";
    private static final String KEY_CDO_COUNT = "cdo_count";

    private final SharedPreferences preferences;

    public DataHubPreference(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public int getCdoCount() {
        return preferences.getInt(KEY_CDO_COUNT, 0);
    }

    public void setCdoCount(int count) {
        // Stores the given value as it is; raising the count is up to the caller, by reading it
        // and writing it back.
        preferences.edit().putInt(KEY_CDO_COUNT, count).apply();
    }
}

/*
 * Keeps one process-wide wrapper around the "AllBackupPreference" shared preferences file. It
 * exposes a single boolean under "fetch_info", which reads false until set.
 */
package com.app.batterysaver.noticleaner;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreference {
    private SharedPreferences preferences;
    private static AppPreference instance;

    private AppPreference(Context ctx) {
        preferences = ctx.getSharedPreferences("AllBackupPreference", Context.MODE_PRIVATE);
    }

    /**
     * Only the context from the first call opens the preferences; later calls return the same
     * instance and ignore their argument.
     */
    public static AppPreference getInstance(Context ctx) {
        if (instance == null) {
            instance = new AppPreference(ctx);
        }
        return instance;
    }

    private boolean putBooleanValue(String key, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        // commit writes synchronously and reports success, but setFetchInfo discards that result.
        return editor.commit();
    }

    private boolean getBooleanValue(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public boolean getFetchInfo() {
        return getBooleanValue("fetch_info", false);
    }

    public void setFetchInfo(boolean isFetchDone) {
        putBooleanValue("fetch_info", isFetchDone);
    }
}

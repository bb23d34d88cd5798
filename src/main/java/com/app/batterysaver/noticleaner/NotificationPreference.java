/*
 * Keeps two booleans in the default SharedPreferences, both false until first set.
 * setNotificationEnabled writes the enabled flag and also sets the once-enabled flag to true for
 * good. setNotificationEnabledOnly changes only the enabled flag. The adapter checks
 * isNotificationEnabled before any switch change.
 */
package com.app.batterysaver.noticleaner;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class NotificationPreference {
    private SharedPreferences prefs;

    public NotificationPreference(Context context) {
        // Uses the application context so the object holds no reference to an activity.
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public void setNotificationEnabled(boolean flag) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("is_notification_enabled", flag);
        editor.putBoolean("is_notification_once_enabled", true);
        // apply writes to disk in the background, but reads in this process see the new values at
        // once.
        editor.apply();

    }

    public void setNotificationEnabledOnly(boolean flag) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("is_notification_enabled", flag);
        editor.apply();

    }

    public boolean isNotificationOnceEnabled() {
        return prefs.getBoolean("is_notification_once_enabled", false);
    }

    public boolean isNotificationEnabled() {
        return prefs.getBoolean("is_notification_enabled", false);
    }


}

package com.calldorado;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Calldorado caller-ID SDK's entry class (com.calldorado.Calldorado). No caller-ID
 * service runs: the accepted conditions are kept in SharedPreferences, the overlay check answers
 * from Settings.canDrawOverlays, c opens the app's details settings, and n and m do nothing.
 */
public class Calldorado {
    private static final String PREFS_NAME = "caller_id_conditions";

    public enum Condition {
        EULA,
        PRIVACY_POLICY
    }

    /** Both conditions, each false until accepted. */
    public static Map<Condition, Boolean> getAcceptedConditions(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        Map<Condition, Boolean> conditions = new HashMap<>();
        for (Condition condition : Condition.values()) {
            conditions.put(condition, preferences.getBoolean(condition.name(), false));
        }
        return conditions;
    }

    public static void acceptConditions(Context context, Map<Condition, Boolean> conditions) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        for (Map.Entry<Condition, Boolean> entry : conditions.entrySet()) {
            editor.putBoolean(entry.getKey().name(), Boolean.TRUE.equals(entry.getValue()));
        }
        editor.apply();
    }

    /** Whether the permission behind a settings action is granted; only the overlay one is known. */
    public static boolean g(Context context, String action) {
        return Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(action) && Settings.canDrawOverlays(context);
    }

    /** Starts the caller-ID service: none here. */
    public static void n(Context context, boolean start) {
    }

    /** The caller-ID settings: here the app's details page in the system settings. */
    public static void c(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Told that the overlay permission was granted: nothing to do here. */
    public static void m(Context context) {
    }
}

/*
 * Both public entry points forward to showPrompt. It builds an intent for PermissionActivity that
 * carries the message and starts it from whichever Context it is given, so it also works from a
 * Service or the application context.
 */
package com.app.batterysaver.permissionpromp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Opens the permission guide overlay (PermissionActivity) over the settings screen that the caller
 * has just started. The message goes in as the "_permission_title" extra.
 */
public class PermissionUtils {

    /**
     * Same as showPermissionGuide; both only forward to showPrompt.
     */
    public static void showPermissionPrompt(Activity activity, String title) {
        showPrompt(activity, title);
    }

    public static void showPermissionGuide(Activity activity, String title) {
        showPrompt(activity, title);
    }

    public static void showPrompt(Context context, String title) {
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra("_permission_title", title);
        // A context that is not an Activity can only start an activity in a new task.
        if (!(context instanceof Activity)) {
            // Without this flag, startActivity from a non-Activity context throws an
            // AndroidRuntimeException.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

package com.app.batterysaver.noticleaner;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;

import com.app.batterysaver.R;
import com.app.batterysaver.permissionpromp.PermissionUtils;

import engine.app.openads.AppOpenAdsHandler;

/**
 * Opens the notification listener settings and shows the permission prompt half a second later.
 * activity must be assigned before a click.
 */
class NotificationCleanerActivity$9 implements DialogInterface.OnClickListener {
    NotificationCleanerActivity activity;

    class ShowPromptRunnable implements Runnable {
        ShowPromptRunnable() {
        }

        public void run() {
            PermissionUtils.showPrompt(activity.context, activity.getResources().getString(R.string.junknotification_permission_msg));
        }
    }

    public void onClick(DialogInterface dialogInterface, int id) {
        AppOpenAdsHandler.canShowAppOpenAd = false;
        // Same action string as Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS.
        this.activity.startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
        new Handler().postDelayed(new ShowPromptRunnable(), 500);
    }
}

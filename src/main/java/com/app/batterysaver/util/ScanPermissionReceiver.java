/*
 * Keeps the app cache in step with package broadcasts. An install caches the new package, but only
 * while notification handling is enabled. A removal looks up the package's latest cached row and
 * deletes the matching rows. Broadcasts without extras, and broadcasts marked as replacing an
 * existing package, are ignored.
 */
package com.app.batterysaver.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.app.batterysaver.noticleaner.NotificationDB;
import com.app.batterysaver.noticleaner.NotificationPreference;

public class ScanPermissionReceiver extends BroadcastReceiver {
    private String packageName;
    private NotificationDB notificationDb;
    @Override
    public void onReceive(Context context, Intent intent) {
        notificationDb = new NotificationDB(context);
        NotificationPreference mPref = new NotificationPreference(context);
        AppCacheDBHelper appCacheDBHelper = AppCacheDBHelper.getInstance(context);

        if (intent.getDataString()!=null){
            // Takes the text after the first ':' of the data URI, so "package:com.example.x" gives
            // "com.example.x".
            packageName = intent.getDataString().split(":")[1];
        }
        Bundle extras = intent.getExtras();
        // Passes when EXTRA_REPLACING is absent or false, so the add and remove halves of an
        // update are skipped.
        if (extras != null && (!extras.containsKey(Intent.EXTRA_REPLACING)
                || !extras.getBoolean(Intent.EXTRA_REPLACING))) {
            // Not an update
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED) ||
                    intent.getAction().equals(Intent.ACTION_PACKAGE_INSTALL)) {
                if(mPref.isNotificationEnabled()){
                    // Cache the newly installed package
                    try {
                        // With flags 0, requestedPermissions is not filled in, so the cached
                        // permission text stays empty.
                        PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
                        appCacheDBHelper.cachePackage(info);
                        appCacheDBHelper.getInstalledApps();
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }

            } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)){
                // When the package was never cached, this returns null and deleteApp does nothing.
                AppInfo appInfo = appCacheDBHelper.getAppInfo(packageName);
                appCacheDBHelper.deleteApp(appInfo);
            }
        }

    }
}

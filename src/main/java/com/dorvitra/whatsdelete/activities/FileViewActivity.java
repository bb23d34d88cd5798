/*
 * Opens the system chooser for sending one content URI, with the MIME type asked from the resolver
 * and a read grant added, so the receiving app can open the file.
 */
package com.dorvitra.whatsdelete.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import engine.app.openads.AppOpenAdsHandler;

/**
 * Shares one file, given as a content URI (from the app's FileProvider), through the system
 * chooser. A plain holder of the static helper; not an Activity.
 */
public class FileViewActivity {

    public static void shareFile(Activity activity, Uri uri) {
        // A static flag; it stays false until other code sets it again.
        AppOpenAdsHandler.isAppOpenAdEnabled = false;
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        // The FileProvider answers the MIME type from the file's extension.
        sharingIntent.setType(activity.getContentResolver().getType(uri));
        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // Without this grant, the receiving app could not read the FileProvider URI.
        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(sharingIntent, "Share..."));
    }
}

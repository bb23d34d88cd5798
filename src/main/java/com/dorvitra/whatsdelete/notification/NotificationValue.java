/*
 * Builds and posts one notification. It picks the channel from Constants, wraps an ImagePreview
 * launch for the given path in a PendingIntent, and shows the count text beside the bitmap. The
 * bitmap serves as both the large icon and the expanded picture.
 */
package com.dorvitra.whatsdelete.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.core.app.NotificationCompat;

import com.dorvitra.whatsdelete.R;
import com.dorvitra.whatsdelete.activities.ImagePreview;
import com.dorvitra.whatsdelete.utils.Constants;

/**
 * The status reminder that AlarmManagerBroadCastReceiver posts: how many status images came within
 * the chosen interval, with the newest one as the picture. Its tap previews that image.
 */
public class NotificationValue {

    /** Its own id, so it neither replaces nor is replaced by the media alerts (id 0). */
    private static final int NOTIFICATION_ID = 1;

    public static void showNotification(Context context, Bitmap bitmap, String path, int count) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = Constants.notificationChannel(context, notificationManager);
        Intent intent = new Intent(context, ImagePreview.class);
        intent.putExtra("fileuri", path);
        intent.putExtra("boolean_videogallery", false);
        // FLAG_UPDATE_CURRENT swaps in the newest extras if a PendingIntent with request code 1
        // already exists, so the tap opens the latest path; Android 12 and later require a
        // mutability flag such as FLAG_IMMUTABLE.
        PendingIntent contentIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // For example, count 1 gives 1 new status image and count 3 gives 3 new status images.
        String text = count + (count == 1 ? " new status image" : " new status images");
        Notification notification = new NotificationCompat.Builder(context, channelId)
                .setAutoCancel(true)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setLargeIcon(bitmap)
                .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap).setSummaryText(text))
                .setSmallIcon(R.drawable.ticker)
                .setContentIntent(contentIntent).build();
        // Reposting under the same id replaces the previous reminder instead of adding another.
        notificationManager.notify(NOTIFICATION_ID, notification);
    }
}

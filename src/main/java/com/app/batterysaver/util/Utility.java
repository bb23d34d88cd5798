/*
 * Stateless static helpers. They filter status-line texts, turn drawables into bitmaps and bitmaps
 * into PNG bytes, query the package manager, join permission names and format byte counts. None of
 * them keeps state between calls.
 */
package com.app.batterysaver.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

/**
 * Static helpers shared by the notification service, the app cache and the app lists.
 */
public class Utility {

    /**
     * Status lines that messengers post while syncing; they carry no message of their own.
     */
    private static final String[] IGNORED_TEXTS = {
            "Checking for new messages",
            "WhatsApp Web is currently active",
            "Tap for more info",
            "Waiting for Wi-Fi"
    };

    /**
     * True for the status lines above, which are not saved as notifications.
     */
    public static boolean isIgnoredText(String text) {
        for (String ignored : IGNORED_TEXTS) {
            // A whole-line match that ignores case and outer spaces: " waiting for wi-fi "
            // matches, but any extra word after the phrase does not.
            if (ignored.equalsIgnoreCase(text.trim())) {
                return true;
            }
        }
        return false;
    }

    public static Bitmap convertIcon(Drawable drawable) {
        return drawableToBitmap(drawable);
    }

    /**
     * A drawable without an intrinsic size is drawn on a 1x1 bitmap.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            // Returns the drawable's own bitmap, not a copy.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Vector and colour drawables can report -1 for their size, which is why the size falls
        // back to 1.
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 1;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 1;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // This changes the bounds of the drawable that was passed in.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 ask for no extra details; only whether the package exists matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isSystemApp(PackageInfo packageInfo) {
        // Updated system apps keep FLAG_SYSTEM, so they count as system apps too.
        return packageInfo.applicationInfo != null
                && (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * PNG bytes, read back with BitmapFactory.decodeByteArray.
     */
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    /**
     * Joins with "#", which AppCacheDBHelper splits on when it reads the cache back.
     */
    public static StringBuffer joinPermissions(String[] permissions) {
        StringBuffer joined = new StringBuffer();
        // An empty array gives an empty buffer, and {"a","b"} gives "a#b"; a name that itself
        // holds "#" would split wrongly on reading.
        for (int i = 0; i < permissions.length; i++) {
            if (i > 0) {
                joined.append("#");
            }
            joined.append(permissions[i]);
        }
        return joined;
    }

    /**
     * For example 1536 gives "1.5 KB".
     */
    public static String formatSize(long size) {
        if (size < 1024) {
            return size + " B";
        }
        // Example: 5,000,000 gives log ratio 2.22, so exp is 2, and 5,000,000 / 1,048,576 = 4.77
        // prints as "4.8 MB" with the "M" from "KMGTPE" at index 1.
        int exp = (int) (Math.log(size) / Math.log(1024));
        // Locale.US keeps a dot as the decimal separator on every device.
        return String.format(Locale.US, "%.1f %cB", size / Math.pow(1024, exp), "KMGTPE".charAt(exp - 1));
    }
}

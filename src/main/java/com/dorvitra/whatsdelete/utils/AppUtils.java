package com.dorvitra.whatsdelete.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;
import android.util.DisplayMetrics;

import java.io.File;

public class  AppUtils {

    /**
     * Both paths are resolved once, when the class loads.
     */
    public static final String statusesPath = Environment.getExternalStorageDirectory()
            .toString() + "/WhatsApp/Media/.Statuses";
    public static final String scopedStatusesPath = Environment.getExternalStorageDirectory()
            .toString() + "/Android/media/com.whatsapp/WhatsApp/Media/.Statuses";

    /**
     * Returns the scoped statuses path if it exists, otherwise the legacy one.
     */
    public static String getStatusesDirectory() {
        // The scoped location is checked first, so it wins when both folders exist; the legacy
        // path comes back even if it does not exist either.
        if (new File(scopedStatusesPath).exists()) {
            return scopedStatusesPath;
        }
        return statusesPath;
    }

    /**
     * @param context android context object
     * @return Storage folder location
     */
    public static String getStoragePath(Context context) {
        return Constants.STORAGE_PATH;
    }

    /**
     * @param dp dp value
     * @return pixels value
     */
    public static int dpToPx(float dp) {
        // Scales by the screen's horizontal dpi, not the density bucket. Example: xdpi 320 / 160 =
        // 2, so 10dp gives 20px.
        float px = dp * (Resources.getSystem().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT);
        return Math.round(px);
    }
}

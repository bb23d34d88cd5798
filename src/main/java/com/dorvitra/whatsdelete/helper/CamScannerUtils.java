/*
 * Turns a numeric date caption into a relative, day-based label for section titles.
 */
package com.dorvitra.whatsdelete.helper;

import android.text.format.DateUtils;

public class CamScannerUtils {

    /**
     * A section title from a caption holding epoch milliseconds (MediaStore DATE_TAKEN): "Today",
     * "Yesterday", "3 days ago", or a date. A caption that is not a number comes back unchanged.
     */
    public static String formatRelativeDate(String caption) {
        try {
            long time = Long.parseLong(caption);
            // With DAY_IN_MILLIS as the minimum resolution, a time earlier the same day reads
            // Today rather than a count of hours.
            return DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(),
                    DateUtils.DAY_IN_MILLIS).toString();
        } catch (NumberFormatException e) {
            return caption;
        }
    }
}

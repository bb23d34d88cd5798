/*
 * Runs on each alarm broadcast. It counts the .jpg files in the statuses directory modified within
 * the window picked in preferences, and when at least one qualifies, shows a notification with
 * that count and with the bitmap and path of the newest image there. onReceive must store the
 * context and preferences before notifyRecentImages runs, since that method reads both fields.
 */
package com.dorvitra.whatsdelete.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import com.dorvitra.whatsdelete.notification.NotificationValue;
import com.dorvitra.whatsdelete.utils.AppUtils;
import com.dorvitra.whatsdelete.utils.MediaPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AlarmManagerBroadCastReceiver extends BroadcastReceiver {
    /**
     * Both fields are set afresh by onReceive on every broadcast and are read only by
     * notifyRecentImages.
     */
    private MediaPreferences preferences;
    private Context context;

    private void notifyRecentImages() {
        ArrayList<File> latestImages = new ArrayList<>();
        File folder = new File(AppUtils.getStatusesDirectory());
        File[] files = folder.listFiles();
        if (files != null) {
            System.out.println("1100 logs check service 1");
            for (File f : files) {
                // Only a lowercase .jpg suffix counts here.
                if (f.exists() && f.getAbsolutePath().endsWith(".jpg")) {
                    // Preference values 0 to 3 select windows of 3, 6, 12 and 24 hours, and any
                    // other value counts no file, so no notification is shown. Example with 0 at
                    // 15:00: the cutoff is 12:00, so a file modified at 12:30 counts, while one
                    // modified at 11:59 or exactly at 12:00 does not, because after() is strict.
                    if (preferences.getSelectedNotification() == 0) {
                        Calendar cal = Calendar.getInstance();
                        cal.add(Calendar.HOUR, -3);
                        Date val = new Date(f.lastModified());
                        if (val.after(cal.getTime())) {
                            latestImages.add(f);
                        }
                    } else if (preferences.getSelectedNotification() == 1) {
                        Calendar cal = Calendar.getInstance();
                        cal.add(Calendar.HOUR, -6);
                        Date val = new Date(f.lastModified());
                        if (val.after(cal.getTime())) {
                            latestImages.add(f);
                        }
                    } else if (preferences.getSelectedNotification() == 2) {
                        Calendar cal = Calendar.getInstance();
                        cal.add(Calendar.HOUR, -12);
                        Date val = new Date(f.lastModified());
                        if (val.after(cal.getTime())) {
                            latestImages.add(f);
                        }
                    } else if (preferences.getSelectedNotification() == 3) {
                        Calendar cal = Calendar.getInstance();
                        cal.add(Calendar.HOUR, -24);
                        Date val = new Date(f.lastModified());
                        if (val.after(cal.getTime())) {
                            latestImages.add(f);
                        }
                    }
                }
            }
            if (latestImages.size() > 0) {
                System.out.println("1100 logs check service 1 final size " + latestImages.size());
                // The preview comes from a separate scan, so it is the newest .jpg or .JPG in the
                // directory regardless of the window, while the count shown is the size of
                // latestImages.
                File recentFile = getLatestImage(AppUtils.getStatusesDirectory());
                NotificationValue.showNotification(context, BitmapFactory.decodeFile(recentFile.getAbsolutePath()), recentFile.getPath(), latestImages.size());
            }
        }
    }

    /**
     * Keeps the .jpg or .JPG file with the greatest lastModified time. Starting from
     * Long.MIN_VALUE lets the first file win the first comparison, and the strict > keeps the
     * earlier-listed file on ties.
     */
    public static File getLatestImage(String path) {
        File folder = new File(AppUtils.getStatusesDirectory());
        File[] listOfFiles = folder.listFiles();
        File recentFile = null;
        long recentTime = Long.MIN_VALUE;
        ArrayList<File> presentImages = new ArrayList<>();
        if (listOfFiles != null) {

            for (File file : listOfFiles) {
                if (file.getName().endsWith(".jpg") || file.getName().endsWith(".JPG")) {

                    if (!presentImages.contains(file)) {
                        presentImages.add(file);
                    }

                }
            }
            System.out.println("my in file size112a " + presentImages.size());
            for (File file : presentImages) {
                if (file.lastModified() > recentTime) {
                    recentTime = file.lastModified();
                    System.out.println("my in file size112b " + recentTime);

                    recentFile = file;
                }
            }
        }
        System.out.println("my in file size112c " + recentFile.length());
        return recentFile;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        preferences = new MediaPreferences(context);
        notifyRecentImages();
    }
}

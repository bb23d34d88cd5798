/*
 * On a broadcast, starts MediaDetectorService and schedules a repeating alarm that sends
 * AlarmManagerBroadCastReceiver, with the repeat interval picked from the notification preference.
 * onReceive must create preferences before scheduleAlarmByPreference reads it.
 */
package com.dorvitra.whatsdelete.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.dorvitra.whatsdelete.service.MediaDetectorService;
import com.dorvitra.whatsdelete.utils.MediaPreferences;

public class BootCompletedReceiver extends BroadcastReceiver {
    MediaPreferences preferences;
    private PendingIntent alarmIntent;
    private AlarmManager alarmManager;

    /**
     * The two null checks make a given receiver instance schedule at most once. Request code 0
     * with FLAG_UPDATE_CURRENT maps an equal intent to the same PendingIntent, and setRepeating on
     * it replaces any alarm already set for it. ELAPSED_REALTIME does not wake the device.
     */
    private void scheduleAlarm(Context context, long interval) {
        // Construct an intent that will execute the AlarmManagerBroadCastReceiver
        if (alarmManager == null) {
            if (alarmIntent == null) {
                Intent intent = new Intent(context, AlarmManagerBroadCastReceiver.class);
                intent.setAction(Intent.ACTION_MAIN);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                alarmIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                // First run one minute from now, then repeat at the given interval.
                alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 1000 * 60, interval, alarmIntent);
            }
        }
    }

    public void scheduleAlarmByPreference(Context context) {
        // Intervals are in milliseconds: 1000 * 60 * 60 * 3 = 10,800,000, three hours, and 24
        // hours is 86,400,000, which still fits in an int. A preference outside 0 to 3 schedules
        // nothing.
        if (preferences.getSelectedNotification() == 0) {
            scheduleAlarm(context, 1000 * 60 * 60 * 3);
        } else if (preferences.getSelectedNotification() == 1) {
            scheduleAlarm(context, 1000 * 60 * 60 * 6);
        } else if (preferences.getSelectedNotification() == 2) {
            scheduleAlarm(context, 1000 * 60 * 60 * 12);
        } else if (preferences.getSelectedNotification() == 3) {
            scheduleAlarm(context, 1000 * 60 * 60 * 24);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception is swallowed, so a failing startService also skips scheduling the alarm.
        try {
            preferences = new MediaPreferences(context);
            System.out.println("boot receiver ");
            if (context != null) {
                Intent startServiceIntent = new Intent(context, MediaDetectorService.class);
                context.startService(startServiceIntent);
                scheduleAlarmByPreference(context);
            }
        } catch (Exception e) {
        }
    }
}

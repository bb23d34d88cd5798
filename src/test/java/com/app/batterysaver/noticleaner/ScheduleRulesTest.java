/*
 * Checks that a do-not-disturb schedule saved through BatteryPreference decides whether NLService
 * holds a notification from an app in the package list. held() writes the on flag, the start and
 * end times and the seven day flags. It then starts a cleaning service, adds CHAT, posts one
 * notification, drains the service and reports whether a broadcast with the
 * NOTIFICATION_ACTION_ACTIVITY action was sent. All times are built relative to the current clock.
 */
package com.app.batterysaver.noticleaner;

import static com.app.batterysaver.noticleaner.CleanerTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.app.batterysaver.preference.BatteryPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Locale;

/** The schedule kept by DNDActivity reaching NLService's decision to hold an allowed app's notification. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleRulesTest {

    /**
     * Formats the clock time that many minutes from now as zero-padded 24-hour HH:mm. For example,
     * at 14:05 inMinutes(-60) gives "13:05" and inMinutes(60) gives "15:05".
     */
    private static String inMinutes(int minutes) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, minutes);
        return String.format(Locale.US, "%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
    }

    /** Saves the schedule, posts a notification of an allowed app, and tells whether it was held. */
    private static boolean held(boolean on, String start, String end, boolean today) throws Exception {
        BatteryPreference schedule = new BatteryPreference(app());
        schedule.setDnd(on);
        schedule.setStartTime(start);
        schedule.setEndTime(end);
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // Each flag compares "is this today" with today. When today is true only the current
        // weekday is chosen, and when it is false every other weekday is chosen.
        schedule.setScheduleSunday((day == Calendar.SUNDAY) == today);
        schedule.setScheduleMonday((day == Calendar.MONDAY) == today);
        schedule.setScheduleTuesday((day == Calendar.TUESDAY) == today);
        schedule.setScheduleWednesday((day == Calendar.WEDNESDAY) == today);
        schedule.setScheduleThursday((day == Calendar.THURSDAY) == today);
        schedule.setScheduleFriday((day == Calendar.FRIDAY) == today);
        schedule.setScheduleSaturday((day == Calendar.SATURDAY) == today);
        NLService service = cleaningService();
        new NotificationDB(app()).addPackage(CHAT);
        post(service, CHAT, 1, "Ann", "hello");
        drain(service);
        // Any broadcast with this action counts as the notification having been held.
        for (Intent sent : shadowOf(app()).getBroadcastIntents()) {
            if ("com.quantum.android.NOTIFICATION_ACTION_ACTIVITY".equals(sent.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void withinTheHoursOnAChosenDayHeld() throws Exception {
        assertTrue(held(true, inMinutes(-60), inMinutes(60), true));
    }

    @Test
    public void hoursPastMidnightHeld() throws Exception {
        // An end time earlier than the start is treated as a window that runs past midnight. At
        // 14:05 the window from 13:05 to 12:05 wraps around and covers the current time.
        assertTrue(held(true, inMinutes(-60), inMinutes(-120), true));
    }

    @Test
    public void outsideTheHoursPasses() throws Exception {
        // A window that starts an hour from now does not yet cover the current time.
        assertFalse(held(true, inMinutes(60), inMinutes(120), true));
    }

    @Test
    public void anotherDayPasses() throws Exception {
        // With today false the current weekday is the only one left unchosen, so the hours alone
        // are not enough to hold the notification.
        assertFalse(held(true, inMinutes(-60), inMinutes(60), false));
    }

    @Test
    public void scheduleOffPasses() throws Exception {
        assertFalse(held(false, inMinutes(-60), inMinutes(60), true));
    }
}

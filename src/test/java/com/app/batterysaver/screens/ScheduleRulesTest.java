package com.app.batterysaver.screens;

import static com.app.batterysaver.screens.AppStart.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.app.batterysaver.noticleaner.NLService;
import com.app.batterysaver.noticleaner.NotificationDB;
import com.app.batterysaver.preference.BatteryPreference;
import com.app.batterysaver.room.entity.AppsNotifications;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Locale;

/** The schedule kept by DNDActivity reaching NLService's decision to hold an allowed app's notification. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleRulesTest {
    private static final String ALLOWED = "com.example.chat";

    private static String inMinutes(int minutes) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, minutes);
        return String.format(Locale.US, "%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
    }

    /** Saves the schedule, posts a notification of an allowed app, and tells whether it was held. */
    private static boolean held(boolean on, String start, String end, boolean today) {
        BatteryPreference schedule = new BatteryPreference(app());
        schedule.setDnd(on);
        schedule.setStartTime(start);
        schedule.setEndTime(end);
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        schedule.setScheduleSunday((day == Calendar.SUNDAY) == today);
        schedule.setScheduleMonday((day == Calendar.MONDAY) == today);
        schedule.setScheduleTuesday((day == Calendar.TUESDAY) == today);
        schedule.setScheduleWednesday((day == Calendar.WEDNESDAY) == today);
        schedule.setScheduleThursday((day == Calendar.THURSDAY) == today);
        schedule.setScheduleFriday((day == Calendar.FRIDAY) == today);
        schedule.setScheduleSaturday((day == Calendar.SATURDAY) == today);
        NLService service = cleaner();
        new NotificationDB(app()).addPackage(ALLOWED);
        post(service, ALLOWED, "hello", System.currentTimeMillis());
        // A blocked app's notification after it: once that one is held, the first was decided.
        post(service, "com.example.blocked", "later", System.currentTimeMillis());
        waitFor(() -> heldFrom("com.example.blocked"));
        return heldFrom(ALLOWED);
    }

    private static boolean heldFrom(String pkg) {
        for (Intent sent : shadowOf(app()).getBroadcastIntents()) {
            if ("com.quantum.android.NOTIFICATION_ACTION_ACTIVITY".equals(sent.getAction())
                    && pkg.equals(((AppsNotifications) sent.getSerializableExtra("notification")).packageName)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void withinHoursOnChosenDayHeld() {
        assertTrue(held(true, inMinutes(-60), inMinutes(60), true));
    }

    @Test
    public void hoursPastMidnightHeld() {
        assertTrue(held(true, inMinutes(-60), inMinutes(-120), true));
    }

    @Test
    public void outsideHoursPasses() {
        assertFalse(held(true, inMinutes(60), inMinutes(120), true));
    }

    @Test
    public void otherDayPasses() {
        assertFalse(held(true, inMinutes(-60), inMinutes(60), false));
    }

    @Test
    public void scheduleOffPasses() {
        assertFalse(held(false, inMinutes(-60), inMinutes(60), true));
    }
}

package com.app.batterysaver;

import static com.app.batterysaver.Screens.*;
import static org.junit.Assert.*;

import com.app.batterysaver.noticleaner.NLService;
import com.app.batterysaver.noticleaner.NotificationDB;
import com.app.batterysaver.preference.BatteryPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Locale;

/** The schedule kept by DNDActivity reaching NLService's decision to hold an allowed app's notification. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleRulesTest {
    private static final String ALLOWED = "com.example.chat";
    private final AppRunner app = new AppRunner(null);

    private static String inMinutes(int minutes) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, minutes);
        return String.format(Locale.US, "%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
    }

    /** Saves the schedule, posts a notification of an allowed app, and tells whether it was held. */
    private boolean heldWhen(boolean on, String start, String end, boolean today) {
        BatteryPreference schedule = new BatteryPreference(app.app);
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
        NLService service = cleaner(app);
        new NotificationDB(app.app).addPackage(ALLOWED);
        service.onNotificationPosted(notification(app, ALLOWED, "hello", System.currentTimeMillis()));
        // Held shows within moments; two seconds without it count as passed untouched.
        int[] steps = {0};
        app.waitFor(() -> Screens.held(app).contains(ALLOWED) || ++steps[0] > 20);
        return Screens.held(app).contains(ALLOWED);
    }

    @Test
    public void withinTheHoursOnAChosenDayHeld() {
        assertTrue(heldWhen(true, inMinutes(-60), inMinutes(60), true));
    }

    @Test
    public void hoursPastMidnightHeld() {
        assertTrue(heldWhen(true, inMinutes(-60), inMinutes(-120), true));
    }

    @Test
    public void outsideTheHoursPasses() {
        assertFalse(heldWhen(true, inMinutes(60), inMinutes(120), true));
    }

    @Test
    public void anotherDayPasses() {
        assertFalse(heldWhen(true, inMinutes(-60), inMinutes(60), false));
    }

    @Test
    public void scheduleOffPasses() {
        assertFalse(heldWhen(false, inMinutes(-60), inMinutes(60), true));
    }
}

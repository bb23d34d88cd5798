/*
 * Writes notification-history rows straight through NotificationRepo, one per fake app, with every
 * entry of a row dated the same chosen time back. It then opens HistoryActivity and checks how
 * many apps each time window lists, and how the pie chart and the percent labels split the counts.
 * stored does the writes, open waits for the queued writes before launching, and waitShown polls
 * until the list adapter holds the expected number of apps.
 */
package com.app.batterysaver;

import static com.app.batterysaver.Screens.afterQueuedWrites;
import static com.app.batterysaver.Screens.row;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.app.batterysaver.activity.HistoryActivity;
import com.app.batterysaver.room.entity.AppsNotifications;
import com.app.batterysaver.room.entity.HistoryNotification;
import com.app.batterysaver.room.repository.NotificationRepo;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The history screen's time windows, pie slices and shares. */
@RunWith(RobolectricTestRunner.class)
public class HistoryRulesTest {
    /**
     * Milliseconds in one day.
     */
    private static final long DAY = 86400000L;
    private final AppRunner app = new AppRunner(null);

    /** Stores an app's history row of count entries posted ago milliseconds back. */
    private void stored(String name, int count, long ago) {
        // The package is "com.example." plus the name, and the app is installed with the name as
        // its label, which is what the legend and list rows show.
        app.installApp("com.example." + name, name);
        HistoryNotification row = new HistoryNotification();
        row.setPkgName("com.example." + name);
        ArrayList<AppsNotifications> entries = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            AppsNotifications entry = new AppsNotifications();
            // All entries of one row get the same post time, so count sets the app's total and ago
            // picks its window.
            entry.postTime = System.currentTimeMillis() - ago;
            entries.add(entry);
        }
        row.setAllNotifications(entries);
        // The insert is queued on AsyncTask's serial executor, not run here; open waits for it.
        new NotificationRepo(app.app).insertHistory(row);
    }

    /** Opens the history screen and waits for its list to show count apps. */
    private HistoryActivity open(int count) {
        // Waits for every queued insert first, so the screen reads all the stored rows.
        afterQueuedWrites();
        app.launch(new android.content.Intent(app.app, HistoryActivity.class));
        waitShown(count);
        return (HistoryActivity) app.top();
    }

    private void waitShown(int count) {
        RecyclerView list = app.top().findViewById(R.id.recycleView);
        assertTrue(app.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count));
    }

    private static String text(HistoryActivity history, int id) {
        return ((TextView) history.findViewById(id)).getText().toString();
    }

    @Test
    public void windowsWidenFromTodayToTheYear() {
        // One app per window: two hours ago for today, 3 days for the week, 20 for the month, 200
        // for the year, and 400 for none of them. The default window shows only today's app, so
        // open expects 1.
        stored("today", 1, DAY / 12);
        stored("week", 1, 3 * DAY);
        stored("month", 1, 20 * DAY);
        stored("year", 1, 200 * DAY);
        stored("older", 1, 400 * DAY);
        HistoryActivity history = open(1);
        // Dialog items 1, 2 and 3 widen the window, and each adds one app: 2, then 3, then 4
        // shown. The 400-day row never appears.
        for (int window = 1; window <= 3; window++) {
            app.tap(R.id.ivFilter);
            ((AlertDialog) app.shownDialog()).getListView().performItemClick(null, window, window);
            waitShown(window + 1);
        }
        assertEquals(history.getString(R.string.yearly), text(history, R.id.tvFilter));
    }

    @Test
    public void pieShowsTheTopFourAndOthersAndTheListEachShare() {
        // Six apps with 21 notifications in all.
        int[] counts = {6, 5, 4, 3, 2, 1};
        for (int i = 0; i < counts.length; i++) {
            stored("app" + i, counts[i], 0);
        }
        HistoryActivity history = open(6);
        List<Float> slices = new ArrayList<>();
        for (PieEntry e : ((PieChart) history.findViewById(R.id.pieChart)).getData().getDataSet().getEntries()) {
            slices.add(e.getValue());
        }
        // The top four keep their own slices, and the last two (2 + 1) merge into one slice of 3.
        assertEquals(List.of(6f, 5f, 4f, 3f, 3f), slices);
        assertEquals("app0", text(history, R.id.tv1));
        assertEquals("app3", text(history, R.id.tv4));
        // The legend's fifth row is hidden and its sixth is labelled with R.string.others for the
        // merged slice.
        assertNotEquals(View.VISIBLE, history.findViewById(R.id.ll5).getVisibility());
        assertEquals(history.getString(R.string.others), text(history, R.id.tv6));
        RecyclerView list = history.findViewById(R.id.recycleView);
        // Shares are of the 21 in all: 6/21 is 28.57, shown as 28%, and 5/21 is 23.8, shown as
        // 23%. So the percent is cut to a whole number, not rounded.
        assertEquals("28%", ((TextView) row(list, R.id.appName, "app0").findViewById(R.id.per)).getText().toString());
        assertEquals("23%", ((TextView) row(list, R.id.appName, "app1").findViewById(R.id.per)).getText().toString());
    }
}

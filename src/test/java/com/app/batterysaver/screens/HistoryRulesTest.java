package com.app.batterysaver.screens;

import static com.app.batterysaver.screens.AppStart.*;
import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.app.batterysaver.R;
import com.app.batterysaver.activity.HistoryActivity;
import com.app.batterysaver.room.entity.AppsNotifications;
import com.app.batterysaver.room.entity.HistoryNotification;
import com.app.batterysaver.room.repository.NotificationRepo;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The history screen's time windows, pie slices and shares. */
@RunWith(RobolectricTestRunner.class)
public class HistoryRulesTest {
    private static final long DAY = 86400000L;

    /** Stores an app's history row of count entries posted ago milliseconds back. */
    private static void stored(String pkg, int count, long ago) {
        install(pkg, pkg.substring(pkg.lastIndexOf('.') + 1));
        HistoryNotification row = new HistoryNotification();
        row.setPkgName(pkg);
        ArrayList<AppsNotifications> entries = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            AppsNotifications entry = new AppsNotifications();
            entry.packageName = pkg;
            entry.postTime = System.currentTimeMillis() - ago;
            entries.add(entry);
        }
        row.setAllNotifications(entries);
        new NotificationRepo(app()).insertHistory(row);
    }

    private static HistoryActivity open() {
        settle();
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        settle();
        return history;
    }

    private static int shown(HistoryActivity history) {
        return ((RecyclerView) history.findViewById(R.id.recycleView)).getAdapter().getItemCount();
    }

    private static String text(HistoryActivity history, int id) {
        return ((TextView) history.findViewById(id)).getText().toString();
    }

    @Test
    public void windowsWidenFromTodayToYear() {
        stored("com.example.today", 1, DAY / 12);
        stored("com.example.week", 1, 3 * DAY);
        stored("com.example.month", 1, 20 * DAY);
        stored("com.example.year", 1, 200 * DAY);
        stored("com.example.older", 1, 400 * DAY);
        HistoryActivity history = open();
        assertEquals(1, shown(history));
        for (int window = 1; window <= 3; window++) {
            history.findViewById(R.id.ivFilter).performClick();
            AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
            menu.getListView().performItemClick(null, window, window);
            settle();
            assertEquals(window + 1, shown(history));
        }
        assertEquals(history.getString(R.string.yearly), text(history, R.id.tvFilter));
    }

    @Test
    public void pieShowsTopFourAndOthers() {
        int[] counts = {6, 5, 4, 3, 2, 1};
        for (int i = 0; i < counts.length; i++) {
            stored("com.example.app" + i, counts[i], 0);
        }
        HistoryActivity history = open();
        List<Float> slices = new ArrayList<>();
        for (PieEntry e : ((PieChart) history.findViewById(R.id.pieChart)).getData().getDataSet().getEntries()) {
            slices.add(e.getValue());
        }
        assertEquals(List.of(6f, 5f, 4f, 3f, 3f), slices);
        assertEquals("app0", text(history, R.id.tv1));
        assertEquals("app3", text(history, R.id.tv4));
        assertNotEquals(View.VISIBLE, history.findViewById(R.id.ll5).getVisibility());
        assertEquals(history.getString(R.string.others), text(history, R.id.tv6));
        RecyclerView list = history.findViewById(R.id.recycleView);
        assertEquals("28%", ((TextView) row(list, R.id.appName, "app0").findViewById(R.id.per)).getText().toString());
        assertEquals("23%", ((TextView) row(list, R.id.appName, "app1").findViewById(R.id.per)).getText().toString());
    }
}

/*
 * Shows which apps posted the most stored notifications in a chosen time window, as a list and as
 * a pie chart. onCreate observes the history LiveData from NotificationRepo, and each non-empty
 * list is kept in notifications before FilterAsyncTask runs with a one-day cutoff. The task keeps
 * apps that have a recent entry and totals their entries into filteredCount. Then
 * displayNotifications sorts the apps and fills the adapter, the legend rows and the chart. The
 * filter dialog sets selectedFilter and reruns the task over the same stored list with a longer
 * window.
 */
package com.app.batterysaver.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.batterysaver.R;
import com.app.batterysaver.adapter.HistoryAdapter;
import com.app.batterysaver.battery_module.BaseActivity;
import com.app.batterysaver.noticleaner.SimpleDividerItemDecoration;
import com.app.batterysaver.room.entity.AppsNotifications;
import com.app.batterysaver.room.entity.HistoryNotification;
import com.app.batterysaver.room.repository.NotificationRepo;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;

import engine.app.adshandler.AHandler;
import engine.app.server.v2.Slave;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HistoryActivity extends BaseActivity {
    /**
     * Filter bar, kept hidden until a non-empty history arrives.
     */
    private RelativeLayout filterLayout;
    /**
     * Legend rows; displayNotifications uses rows 0–3 for the four busiest apps and row 5 for the
     * others slice.
     */
    private LinearLayout firstGroupLayout, secondGroupLayout, thirdGroupLayout, fourthGroupLayout,fifthGroupLayout,sixthGroupLayout;
    private TextView firstGroupText, secondGroupText, thirdGroupText, fourthGroupText,fifthGroupText,sixthGroupText;
    private PieChart pieChart;
    private RecyclerView recyclerView;
    private TextView filterText;
    /**
     * Full history from the last non-empty LiveData emission; FilterAsyncTask reads it through its
     * activity reference on a worker thread.
     */
    private ArrayList<HistoryNotification> notifications;
    /**
     * One day: 24 × 60 × 60 × 1000 = 86,400,000 ms.
     */
    private final long dayMillis = 86400000;
    /**
     * The L suffix makes these products long. Without it, 86400000 × 30 = 2,592,000,000 would
     * exceed the int maximum of 2,147,483,647 and wrap to a negative value. The month here is 30
     * days and the year is 360 days, which is 31,104,000,000 ms.
     */
    private final long weekMillis = 86400000L * 7;
    private final long monthMillis = 86400000L * 30;
    private final long yearMillis = 86400000L * 360;
    /**
     * Set to 0 in onPreExecute, then increased in doInBackground by the whole entry count of each
     * app kept, not only by its entries inside the window. It is the total the adapter receives.
     */
    private int filteredCount = 0;

    /**
     * Shows the legend row at position with content as its label. Position 5 ignores content and
     * always shows the others string; positions outside 0–5 change nothing.
     */
    private void showGroup(int position, String content) {
        switch (position) {
            case 0:

                firstGroupLayout.setVisibility(View.VISIBLE);
                firstGroupText.setText(content);
                break;
            case 1:

                secondGroupLayout.setVisibility(View.VISIBLE);
                secondGroupText.setText(content);
                break;
            case 2:

                thirdGroupLayout.setVisibility(View.VISIBLE);
                thirdGroupText.setText(content);
                break;
            case 3:

                fourthGroupLayout.setVisibility(View.VISIBLE);
                fourthGroupText.setText(content);
                break;
            case 4:

                fifthGroupLayout.setVisibility(View.VISIBLE);
                fifthGroupText.setText(content);
                break;
            case 5:

                sixthGroupLayout.setVisibility(View.VISIBLE);
                sixthGroupText.setText(getString(R.string.others));
                break;




        }

    }

    /**
     * Builds a single-choice list of four periods with selectedFilter checked and places it near
     * the top right. Item order matters, because onFilterSelected maps indices 0–3 to the 1-, 7-,
     * 30- and 360-day windows.
     */
    private void showFilterDialog(View view) {
        AlertDialog.Builder builderSingle;
        final ArrayAdapter<String> arrayAdapter;
        arrayAdapter = new ArrayAdapter(this, R.layout.select_dialog_filter);
        arrayAdapter.add(getResources().getString(R.string.today));
        arrayAdapter.add(getResources().getString(R.string.yesterday));
        arrayAdapter.add(getResources().getString(R.string.monthly));
        arrayAdapter.add(getResources().getString(R.string.yearly));
        builderSingle = new AlertDialog.Builder(this);

        builderSingle.setSingleChoiceItems(arrayAdapter, selectedFilter, (dialog, which) -> onFilterSelected(arrayAdapter, dialog, which));
        Dialog dialog = builderSingle.create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();

        wmlp.gravity = Gravity.TOP | Gravity.RIGHT;
        // Places the dialog 100 pixels below the tapped icon's y position within its parent.
        wmlp.y = (int) view.getY() + 100;
        dialog.show();
        int width = 350;

        // The size is applied after show() so that it replaces the layout the window gets when
        // shown; 350 is in pixels.
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog.getWindow().setBackgroundDrawable(getDrawable(R.drawable.round_bg_white));
    }

    /**
     * Stores the choice so the next dialog opens with it checked, shows its label, and starts a
     * new filter over the stored list. For example, which 2 gives a cutoff of now minus
     * 2,592,000,000 ms, so apps with an entry in the last 30 days are kept.
     */
    private void onFilterSelected(ArrayAdapter<String> arrayAdapter, DialogInterface dialog, int which) {
        dialog.dismiss();
        selectedFilter = which;
        filterText.setText(arrayAdapter.getItem(which));
        switch (selectedFilter) {
            case 0:
                new FilterAsyncTask(HistoryActivity.this, getCutoffTime(dayMillis)).execute();
                break;
            case 1:
                new FilterAsyncTask(HistoryActivity.this, getCutoffTime(weekMillis)).execute();
                break;
            case 2:
                new FilterAsyncTask(HistoryActivity.this, getCutoffTime(monthMillis)).execute();
                break;
            case 3:
                new FilterAsyncTask(HistoryActivity.this, getCutoffTime(yearMillis)).execute();
                break;
        }
    }

    /**
     * Start of a window that ends now; for a one-day window at now = 1,000,000,000,000 it returns
     * 999,913,600,000.
     */
    private long getCutoffTime(long windowMillis) {
        return System.currentTimeMillis() - windowMillis;
    }

    /**
     * A null or empty emission changes nothing, so on first load the filter bar and the chart stay
     * hidden. Each non-empty emission reruns the one-day filter, whatever selectedFilter holds.
     * The cast expects the repository to deliver an ArrayList.
     */
    private void onNotificationsLoaded(List<HistoryNotification> historyNotifications) {
        if (historyNotifications != null && historyNotifications.size() > 0) {
            filterLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.ll).setVisibility(View.VISIBLE);
            notifications = (ArrayList<HistoryNotification>) historyNotifications;
            new FilterAsyncTask(HistoryActivity.this, getCutoffTime(dayMillis)).execute();
        }
    }

    /**
     * Runs on the main thread, called from onPostExecute with the task's result.
     */
    private void displayNotifications(ArrayList<HistoryNotification> historyNotifications) {
        // Hides every row first so that a shorter result does not leave labels from an earlier,
        // longer one.
        firstGroupLayout.setVisibility(View.GONE);
        secondGroupLayout.setVisibility(View.GONE);
        thirdGroupLayout.setVisibility(View.GONE);
        fourthGroupLayout.setVisibility(View.GONE);
        fifthGroupLayout.setVisibility(View.GONE);
        sixthGroupLayout.setVisibility(View.GONE);
        // Sorts the passed list in place, largest entry count first, so indices 0–3 are the four
        // busiest apps.
        Collections.sort(historyNotifications, (s1, s2) -> compareByCountDesc(s1, s2));
        // The adapter receives the filteredCount just totalled by the task that produced this
        // list.
        recyclerView.setAdapter(new HistoryAdapter(HistoryActivity.this, historyNotifications, filteredCount));
        ArrayList<PieEntry> pieEntries = new ArrayList<>();
        int sum=0;
        // Items 0–3 each get their own slice, and everything from index 4 on is summed into one
        // extra slice. For example, counts 9, 7, 5, 3, 2, 1 give slices 9, 7, 5, 3 and 3. With
        // four items or fewer there is no extra slice and no others label.
        for (int i = 0; i < historyNotifications.size(); i++) {
if (i<=3) {
    showGroup(i, getAppLabel(this, historyNotifications.get(i).getPkgName()));
    System.out.println("HistoryActivity.setData "+historyNotifications.get(i).getPkgName());

    pieEntries.add(new PieEntry(Float.valueOf(historyNotifications.get(i).getAllNotifications().size()), ""));
}else if (i>3){
    sum+=historyNotifications.get(i).getAllNotifications().size();
}
        }
        // Only a result with more than four apps adds the others row and its slice.
        if (historyNotifications.size()>4){
            showGroup(5,"");
            pieEntries.add(new PieEntry(Float.valueOf(sum), ""));
        }
        // Six colours for at most five slices; the chart assigns them to slices in order, so the
        // others slice gets the fifth.
        ArrayList<Integer> colors = new ArrayList<Integer>();
        colors.add(Color.parseColor("#0E4688"));
        colors.add(Color.parseColor("#E00E4688"));
        colors.add(Color.parseColor("#A80E4688"));
        colors.add(Color.parseColor("#80055ED7"));
        colors.add(Color.parseColor("#540E4688"));
        colors.add(Color.parseColor("#000000"));

        PieDataSet pieDataSet = new PieDataSet(pieEntries, "");
        PieData pieData = new PieData(pieDataSet);
        pieDataSet.setSliceSpace(1f);
        pieData.setValueFormatter(new PercentFormatter());
        pieDataSet.setColors(colors);
        pieData.setValueTextSize(8f);
        pieData.setValueTextColor(Color.WHITE);
        // With percent values on, each slice shows its share of the total; for slices 9, 7, 5, 3
        // and 3 the first shows 9 / 27 ≈ 33.3%.
        pieChart.setUsePercentValues(true);
        pieChart.setDrawMarkers(false);
        pieChart.getDescription().setEnabled(false);
        pieChart.getLegend().setEnabled(false);
        pieChart.setDrawHoleEnabled(false);
        pieChart.setDrawCenterText(false);
        pieChart.setRotationEnabled(false);
        pieChart.getLegend().setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
        pieChart.animateY(1400);
        // Inverts the chart's current entry-label setting instead of setting a fixed value.
        pieChart.setDrawEntryLabels(!pieChart.isDrawEntryLabelsEnabled());
        pieChart.setData(pieData);
        pieChart.invalidate();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        if (Slave.pageAdsFlag.equals("1")) {
            AHandler.getInstance().showPageAds(HistoryActivity.this, "History_page", true);
        } else {
            AHandler.getInstance().showPageAds(HistoryActivity.this, "History_page", false);
        }
        setSupportActionBar(findViewById(R.id.tool_bar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(getDrawable(R.drawable.ic_back_arrow_indicator));

        filterLayout = findViewById(R.id.rlFilter);
        filterText = findViewById(R.id.tvFilter);

        firstGroupLayout = findViewById(R.id.ll1);
        secondGroupLayout = findViewById(R.id.ll2);
        thirdGroupLayout = findViewById(R.id.ll3);
        fourthGroupLayout = findViewById(R.id.ll4);
        fifthGroupLayout = findViewById(R.id.ll5);
        sixthGroupLayout = findViewById(R.id.ll6);

        firstGroupText = findViewById(R.id.tv1);
        secondGroupText = findViewById(R.id.tv2);
        thirdGroupText = findViewById(R.id.tv3);
        fourthGroupText = findViewById(R.id.tv4);
        fifthGroupText = findViewById(R.id.tv5);
        sixthGroupText = findViewById(R.id.tv6);

        pieChart = findViewById(R.id.pieChart);
        recyclerView = findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Add SimpleDividerItemDecoration
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(HistoryActivity.this));
        recyclerView.setHasFixedSize(true);
        // Empty until the first non-empty emission, so a filter run before then keeps nothing.
        notifications = new ArrayList();
        // LiveData bound to this activity's lifecycle delivers on the main thread and stops
        // delivering once the activity is destroyed.
        new NotificationRepo(this).observeHistory().observe(this, this::onNotificationsLoaded);
        findViewById(R.id.ivFilter).setOnClickListener(this::onFilterClicked);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.adsbanner_history);
        adContainer.addView(AHandler.getInstance().getBannerView(HistoryActivity.this, "HistoryActivity"));
    }

    private void onFilterClicked(View view) {
        showFilterDialog(view);
    }

    /**
     * Keeps the apps from the activity's notifications that have at least one entry whose postTime is at
     * or after cutOf, then hands them to displayNotifications.
     */
    private static class FilterAsyncTask
            extends AsyncTask<ArrayList<HistoryNotification>, ArrayList<HistoryNotification>, ArrayList<HistoryNotification>> {
        private final WeakReference<HistoryActivity> activityReference;
        /**
         * A new task is created for every filter run, so this result list always starts empty.
         */
        private ArrayList<HistoryNotification> notificationsFiltered;
        private long cutOf;
        private ProgressDialog mDialog;

        // only retain a weak reference to the activity
        FilterAsyncTask(HistoryActivity context, long cutoffTime) {
            activityReference = new WeakReference<>(context);
            notificationsFiltered = new ArrayList<>();
            cutOf = cutoffTime;
        }

        // doInBackground methods runs on a worker thread
        @SafeVarargs
        @Override
        protected final ArrayList<HistoryNotification> doInBackground(ArrayList<HistoryNotification>... objs) {
            ArrayList<HistoryNotification> notifications = new ArrayList<>();
            try {
                // Scans every app and every entry. The contains check adds an app only once even
                // when several of its entries are recent. For example, entries at now minus 1 h
                // and now minus 3 h with a one-day cutoff add the app and its count a single time.
                for (int i = 0; i < activityReference.get().notifications.size(); i++) {
                    List<AppsNotifications> appNotifications = activityReference.get().notifications.get(i).getAllNotifications();
                    for (int j = 0; j < appNotifications.size(); j++) {
                        if ((appNotifications.get(j).postTime >= cutOf) && (!notificationsFiltered.contains(activityReference.get().notifications.get(i)))) {
                            notificationsFiltered.add(activityReference.get().notifications.get(i));
                            activityReference.get().filteredCount += activityReference.get().notifications.get(i).getAllNotifications().size();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return notificationsFiltered;
        }

        @Override
        protected void onPostExecute(ArrayList<HistoryNotification> result) {
            super.onPostExecute(result);
            // mDialog stays null when the activity was already gone at onPreExecute.
            if (mDialog != null && mDialog.isShowing())
                mDialog.dismiss();
            activityReference.get().displayNotifications(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (activityReference.get() != null) {
                mDialog = new ProgressDialog(activityReference.get());
                mDialog.setMessage("Loading...");
                mDialog.show();
                activityReference.get().filteredCount = 0;
            }
        }
    }

    /**
     * Index of the last chosen filter; it starts at 0 to match the one-day run made on load.
     */
    int selectedFilter = 0;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts like back and consumes the event.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Descending by entry count because the arguments are swapped. Sizes 3 and 8 give compare(8,
     * 3), a positive value, so the app with 8 entries sorts first.
     */
    private static int compareByCountDesc(HistoryNotification s1, HistoryNotification s2) {
        return Integer.compare(s2.getAllNotifications().size(), s1.getAllNotifications().size());
    }
}

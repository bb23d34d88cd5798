/*
 * Builds the blocked-app card list on a background query and narrows it to the picked group on the
 * main thread. The broadcast receiver, the chip taps and each new group list all lead to
 * loadNotifications. That starts a LoadJunk task, and its result comes back through
 * showNotifications. The groups list and selectedGroup are shared by showGroups, onGroupClick and
 * the filter, so the cards always follow the chip that is currently highlighted. The receiver
 * lives from onCreateView to onDestroyView, and a query that finishes after the view is gone is
 * dropped.
 */
package com.app.batterysaver.noticleaner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.batterysaver.R;
import com.app.batterysaver.adapter.NotificationGroupsAdapter;
import com.app.batterysaver.battery_module.BaseActivity;
import com.app.batterysaver.room.entity.AppsGroup;
import com.app.batterysaver.room.entity.JunkNotification;
import com.app.batterysaver.room.repository.NotificationRepo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Page 0 of the dashboard: one card per blocked app, read from Room's junkRooms. The list is
 * read again whenever com.quantum.android.NOTIFICATION_ACTION_ACTIVITY arrives, which NLService
 * sends after saving a notification and the clean screens send after clearing. Chips of the app
 * groups above the cards pick whose cards show: the first, "All", shows every card.
 */
public class JunkNotificationsActivity extends Fragment implements NotificationGroupsAdapter.RecyclerViewClickListener {

    private RecyclerView recyclerView;
    private TextView noAppsText;
    /**
     * Created on the first finished load and kept afterwards, so later loads only swap its list.
     */
    private JunkNotificationAdapter adapter;
    private NotificationRepo repo;
    private RecyclerView groupsView;
    private NotificationGroupsAdapter groupsAdapter;
    /**
     * Latest list from the observed query, or null until the first emission; while it is null, no
     * group filter applies.
     */
    private List<AppsGroup> groups;
    /**
     * Index into groups, matching chip positions, and 0 by default. An index of 0, or one at or
     * past groups.size(), leaves every card in place.
     */
    private int selectedGroup;

    /**
     * Each broadcast starts one more full reload; the intent's contents are not read.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadNotifications();
        }
    };

    public JunkNotificationsActivity() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_junk_notifications, container, false);
        recyclerView = v.findViewById(R.id.recycleView);
        noAppsText = v.findViewById(R.id.no_apps);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        groupsView = v.findViewById(R.id.rvGroups);
        groupsView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        LinearLayout adsBanner = v.findViewById(R.id.adsbanner);
        // The host must be a BaseActivity, otherwise this cast throws ClassCastException.
        adsBanner.addView(((BaseActivity) requireActivity()).getBannerView("JunkNotifications"));
        // Must be set before the first loadNotifications below, because LoadJunk copies this field
        // in its constructor and would otherwise query a null repository.
        repo = new NotificationRepo(requireContext());

        IntentFilter filter = new IntentFilter("com.quantum.android.NOTIFICATION_ACTION_ACTIVITY");
        // From Android 13 the export flag can be given; RECEIVER_NOT_EXPORTED limits the receiver
        // to broadcasts sent from within the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requireContext().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            requireContext().registerReceiver(receiver, filter);
        }
        // First load runs before any groups arrive, so it shows every card.
        loadNotifications();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Observed anew on each return, as CreateGroupActivity does: groups written through
        // another repository reach this one only through a new query.
        repo.observeAppsGroups().observe(getViewLifecycleOwner(), this::showGroups);
    }

    private void showGroups(List<AppsGroup> groups) {
        this.groups = groups;
        // Gets a copy of the list and the current selectedGroup, so the highlighted chip survives
        // a refresh of the groups.
        groupsAdapter = new NotificationGroupsAdapter(requireActivity(), new ArrayList<>(groups), selectedGroup, this, 0);
        groupsView.setAdapter(groupsAdapter);
        // Reloads because the picked group's app list may have changed.
        loadNotifications();
    }

    @Override
    public void onGroupClick(String name, int position) {
        // The chip position is used directly as the index into groups in showNotifications.
        selectedGroup = position;
        loadNotifications();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, so a later onCreateView can register again
        // without a duplicate.
        requireContext().unregisterReceiver(receiver);
    }

    /**
     * Runs on AsyncTask's serial executor, after the repository writes queued before it.
     */
    private void loadNotifications() {
        new LoadJunk(this).execute();
    }

    /**
     * The adapter needs the hosting New_MainAcitivity as its context and a list it may add ad
     * placeholders to.
     */
    private void showNotifications(List<JunkNotification> notifications) {
        // Example: groups [All, Work] with selectedGroup 1 keeps only the cards whose pkgName is
        // in Work's allApps; if allApps is null, every card is removed.
        if (groups != null && selectedGroup > 0 && selectedGroup < groups.size()) {
            List<String> apps = groups.get(selectedGroup).getAllApps();
            // Filters in place, so the list from getAllJunk must be mutable; the same list then
            // goes to the adapter.
            notifications.removeIf(n -> apps == null || !apps.contains(n.getPkgName()));
        }
        if (groupsAdapter != null) {
            // The picked chip shows how many notifications its cards hold.
            int count = 0;
            // Example: two remaining cards holding 3 and 2 notifications give a badge of 5.
            for (JunkNotification n : notifications) {
                count += n.getAllNotifications().size();
            }
            groupsAdapter.setBadgeCount(count);
        }
        if (adapter == null) {
            adapter = new JunkNotificationAdapter(requireActivity(), notifications);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setNotifications(notifications);
        }
        // The empty text also shows when the group filter removed every card.
        noAppsText.setVisibility(notifications.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Static and holding only a WeakReference, so a pending query does not keep a closed fragment
     * alive.
     */
    private static class LoadJunk extends AsyncTask<Void, Void, List<JunkNotification>> {
        private final WeakReference<JunkNotificationsActivity> fragmentRef;
        private final NotificationRepo repo;

        LoadJunk(JunkNotificationsActivity fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
            // Taken on the main thread at creation, so doInBackground never touches the fragment.
            this.repo = fragment.repo;
        }

        @Override
        protected List<JunkNotification> doInBackground(Void... voids) {
            // Runs on a worker thread.
            return repo.getAllJunk();
        }

        @Override
        protected void onPostExecute(List<JunkNotification> notifications) {
            JunkNotificationsActivity fragment = fragmentRef.get();
            // getView() is null after onDestroyView, which skips touching views that are already
            // torn down.
            if (fragment != null && fragment.getView() != null) {
                fragment.showNotifications(notifications);
            }
        }
    }
}

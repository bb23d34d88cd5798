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
import com.app.batterysaver.battery_module.BaseActivity;
import com.app.batterysaver.room.entity.JunkNotification;
import com.app.batterysaver.room.repository.NotificationRepo;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Page 0 of the dashboard: one card per blocked app, read from Room's junkRooms. The list is
 * read again whenever com.quantum.android.NOTIFICATION_ACTION_ACTIVITY arrives, which NLService
 * sends after saving a notification and the clean screens send after clearing.
 */
public class JunkNotificationsActivity extends Fragment {

    private RecyclerView recyclerView;
    private TextView noAppsText;
    private JunkNotificationAdapter adapter;
    private NotificationRepo repo;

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
        LinearLayout adsBanner = v.findViewById(R.id.adsbanner);
        adsBanner.addView(((BaseActivity) requireActivity()).getBannerView("JunkNotifications"));
        repo = new NotificationRepo(requireContext());

        IntentFilter filter = new IntentFilter("com.quantum.android.NOTIFICATION_ACTION_ACTIVITY");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requireContext().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            requireContext().registerReceiver(receiver, filter);
        }
        loadNotifications();
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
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
        if (adapter == null) {
            adapter = new JunkNotificationAdapter(requireActivity(), notifications);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setNotifications(notifications);
        }
        noAppsText.setVisibility(notifications.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private static class LoadJunk extends AsyncTask<Void, Void, List<JunkNotification>> {
        private final WeakReference<JunkNotificationsActivity> fragmentRef;
        private final NotificationRepo repo;

        LoadJunk(JunkNotificationsActivity fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.repo = fragment.repo;
        }

        @Override
        protected List<JunkNotification> doInBackground(Void... voids) {
            return repo.getAllJunk();
        }

        @Override
        protected void onPostExecute(List<JunkNotification> notifications) {
            JunkNotificationsActivity fragment = fragmentRef.get();
            if (fragment != null && fragment.getView() != null) {
                fragment.showNotifications(notifications);
            }
        }
    }
}

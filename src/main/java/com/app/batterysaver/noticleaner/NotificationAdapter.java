/*
 * Shows installed apps in a RecyclerView, one row each with an icon, a name and two controls that
 * add or remove the app's package in the apps_list table of NotificationDB. The constructor and
 * reloadBlockedState read the stored package list and split the shown apps into blockedApps
 * (package absent from the list) and unblockedApps (package present). A switch click updates the
 * database, the in-memory blockedPackages list and both app lists together, then sends
 * NOTIFICATION_ACTION broadcasts and rewrites the activity's count text. The name filter searches
 * allApps and hands its matches to updateList, which also resets filterMode to empty.
 */
package com.app.batterysaver.noticleaner;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.app.batterysaver.R;
import com.app.batterysaver.battery_module.New_MainAcitivity;
import com.app.batterysaver.room.repository.NotificationRepo;
import com.app.batterysaver.util.AppInfo;
import com.app.batterysaver.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.InstallHolder> implements Filterable {
    /**
     * Separate copy of the constructor's list. The filter searches it on every query, so clearing
     * the query brings back every app.
     */
    private final List<AppInfo> allApps;
    private final NotificationCleanerActivity activity;
    private final Context context;
    private final NotificationDB notificationDB;
    /**
     * Backs getItemCount and onBindViewHolder. updateList always swaps in a fresh copy, so later
     * changes to a list passed in do not change the rows.
     */
    private List<AppInfo> visibleApps;
    private List<AppInfo> filteredApps;
    private AdapterView.OnItemClickListener itemClickListener;
    private AdapterView.OnItemLongClickListener itemLongClickListener;
    /**
     * Highest position animated so far. Rows animate only past it, so scrolling back up does not
     * replay the animation; -1 lets position 0 animate.
     */
    private int lastAnimatedPosition = -1;
    /**
     * Package names read from apps_list. Row state comes from membership here, and the list is
     * reread on reload and in updateList.
     */
    private List<String> blockedPackages;
    private final List<AppInfo> blockedApps;
    private final List<AppInfo> unblockedApps;
    /**
     * Holds "BLOCKED", "UNBLOCKED" or empty. Switch clicks re-show a list only for the first two
     * values.
     */
    private String filterMode = "";
    private NotificationRepo notificationRepo;
    private NotificationPreference preferences;

    /**
     * The switch handler casts context to New_MainAcitivity, so any other Context throws
     * ClassCastException on the first switch click.
     */
    public NotificationAdapter(NotificationCleanerActivity activity, Context context, List<AppInfo> apps) {
        this.activity = activity;
        this.context = context;

        visibleApps = new ArrayList<>(apps);
        allApps = new ArrayList<>(apps);
        notificationDB = new NotificationDB(context);
        blockedPackages = notificationDB.getPackages();
        notificationRepo = new NotificationRepo(context);
        preferences = new NotificationPreference(context);

        blockedApps = new ArrayList<>();
        unblockedApps = new ArrayList<>();
        // For example, with the stored list {com.whatsapp} and the apps WhatsApp and Maps, Maps
        // goes to blockedApps and WhatsApp goes to unblockedApps.
        for (AppInfo app: visibleApps) {
            if (!blockedPackages.contains(app.getPackageName())) {
                blockedApps.add(app);
            } else
                unblockedApps.add(app);
        }

    }

    /**
     * RecyclerView is not an AdapterView, so the parent argument is null. The position can be
     * RecyclerView.NO_POSITION (-1) while the row is being removed.
     */
    private void dispatchItemClick(InstallHolder row) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(null, row.itemView, row.getAdapterPosition(), row.getItemId());
        }
    }

    private void dispatchItemLongClick(InstallHolder row) {
        if (itemLongClickListener != null) {
            itemLongClickListener.onItemLongClick(null, row.itemView, row.getAdapterPosition(), row.getItemId());
        }
    }


    private void runItemAnimation(View itemView, int position) {
        if (position > lastAnimatedPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.appsbackup_bottom_to_top);
            itemView.startAnimation(animation);
            lastAnimatedPosition = position;
        }
    }

    /**
     * Rebuilds both lists from the rows currently shown, not from allApps, after the stored list
     * has changed elsewhere.
     */
    public void reloadBlockedState() {
        blockedPackages.clear();
        blockedPackages = notificationDB.getPackages();

        blockedApps.clear();
        unblockedApps.clear();
        for (AppInfo app: visibleApps) {
            if (!blockedPackages.contains(app.getPackageName())) {
                blockedApps.add(app);
            } else
                unblockedApps.add(app);
        }
        // Any row's switch may have changed, so every row is rebound.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(InstallHolder holder, int position) {


        final AppInfo appInfo = visibleApps.get(position);


        if (appInfo != null) {

            try {
                // Throws NameNotFoundException if the package has been uninstalled since the list
                // was built; the launcher icon is shown instead.
                Drawable appIcon = context.getPackageManager().getApplicationIcon(visibleApps.get(position).getPackageName());
                holder.categoryIcon.setImageDrawable(appIcon);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                holder.categoryIcon.setImageResource(R.drawable.ic_launcher);
            }
            holder.nameText.setText(appInfo.getAppName());
            // Selected means the package is absent from the stored list.
            holder.switchIcon.setSelected(!blockedPackages.contains(appInfo.getPackageName()));

            holder.switchIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without the enabled preference, neither the database nor the lists change.
                    if (preferences.isNotificationEnabled()) {
                        // Unselected to selected: removes the package from the stored list, asks
                        // the receiver to "add_existing", and moves the app from unblockedApps to
                        // blockedApps.
                        if (!holder.switchIcon.isSelected()) {
                            holder.switchIcon.setSelected(true);
                            notificationDB.removePackage(appInfo.getPackageName());
                            blockedPackages.remove(appInfo.getPackageName());

                            Intent oldIntent = new Intent("com.quantum.android.NOTIFICATION_ACTION");
                            oldIntent.putExtra("command", "add_existing");
                            context.sendBroadcast(oldIntent);


                            blockedApps.add(appInfo);
                            unblockedApps.remove(appInfo);
                            // Re-shows the list for the current mode, so the row stays in the
                            // BLOCKED view or leaves the UNBLOCKED one. With an empty mode the
                            // rows shown are left as they are.
                            if (filterMode.equals("BLOCKED")) {
                                updateList(blockedApps, filterMode);

                            } else if (filterMode.equals("UNBLOCKED")) {
                                updateList(unblockedApps, filterMode);
                            }

                            ((New_MainAcitivity) context).showToast(context.getResources().getString(R.string.disabled));
                        } else {
                            // Selected to unselected: stores the package and moves the app into
                            // unblockedApps, then asks the receiver to "update_notification".
                            holder.switchIcon.setSelected(false);
                            notificationDB.addPackage(appInfo.getPackageName());
                            blockedPackages.add(appInfo.getPackageName());
                            blockedApps.remove(appInfo);
                            unblockedApps.add(appInfo);


                            Intent removeIntent = new Intent("com.quantum.android.NOTIFICATION_ACTION");
                            removeIntent.putExtra("command", "update_notification");
                            context.sendBroadcast(removeIntent);


                            if (filterMode.equals("BLOCKED")) {
                                updateList(blockedApps, filterMode);

                            } else if (filterMode.equals("UNBLOCKED")) {
                                updateList(unblockedApps, filterMode);
                            }

                            ((New_MainAcitivity) context).showToast(context.getResources().getString(R.string.enabled));
                        }

                        // Sent after either branch so the listening activity reacts to the change.
                        Intent oldActivityIntent = new Intent("com.quantum.android.NOTIFICATION_ACTION_ACTIVITY");
                        oldActivityIntent.putExtra("notification_event", "remove_notification");
                        context.sendBroadcast(oldActivityIntent);


                        /** to update count */
                        activity.appsCountText.setText(blockedApps.size() + "/" + visibleApps.size() + " Apps Blocked");
                    } else {
                        // Setting the switch to its own value leaves it as it was; only the toast
                        // is shown.
                        holder.switchIcon.setSelected(holder.switchIcon.isSelected());
                        Toast.makeText(context, "Please allow Notification permission first!!", Toast.LENGTH_SHORT).show();
                    }
                }
            });


            // With an empty stored list every toggle starts unchecked. Otherwise checked means the
            // package is absent; for example, with {com.whatsapp} stored, WhatsApp is unchecked
            // and Maps is checked.
            if (blockedPackages.size() > 0) {
                holder.enableToggle.setChecked(!blockedPackages.contains(appInfo.getPackageName()));
            } else
                holder.enableToggle.setChecked(false);


            holder.enableToggle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // SwitchCompat has already flipped its checked state before this runs, so
                    // isChecked gives the new state. Unchecked stores the package and checked
                    // removes it.
                    SwitchCompat mSwitch = (SwitchCompat) v;

                    if (!mSwitch.isChecked()) {
                        notificationDB.addPackage(appInfo.getPackageName());
                        blockedPackages.add(appInfo.getPackageName());
                    } else {
                        notificationDB.removePackage(appInfo.getPackageName());
                        blockedPackages.remove(appInfo.getPackageName());

                        Intent intent = new Intent("com.quantum.android.NOTIFICATION_ACTION");
                        intent.putExtra("command", "add_existing");
                        context.sendBroadcast(intent);
                    }

                    // The count is worked out again from blockedApps and visibleApps.
                    activity.appsCountText.setText(blockedApps.size() + "/" + visibleApps.size() + " Apps Blocked");
                }
            });

        }

        System.out.println("NotificationAdapter.onBindViewHolder ");

        // Animates the container rather than itemView; stopAnimation clears the same view.
        runItemAnimation(holder.container, position);
    }

    @Override
    public InstallHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent without attaching, so the row gets RecyclerView layout
        // params; SimpleDividerItemDecoration casts to these.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_clean_row, parent, false);
        return new InstallHolder(view);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull InstallHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Clears a running entry animation so a recycled view does not carry it into its next
        // binding.
        holder.stopAnimation();
    }

    /**
     * Shows a copy of the list, rereads the stored packages so switch states match the database,
     * and records the mode used by switch clicks.
     */
    public void updateList(List<AppInfo> list, String flag) {
        try {
            visibleApps = new ArrayList<>(list);
            this.blockedPackages = notificationDB.getPackages();
            this.filterMode = flag;
            notifyDataSetChanged();
        } catch (Exception e) {

        }

    }

    /**
     * Returns the adapter's own list, not a copy, so callers see later switch changes and their
     * edits change the adapter.
     */
    public List<AppInfo> getUnblockedApps() {
        return unblockedApps;
    }

    public List<AppInfo> getBlockedApps() {
        return blockedApps;
    }

    public int getBlockedCount() {
        return blockedApps.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // Filter runs this on a worker thread and publishResults on the main thread.
                // filteredApps is replaced on every run.
                filteredApps = new ArrayList<>();

                // An empty or null query returns the full list.
                if (constraint == null || constraint.length() == 0) {
                    results.count = allApps.size();
                    results.values = allApps;
                } else {
                    // Case-insensitive prefix match on the app name. For example, the query "Wh"
                    // becomes "wh" and matches "WhatsApp" but not "Maps WhatsApp".
                    final String filterString = constraint.toString().toLowerCase();
                    for (int i = 0; i < allApps.size(); i++) {

                        final String filterableString = String.valueOf(allApps.get(i).getAppName());
                        if (filterableString.toLowerCase().startsWith(filterString.toString())) {

                            // Each match is a new AppInfo built by copying the source fields one
                            // by one, with the icon passed through Utility.convertIcon.
                            AppInfo app = new AppInfo(allApps.get(i).getPackageName());

                            app.setInstalledDate(allApps.get(i).getInstalledDate());
                            app.setVersionCode(allApps.get(i).getVersionCode());
                            app.setPath(allApps.get(i).getPath());
                            app.setAppName(allApps.get(i).getAppName());
                            app.setSize(allApps.get(i).getSize());
                            app.setIcon(Utility.convertIcon(allApps.get(i).getIconDrawable()));
                            app.setInstalled(allApps.get(i).isInstalled());
                            app.setSystemApp(allApps.get(i).isSystemApp());

                            filteredApps.add(app);

                            // Set only when an app matches. With no match, values stays null and
                            // count stays 0, which publishResults treats as "no apps".
                            results.count = filteredApps.size();
                            results.values = filteredApps;
                        }

                    }
                }

                return results;
            }

            @Override
            protected void publishResults(CharSequence contraint, FilterResults results) {
                System.out.println("NotificationAdapter.publishResults " + results.values);
                // Matches go through updateList with an empty mode, so later switch clicks leave
                // the filtered rows in place.
                if (results.values != null || results.count > 0) {
                    visibleApps = (ArrayList<AppInfo>) results.values;
                    updateList((List<AppInfo>) results.values, "");
                    activity.noAppsText.setVisibility(View.GONE);
                    activity.notificationList.setVisibility(View.VISIBLE);
                } else {
                    // No match: empties the rows and swaps the list for the noAppsText view.
                    visibleApps.clear();
                    activity.noAppsText.setVisibility(View.VISIBLE);
                    activity.notificationList.setVisibility(View.GONE);
                    notifyDataSetChanged();
                }
            }
        };
    }


    @Override
    public int getItemCount() {
        return visibleApps.size();
    }

    /**
     * Binds the views of one notification_clean_row. Its click methods pass events to the
     * listeners held by the adapter.
     */
    protected class InstallHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private LinearLayout container;
        private ImageView categoryIcon;
        private ImageView switchIcon;
        private TextView nameText;
        private SwitchCompat enableToggle;

        public InstallHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            categoryIcon = itemView.findViewById(R.id.img_category);
            nameText = itemView.findViewById(R.id.txt_medianame);
            enableToggle = itemView.findViewById(R.id.enable);
            switchIcon = itemView.findViewById(R.id.enableSwitch);
        }

        public void stopAnimation() {
            container.clearAnimation();
        }

        @Override
        public void onClick(View v) {
            dispatchItemClick(this);
        }

        @Override
        public boolean onLongClick(View v) {
            dispatchItemLongClick(this);
            // Returning false leaves the long click unconsumed, so a normal click can still
            // follow.
            return false;
        }
    }
}

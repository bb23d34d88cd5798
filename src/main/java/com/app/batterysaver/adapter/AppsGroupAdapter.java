/*
 * Shows a searchable list of apps, each with a switch that adds or removes its package name in a
 * running selection, and builds an AppsGroup from that selection under a fixed group name. The
 * full app list is copied at construction and never changed, so the filter always searches all
 * apps while only the displayed list is replaced. setCheckedPackages seeds the selection from a
 * stored group, switch clicks then edit it, and toAppsGroup reads it out. When a search matches
 * nothing, the activity's empty view is shown instead of its RecyclerView.
 */
package com.app.batterysaver.adapter;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.app.batterysaver.R;
import com.app.batterysaver.activity.AppsGroupActivity;
import com.app.batterysaver.room.entity.AppsGroup;
import com.app.batterysaver.room.repository.NotificationRepo;
import com.app.batterysaver.util.AppInfo;
import com.app.batterysaver.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class AppsGroupAdapter extends RecyclerView.Adapter<AppsGroupAdapter.InstallHolder> implements Filterable {

    /**
     * Rows currently on screen; setApps and filter results replace it, while allApps stays as
     * built.
     */
    private List<AppInfo> apps;
    private AppsGroupActivity activity;
    private AdapterView.OnItemClickListener itemClickListener;
    private AdapterView.OnItemLongClickListener itemLongClickListener;
    private List<AppInfo> filteredApps;
    private String groupName;
    private List<String> checkedPackages = new ArrayList<>();
    /**
     * Packages chosen at this moment; each bind reads it to set a row's switch, so the state
     * survives view recycling.
     */
    private List<String> selectedPackages = new ArrayList<>();
    private NotificationRepo repository;
    /**
     * Unfiltered source for getFilter; nothing here modifies it after the constructor.
     */
    private List<AppInfo> allApps;

    /**
     * Both lists are separate copies of items, so later edits to the caller's list or to apps do
     * not reach the filter source.
     */
    public AppsGroupAdapter(AppsGroupActivity context, List<AppInfo> items, String groupName) {
        activity = context;
        apps = new ArrayList<>(items);
        this.allApps = new ArrayList<>(items);
        this.groupName = groupName;
        repository = new NotificationRepo(context);
    }

    /**
     * A null listener is skipped; the listener gets a null parent view plus the holder's current
     * adapter position and item id.
     */
    private void dispatchItemClick(InstallHolder vh) {
        AdapterView.OnItemClickListener listener = itemClickListener;
        if (listener != null) listener.onItemClick(null, vh.itemView,
                vh.getAdapterPosition(), vh.getItemId());
    }

    private void dispatchItemLongClick(InstallHolder vh) {
        AdapterView.OnItemLongClickListener listener = itemLongClickListener;
        if (listener != null) listener.onItemLongClick(null, vh.itemView,
                vh.getAdapterPosition(), vh.getItemId());
    }

    /**
     * Runs from a click listener, after the switch has already flipped, so isChecked is the new
     * state: turning on adds the package and turning off removes its first occurrence.
     */
    private void onSwitchToggled(AppInfo app, View switchView) {
        boolean isChecked = ((SwitchCompat) switchView).isChecked();
        if (isChecked) {
            selectedPackages.add(app.getPackageName());
        } else {
            selectedPackages.remove(app.getPackageName());
        }
    }

    @NonNull
    @Override
    public InstallHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View item = inflater.inflate(R.layout.notification_clean_row, parent, false);
        return new InstallHolder(item);
    }

    /**
     * A null list leaves both lists unchanged, but the rows are still rebound.
     */
    public void setCheckedPackages(List<String> packageNames) {
        System.out.println("chekjnvkd..." + packageNames + "  " + checkedPackages);
        if (packageNames != null) {
            this.checkedPackages = new ArrayList<>(packageNames);
            // Apps that start checked count as selected even if the user never touches their
            // switch, or never scrolls to their row.
            this.selectedPackages = new ArrayList<>(packageNames);
        }
        // Rebinding lets visible switches reflect the new selection.
        notifyDataSetChanged();
    }

    /**
     * Changes only what is shown; allApps keeps the full set, so clearing a search brings every
     * app back.
     */
    public void setApps(List<AppInfo> apps) {
        this.apps = new ArrayList<>(apps);
        notifyDataSetChanged();
    }

    /**
     * The group carries selectedPackages as seeded from the stored group and changed by switch
     * clicks, not checkedPackages.
     */
    public AppsGroup toAppsGroup() {
        AppsGroup appsGroup = new AppsGroup();
        appsGroup.setAllApps(selectedPackages);
        appsGroup.setGroupName(groupName);
        return appsGroup;
    }

    @Override
    public void onBindViewHolder(@NonNull final InstallHolder holder, int position) {
        // All row state is set again on each bind, because a recycled holder still carries the
        // previous app's switch state and listeners.
        final AppInfo app = apps.get(position);
        if (app != null) {
            try {
                // If the package is no longer installed, the lookup throws and the row falls back
                // to the launcher icon.
                Drawable drawable = activity.getPackageManager().getApplicationIcon(apps.get(position).getPackageName());
                holder.icon.setImageDrawable(drawable);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                holder.icon.setImageResource(R.drawable.ic_launcher);
            }
            holder.label.setText(app.getAppName());
            // setChecked does not fire the click listener, so binding a row never changes
            // selectedPackages.
            holder.toggle.setChecked(selectedPackages.contains(app.getPackageName()));
            holder.selectButton.setSelected(selectedPackages.contains(app.getPackageName()));
            holder.selectButton.setVisibility(View.GONE);
            holder.toggle.setVisibility(View.VISIBLE);
            // The listener is reattached on every bind so that it captures this row's app, not the
            // app a recycled holder showed before.
            holder.toggle.setOnClickListener(v -> onSwitchToggled(app, v));
            holder.selectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hidden by the line above, but if shown it edits the same selection as the
                    // switch, using its own selected flag as the current state.
                    if (!holder.selectButton.isSelected()) {
                        holder.selectButton.setSelected(true);
                        selectedPackages.add(app.getPackageName());

                    } else {
                        holder.selectButton.setSelected(false);
                        selectedPackages.remove(app.getPackageName());

                    }
                }
            });
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                filteredApps = new ArrayList<>();
                // An empty or null query returns allApps itself; publishResults copies it through
                // setApps, so apps never aliases allApps.
                if (constraint == null || constraint.length() == 0) {
                    results.count = allApps.size();
                    results.values = allApps;
                } else {
                    constraint = constraint.toString().toLowerCase();
                    for (int i = 0; i < allApps.size(); i++) {
                        String data = String.valueOf(allApps.get(i).getAppName());
                        // Case-insensitive prefix match on the app name: the query "ca" keeps
                        // "Camera" and "Calendar" but not "Music Cam".
                        if (data.toLowerCase().startsWith(constraint.toString())) {
                            // Each match is rebuilt as a new AppInfo with the same fields, and its
                            // icon is passed through Utility.convertIcon.
                            AppInfo appInfo = new AppInfo(allApps.get(i).getPackageName());
                            appInfo.setInstalledDate(allApps.get(i).getInstalledDate());
                            appInfo.setVersionCode(allApps.get(i).getVersionCode());
                            appInfo.setPath(allApps.get(i).getPath());
                            appInfo.setAppName(allApps.get(i).getAppName());
                            appInfo.setSize(allApps.get(i).getSize());
                            appInfo.setIcon(Utility.convertIcon(allApps.get(i).getIconDrawable()));
                            appInfo.setInstalled(allApps.get(i).isInstalled());
                            appInfo.setSystemApp(allApps.get(i).isSystemApp());
                            filteredApps.add(appInfo);
                            results.count = filteredApps.size();
                            results.values = filteredApps;
                        }
                    }
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                System.out.println("NotificationAdapter.publishResults " + results.values);
                // With no match, values stays null and count 0, so this branch clears the rows and
                // swaps the list for the empty view.
                if (results.values == null && results.count <= 0) {
                    apps.clear();
                    activity.getNoAppsView().setVisibility(View.VISIBLE);
                    activity.getRecyclerView().setVisibility(View.GONE);
                    notifyDataSetChanged();
                } else {
                    // setApps then copies this list again and rebinds.
                    apps = (ArrayList<AppInfo>) results.values;
                    setApps(apps);
                    activity.getNoAppsView().setVisibility(View.GONE);
                    activity.getRecyclerView().setVisibility(View.VISIBLE);
                }
            }
        };
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    protected class InstallHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private final TextView label;
        private final ImageView icon;
        private final SwitchCompat toggle;
        private ImageView selectButton;

        public InstallHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.img_category);
            label = itemView.findViewById(R.id.txt_medianame);
            toggle = itemView.findViewById(R.id.enable);
            selectButton = itemView.findViewById(R.id.enableSwitch);
        }

        @Override
        public void onClick(View view) {
            dispatchItemClick(this);
        }

        @Override
        public boolean onLongClick(View view) {
            dispatchItemLongClick(this);
            // Returning false leaves the long press unconsumed.
            return false;
        }
    }
}

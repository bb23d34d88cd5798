/*
 * Shows one card per app in a RecyclerView of grouped notifications, and each card holds a nested
 * list of that app's latest sub-notifications. When the user has not purchased and list ads are
 * on, native-ad rows sit at fixed positions. The constructor and setNotifications insert
 * placeholder entries at the same positions that getItemViewType reports as ads, so the three must
 * stay in step. Tapping a card groups the app's sub-notifications by title in FetchAllNotification
 * and opens JunkDetailActivity, while tapping the toggle icon adds or removes the package in
 * NotificationDB and broadcasts the change. removeNextDelayed empties the list one item at a time.
 */
package com.app.batterysaver.noticleaner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.batterysaver.R;
import com.app.batterysaver.activity.JunkDetailActivity;
import com.app.batterysaver.battery_module.New_MainAcitivity;
import com.app.batterysaver.room.entity.AppsNotifications;
import com.app.batterysaver.room.entity.JunkNotification;
import com.app.batterysaver.room.repository.NotificationRepo;

import engine.app.server.v2.Slave;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class JunkNotificationAdapter
        extends RecyclerView.Adapter<JunkNotificationAdapter.InstallHolder> {

    private final Context context;
    /**
     * Changed in place: ad placeholders are inserted into it and removeNextDelayed removes from
     * it, so the caller's list object changes too.
     */
    private List<JunkNotification> notifications;
    private NotificationRepo repo;
    /**
     * Packages stored in NotificationDB. A row's toggle is selected exactly when its package is
     * absent from this list; the toggle handler keeps the two in step, and setNotifications
     * reloads the list.
     */
    private List<String> disabledPackages;
    private final NotificationDB db;
    private JunkNotificationDetailsAdapter detailsAdapter;

    /**
     * Highest position animated so far; starting at -1 lets position 0 animate on its first bind.
     */
    private int lastAnimatedPosition = -1;
    private final int viewType = 1;
    /**
     * Counts the timed removals in removeNextDelayed. Nothing resets it, so once it reaches 10
     * every later call clears the list at once.
     */
    private int retryCount;

    /**
     * These calendars are reused on every bind instead of being allocated per row; they can be
     * shared because binds run on the main thread.
     */
    private final Calendar notificationTime = Calendar.getInstance();
    private final Calendar now = Calendar.getInstance();
    private final SimpleDateFormat dateFormat =
            new SimpleDateFormat("dd MMM yyyy");

    public JunkNotificationAdapter(Context context,
                                   List<JunkNotification> notifications) {
        this.context = context;
        this.notifications = notifications;
        this.repo = new NotificationRepo(context);
        this.db = new NotificationDB(context);
        this.disabledPackages = db.getPackages();

        // Insert placeholder entries for ad slots at position 2 and every 8th position after it
        if (!Slave.hasPurchased(context) && Slave.listAdsStatus.equals("1")) {
            // The list grows as placeholders go in, so the bound is read again on each pass. For
            // example, 12 items get placeholders at 2 and 10 and end with 14 items, so position 18
            // is never reached.
            for (int i = 0; i < this.notifications.size(); i++) {
                if (i == 2 || (i % 8 == 2 && i > 8)) {
                    this.notifications.add(i, createDemoNotification());
                }
            }
        }
        now.setTime(new Date());
    }

    // ─── Adapter overrides ────────────────────────────────────────────────────

    @NonNull
    @Override
    public InstallHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                            int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notification_junk_row, parent, false);
        return new InstallHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull InstallHolder holder,
                                 final int position) {
        System.out.println("JunkNotificationAdapter.onBindViewHolder..."
                + position + "  " + getItemViewType(position));

        // Type 1 is a real notification card; any other type is an ad slot that hides the card
        // views.
        if (getItemViewType(position) == 1) {
            holder.container.setVisibility(View.VISIBLE);
            holder.adsLayout.setVisibility(View.GONE);

            final JunkNotification notification = notifications.get(position);

            if (notification != null) {
                // ── App icon ────────────────────────────────────────────────
                try {
                    // The lookup throws for an app that is no longer installed, and the catch
                    // below then shows the launcher icon.
                    PackageInfo pkgInfo = context.getPackageManager()
                            .getPackageInfo(
                                    notification.getPkgName(),
                                    PackageManager.GET_PERMISSIONS);
                    Drawable icon = context.getPackageManager()
                            .getApplicationIcon(pkgInfo.applicationInfo);
                    if (icon != null) {
                        holder.categoryIcon.setImageDrawable(icon);
                    } else {
                        holder.categoryIcon.setImageResource(
                                R.drawable.ic_launcher);
                    }
                } catch (Exception e) {
                    holder.categoryIcon.setImageResource(R.drawable.ic_launcher);
                }

                // ── Title + relative time ────────────────────────────────────
                String appLabel = getAppLabel(context, notification.getPkgName());
                if (notification.getAllNotifications().size() > 0) {
                    holder.titleText.setText(appLabel);
                }

                notificationTime.setTimeInMillis(notification.getTime());
                now.setTimeInMillis(System.currentTimeMillis());

                // Elapsed time is cut into whole seconds, minutes and hours. For example, 90
                // minutes gives mins 90 and hours 1 and reaches the last branch as "1 hours ago";
                // 45 seconds gives mins 0 and "45 second ago"; 13 hours shows the date.
                long diffMillis = now.getTimeInMillis()
                        - notificationTime.getTimeInMillis();
                int secs  = (int) (diffMillis / 1000);
                int mins  = (int) (diffMillis / (60 * 1000));
                int hours = (int) (diffMillis / (60 * 60 * 1000));

                if (hours <= 0 && mins > 0) {
                    holder.messageText.setText(mins + " minute ago ");
                } else if (mins <= 0) {
                    holder.messageText.setText(secs + " second ago ");
                } else if (hours > 12) {
                    holder.messageText.setText(
                            dateFormat.format(notificationTime.getTime()));
                } else {
                    holder.messageText.setText(hours + " hours ago ");
                }

                // ── Sub-notification list underneath ────────────────────────
                Collections.sort(notification.getAllNotifications(), (a, b) -> Long.compare(b.postTime, a.postTime));
                // The sort above orders sub-notifications newest first in place, which sets the
                // four rows the details adapter shows and the head item of each group in
                // FetchAllNotification.
                showDetails(holder, appLabel, notification.getAllNotifications());
            }

            animateEntry(holder.container, position);
            // Selected means the package is not stored in NotificationDB; the toggle handler below
            // flips the view and the DB together.
            holder.timeIcon.setSelected(
                    !disabledPackages.contains(notification.getPkgName()));

            // ── Click: open JunkDetailActivity ──────────────────────────────
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // get() blocks the calling thread until doInBackground returns. The detail
                        // activity is then started from onPostExecute. The app name of the first
                        // sub-notification, else the app's label, is passed as the screen title.
                        new FetchAllNotification(
                                JunkNotificationAdapter.this,
                                notification.getPkgName(),
                                notification.getAllNotifications().isEmpty() ? getAppLabel(context, notification.getPkgName())
                                        : notification.getAllNotifications().get(0).appName,
                                notification.getAllNotifications())
                                .execute(new ArrayList[0]).get();
                    } catch (ExecutionException e) {
                        throw new RuntimeException(e);
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                }
            });

            // ── Toggle: switch the package's state in NotificationDB ─────────
            holder.timeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unselected to selected: removes the package from the DB and the local list,
                    // then broadcasts the "add_existing" command.
                    if (!holder.timeIcon.isSelected()) {
                        holder.timeIcon.setSelected(true);
                        db.removePackage(notification.getPkgName());
                        disabledPackages.remove(notification.getPkgName());
                        Intent intent = new Intent("com.quantum.android.NOTIFICATION_ACTION");
                        intent.putExtra("command", "add_existing");
                        context.sendBroadcast(intent);
                        ((New_MainAcitivity) context).showToast(
                                context.getResources().getString(R.string.disabled));
                    } else {
                        // Selected to unselected: stores the package, broadcasts the
                        // "update_notification" command and records it locally.
                        holder.timeIcon.setSelected(false);
                        db.addPackage(notification.getPkgName());
                        Intent intent = new Intent("com.quantum.android.NOTIFICATION_ACTION");
                        intent.putExtra("command", "update_notification");
                        context.sendBroadcast(intent);
                        disabledPackages.add(notification.getPkgName());
                        ((New_MainAcitivity) context).showToast(
                                context.getResources().getString(R.string.enabled));
                    }
                    // Sent after either branch, with no extras.
                    Intent intent = new Intent("ACTIVITY_NPTIFICATION_ACTION");
                    context.sendBroadcast(intent);
                }
            });
        } else {
            // Ad slot
            holder.container.setVisibility(View.GONE);
            holder.adsLayout.setVisibility(View.VISIBLE);
            // A recycled holder may still hold an earlier ad, so old views are removed before the
            // new one is added. The context must be a New_MainAcitivity here and in the toggle
            // toasts, or the cast throws.
            holder.adsLayout.removeAllViews();
            holder.adsLayout.addView(
                    ((New_MainAcitivity) context).getNativeAdView(
                            "JunkNotificationAdapter"));
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull InstallHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Stops an entry animation that is still running when the row leaves the window, so a
        // recycled view does not carry it to its next position.
        holder.cancelAnimation();
    }

    @Override
    public int getItemCount() {
        return this.notifications.size();
    }

    public JunkNotification getNotification(int position) {
        return this.notifications.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        if (!Slave.hasPurchased(context) && Slave.listAdsStatus.equals("1")) {
            // Ad positions are 2, 10, 18, 26 and so on; they must match the insertion loops in the
            // constructor and in setNotifications.
            if (position == 2 || (position % 8 == 2 && position > 8)) {
                return 2;
            }
        }
        return 1;
    }

    // ─── Public helpers ───────────────────────────────────────────────────────

    public void setNotifications(List<JunkNotification> notifications) {
        // Replaces the list and inserts ad placeholders the same way as the constructor, then
        // reloads the DB packages so the toggles match before the full refresh.
        this.notifications = notifications;
        if (!Slave.hasPurchased(context) && Slave.listAdsStatus.equals("1")) {
            for (int i = 0; i < this.notifications.size(); i++) {
                if (i == 2 || (i % 8 == 2 && i > 8)) {
                    this.notifications.add(i, createDemoNotification());
                }
            }
        }
        this.disabledPackages = db.getPackages();
        notifyDataSetChanged();
    }

    /**
     * Removes the first item every 300 ms; after 10 removals clears the
     * remaining items at once.
     */
    public void removeNextDelayed() {
        try {
            // With an empty list nothing is scheduled and the chain stops.
            if (this.notifications.size() > 0) {
                if (this.retryCount < 10) {
                    this.retryCount++;
                    // A Handler with no Looper argument binds to the calling thread's Looper. Each
                    // run removes item 0 and calls this method again. For example, 15 items see
                    // ten removals over about 3 s, then the last 5 are cleared together.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            notifications.remove(0);
                            notifyItemRemoved(0);
                            removeNextDelayed();
                        }
                    }, 300L);
                } else {
                    // Reached on the call after the tenth removal.
                    this.notifications.clear();
                    notifyDataSetChanged();
                }
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // Any other failure finishes the host, which therefore must be an Activity.
            System.out.println("exception junk notification adapter " + e);
            ((Activity) context).finish();
        }
    }

    // ─── ViewHolder ───────────────────────────────────────────────────────────

    protected class InstallHolder extends RecyclerView.ViewHolder {
        private final ImageView categoryIcon;
        private final TextView titleText;
        private final ImageView timeIcon;
        private final TextView messageText;
        private final LinearLayout adsLayout;
        private final LinearLayout container;
        private final RecyclerView recyclerView;

        /**
         * Inner rather than static so the nested list's layout manager can use the adapter's
         * context; the nested RecyclerView gets its adapter later, in showDetails.
         */
        InstallHolder(View view) {
            super(view);
            this.container   = view.findViewById(R.id.container);
            this.categoryIcon = view.findViewById(R.id.img_category);
            this.titleText   = view.findViewById(R.id.txt_medianame);
            this.timeIcon    = view.findViewById(R.id.txt_time);
            this.messageText = view.findViewById(R.id.txt_text);
            this.adsLayout   = view.findViewById(R.id.ads_layout);
            this.recyclerView = view.findViewById(R.id.recycleView);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        }

        void cancelAnimation() {
            this.container.clearAnimation();
        }
    }

    // ─── Helpers ──────────────────────────────────────────────────────────────

    private void animateEntry(View view, int position) {
        // Only rows past the furthest one already animated slide in, so scrolling back up does not
        // replay the animation.
        if (position > this.lastAnimatedPosition) {
            view.startAnimation(
                    AnimationUtils.loadAnimation(context,
                            R.anim.appsbackup_bottom_to_top));
            this.lastAnimatedPosition = position;
        }
    }

    /**
     * Returns an empty string when the package is not installed, and onBindViewHolder then shows
     * that as the title.
     */
    public String getAppLabel(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            return (String) pm.getApplicationLabel(
                    pm.getApplicationInfo(packageName,
                            PackageManager.GET_META_DATA));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Placeholder for ad slots; onBindViewHolder never reads its fields because those positions
     * bind as ads.
     */
    public JunkNotification createDemoNotification() {
        JunkNotification jn = new JunkNotification();
        jn.setPkgName("demo");
        jn.setLastMessage("demo");
        jn.setTime(0L);
        return jn;
    }

    private void showDetails(final InstallHolder holder,
                             String title,
                             ArrayList<AppsNotifications> notifications) {
        // Every bind builds a new details adapter, and the field keeps only the most recent one.
        this.detailsAdapter =
                new JunkNotificationDetailsAdapter(context, title, notifications);
        holder.recyclerView.setAdapter(this.detailsAdapter);
    }

    // ─── AsyncTask: group notifications by title + open detail activity ──────

    private static class FetchAllNotification
            extends AsyncTask<ArrayList<AppsNotifications>,
                    HashMap<String, ArrayList<AppsNotifications>>,
                    ArrayList<ArrayList<AppsNotifications>>> {

        private String packageName;
        private ArrayList<AppsNotifications> notifications;
        private HashMap<String, ArrayList<AppsNotifications>> groups;
        /**
         * Weak, so a pending task does not keep the adapter, and through it the context, alive.
         */
        private final WeakReference<JunkNotificationAdapter> adapterRef;
        private String title;

        FetchAllNotification(JunkNotificationAdapter adapter,
                             String packageName,
                             String title,
                             ArrayList<AppsNotifications> notifications) {
            this.adapterRef = new WeakReference<>(adapter);
            this.notifications = notifications;
            this.packageName = packageName;
            this.title = title;
            groups = new HashMap<>();
        }

        @SafeVarargs
        @Override
        protected final ArrayList<ArrayList<AppsNotifications>>
        doInBackground(ArrayList<AppsNotifications>... lists) {
            // Ignores the varargs argument and groups the constructor's list by title: an item
            // whose title already has a group is added to that group, and the first item of a
            // title from packageName starts a new group. Because the input is newest first, each
            // group's head item is its newest.
            for (int i = 0; i < notifications.size(); i++) {
                AppsNotifications an = notifications.get(i);
                if (groups.containsKey(an.title)
                        || !an.packageName.equals(packageName)) {
                    ArrayList<AppsNotifications> group = groups.get(an.title);
                    group.add(an);
                    groups.put(an.title, group);
                } else {
                    ArrayList<AppsNotifications> group = new ArrayList<>();
                    group.add(an);
                    groups.put(an.title, group);
                }
            }

            ArrayList<ArrayList<AppsNotifications>> result = new ArrayList<>();
            result.addAll(groups.values());
            // Orders groups by the postTime of their head item, newest first; groups that tie stay
            // in HashMap iteration order, which is unspecified.
            Collections.sort(result,
                    new Comparator<ArrayList<AppsNotifications>>() {
                        @Override
                        public int compare(ArrayList<AppsNotifications> a,
                                           ArrayList<AppsNotifications> b) {
                            return (b.get(0).postTime < a.get(0).postTime) ? -1
                                    : (b.get(0).postTime > a.get(0).postTime) ? 1 : 0;
                        }
                    });
            return result;
        }

        @Override
        protected void onPostExecute(ArrayList<ArrayList<AppsNotifications>> result) {
            super.onPostExecute(result);
            // Runs on the main thread after doInBackground and passes the grouped lists and the
            // title to JunkDetailActivity as extras.
            JunkNotificationAdapter adapter = adapterRef.get();
            adapter.context.startActivity(
                    new Intent(adapter.context, JunkDetailActivity.class)
                            .putExtra("JunkDetailList", result)
                            .putExtra("JunkDetailTitle", title));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            adapterRef.get();
        }
    }
}

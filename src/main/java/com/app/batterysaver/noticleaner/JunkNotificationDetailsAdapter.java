/*
 * Fills the nested list inside each app card with at most four sub-notifications, each showing its
 * title, the best body text it has and its post time. The adapter also keeps a full copy of the
 * sub-notifications, so tapping any row hands the whole set to FetchAllNotification, not just the
 * four shown. That task groups them by title and opens JunkDetailActivity. The parent
 * JunkNotificationAdapter builds a new instance each time it binds a card.
 */
package com.app.batterysaver.noticleaner;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.batterysaver.R;
import com.app.batterysaver.activity.JunkDetailActivity;
import com.app.batterysaver.room.entity.AppsNotifications;
import com.app.batterysaver.room.repository.NotificationRepo;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

public class JunkNotificationDetailsAdapter
        extends RecyclerView.Adapter<JunkNotificationDetailsAdapter.InstallHolder> {

    private final Context context;
    private ArrayList<AppsNotifications> visibleNotifications;
    private ArrayList<AppsNotifications> allNotifications;
    private String title;
    private NotificationRepo repo;

    private int lastAnimatedPosition = -1;
    private final Calendar itemTime = Calendar.getInstance();
    /**
     * Set once at construction, so "same day" is judged against the day the adapter was created,
     * not the day a row is bound.
     */
    private final Calendar now = Calendar.getInstance();
    private final SimpleDateFormat timeFormat =
            new SimpleDateFormat("hh:mm a");
    /**
     * Used for posts from other days; it shows day, month and time but no year.
     */
    private SimpleDateFormat dateTimeFormat =
            new SimpleDateFormat("dd MMM | hh:mm a");

    public JunkNotificationDetailsAdapter(Context context,
                                          String title,
                                          ArrayList<AppsNotifications> notifications) {
        this.context = context;

        // Show only first 4 sub-items inline in the card
        this.visibleNotifications = new ArrayList<>();
        // For example, 6 sub-notifications show rows 0 to 3 here, while all 6 go into
        // allNotifications.
        if (notifications.size() > 4) {
            visibleNotifications.add(notifications.get(0));
            visibleNotifications.add(notifications.get(1));
            visibleNotifications.add(notifications.get(2));
            visibleNotifications.add(notifications.get(3));
        } else {
            visibleNotifications.addAll(notifications);
        }

        // Keep all for the detail-activity drill-down
        this.allNotifications = new ArrayList<>();
        // A separate list, so later adds or removes on the caller's list do not change what the
        // drill-down receives.
        this.allNotifications.addAll(notifications);

        this.repo = new NotificationRepo(context);
        this.title = title;
        now.setTime(new Date());
    }

    // ─── Adapter overrides ────────────────────────────────────────────────────

    @NonNull
    @Override
    public InstallHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                            int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notification_junk_details_row, parent, false);
        return new InstallHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull InstallHolder holder, int position) {
        final AppsNotifications item = getNotification(position);

        if (item != null) {
            // ── Title ───────────────────────────────────────────────────────
            if (item.title == null || item.title.equals("")) {
                holder.titleText.setText(item.title);
            } else {
                holder.titleText.setText(item.title);
            }

            // ── Body text (fall back through each field) ─────────────────────
            if (item.bigText != null && item.bigText.length() > 0) {
                holder.messageText.setText(item.bigText);
            } else if (item.text != null && item.text.length() > 0) {
                holder.messageText.setText(item.text);
            } else if (item.htmlText != null && item.htmlText.length() > 0) {
                // Only htmlText is rendered as HTML; bigText and text are shown as plain text.
                holder.messageText.setText(Html.fromHtml(item.htmlText));
            } else {
                holder.messageText.setText(context.getString(R.string.more));
            }

            // ── Time ─────────────────────────────────────────────────────────
            if (item.postTime != 0L) {
                // A postTime of 0 counts as unknown, and no time is written.
                itemTime.setTimeInMillis(item.postTime);
                // Same day means the same day of the year in the same year.
                if (itemTime.get(Calendar.DAY_OF_YEAR)
                        == now.get(Calendar.DAY_OF_YEAR) && itemTime.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
                    // Same day — show the time only
                    holder.timeText.setText(timeFormat.format(itemTime.getTime()));
                } else {
                    // Different day — show date and time
                    holder.timeText.setText(
                            dateTimeFormat.format(itemTime.getTime()));
                }
            }

            // ── Click: drill into detail activity ───────────────────────────
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Passes the item's appName as the detail screen title and the full
                        // allNotifications list, so grouping also covers items beyond the four
                        // shown; get() blocks the main thread until grouping ends.
                        new FetchAllNotification(
                                JunkNotificationDetailsAdapter.this,
                                item.packageName, item.appName, allNotifications)
                                .execute(new ArrayList[0]).get();
                    } catch (ExecutionException e) {
                        throw new RuntimeException(e);
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                }
            });
        }

        // Runs for every row, including one whose item is null.
        animateEntry(holder.container, position);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull InstallHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.cancelAnimation();
    }

    @Override
    public int getItemCount() {
        // At most 4, because only visibleNotifications is counted.
        return this.visibleNotifications.size();
    }

    public AppsNotifications getNotification(int position) {
        return this.visibleNotifications.get(position);
    }

    // ─── ViewHolder ───────────────────────────────────────────────────────────

    protected static class InstallHolder extends RecyclerView.ViewHolder {
        private final LinearLayout container;
        private final TextView titleText;
        private final TextView timeText;
        private final TextView messageText;

        /**
         * Static because it needs no adapter state.
         */
        InstallHolder(View view) {
            super(view);
            this.container  = view.findViewById(R.id.container);
            this.titleText  = view.findViewById(R.id.txt_medianame);
            this.timeText   = view.findViewById(R.id.txt_time);
            this.messageText = view.findViewById(R.id.txt_text);
        }

        void cancelAnimation() {
            this.container.clearAnimation();
        }
    }

    // ─── Private helpers ──────────────────────────────────────────────────────

    private void animateEntry(View view, int position) {
        // Only rows past the furthest one already animated slide in, so scrolling back does not
        // replay the animation.
        if (position > this.lastAnimatedPosition) {
            view.startAnimation(
                    AnimationUtils.loadAnimation(context,
                            R.anim.appsbackup_bottom_to_top));
            this.lastAnimatedPosition = position;
        }
    }

    // ─── AsyncTask: group sub-notifications by title + open detail activity ──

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
        private final WeakReference<JunkNotificationDetailsAdapter> adapterRef;
        private String title;

        FetchAllNotification(JunkNotificationDetailsAdapter adapter,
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
            // Same grouping as the parent adapter's task: an existing title group takes the item,
            // and the first item of a new title from packageName starts a group. With the parent's
            // newest-first order, each group's head is its newest item.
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
            Collections.sort(result,
                    new Comparator<ArrayList<AppsNotifications>>() {
                        @Override
                        public int compare(ArrayList<AppsNotifications> a,
                                           ArrayList<AppsNotifications> b) {
                            // Groups are ordered newest first by their head item's postTime; ties
                            // keep HashMap order.
                            return (b.get(0).postTime < a.get(0).postTime) ? -1
                                    : (b.get(0).postTime > a.get(0).postTime) ? 1 : 0;
                        }
                    });
            return result;
        }

        @Override
        protected void onPostExecute(ArrayList<ArrayList<AppsNotifications>> result) {
            super.onPostExecute(result);
            // On the main thread, starts JunkDetailActivity with the grouped lists and the title
            // as extras.
            JunkNotificationDetailsAdapter adapter = adapterRef.get();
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

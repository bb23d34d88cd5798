/*
 * Shows stored notifications as conversation rows and lets the user open or clear them.
 * `onBindViewHolder` fills each row from one `AppsNotifications`: the icon comes from stored
 * bytes, then the installed app's icon, then the launcher icon. Text and time come from the first
 * non-empty fields. Tapping a row sends the pending intent held in `NLService.pendingIntents` for
 * that notification's key, or opens the app if that fails. `items` is the displayed list that
 * removal and `updateItems` change, while `allItems` keeps the list passed to the constructor.
 * `removeFirstNotification` empties `items` step by step on a `Handler`, deleting each entry from
 * the repository as it goes.
 */
package com.app.batterysaver.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.batterysaver.R;
import com.app.batterysaver.noticleaner.NLService;
import com.app.batterysaver.room.entity.AppsNotifications;
import com.app.batterysaver.room.repository.NotificationRepo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class JunkDetailConversationAdapter extends RecyclerView.Adapter<JunkDetailConversationAdapter.InstallHolder> implements Filterable {
    /**
     * `itemCalendar` is reused by every bind to avoid allocations. `currentCalendar` is fixed at
     * construction, so "today" means the day the adapter was created.
     */
    private final Calendar itemCalendar = Calendar.getInstance();
    private final Calendar currentCalendar = Calendar.getInstance();
    /**
     * Uses a 12-hour clock with a locale-dependent AM/PM marker; a post at 14:05 renders as "02:05
     * PM". `dateFormat` renders the same instant as "07 Mar" in an English locale.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM");

    /**
     * Mutated by removal and `updateItems`; `allItems` below is filled once in the constructor and
     * changed by neither.
     */
    private ArrayList<AppsNotifications> items = new ArrayList<>();
    private ArrayList<AppsNotifications> allItems = new ArrayList<>();
    /**
     * Counts delayed removal steps across calls and is never reset, so once it reaches 10 any
     * later call on this adapter clears immediately.
     */
    private int removeRetryCount;
    private Context context;
    private NotificationRepo notificationRepo;


    /**
     * Both lists are new `ArrayList`s, so adding to or removing from the caller's list afterwards
     * does not change what the adapter shows.
     */
    public JunkDetailConversationAdapter(Context context, ArrayList<AppsNotifications> notifications, String title) {
        this.items.addAll(notifications);
        this.allItems.addAll(notifications);
        this.context = context;
        notificationRepo = new NotificationRepo(context);
    }

    // Removes the first item every 300 ms; after 10 steps the remaining items are cleared at once.
    public void removeFirstNotification() {
        try {
            if (items.size() > 0) {
                if (removeRetryCount < 10) {
                    removeRetryCount++;
                    // `new Handler()` binds to the calling thread's `Looper`, so this must run on
                    // a looper thread such as the main thread. With 15 items, calls 1 to 10 each
                    // schedule one removal, about 3 s in total. Call 11 sees the count at 10 and
                    // clears the last 5 from the list only, without touching the repository or
                    // `pendingIntents`.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Runs later, outside the outer try, so a failure here is swallowed
                            // silently and stops the chain without reaching the
                            // broadcast-and-finish path.
                            try {
                                NLService.pendingIntents.remove(items.get(0).key);
                                notificationRepo.deleteJunkByPkg(items.get(0).packageName);
                                items.remove(0);
                                notifyItemRemoved(0);
                                // Recursing only after the row is gone means each step always
                                // works on the new first item.
                                removeFirstNotification();
                            } catch (Exception e) {

                            }
                        }
                    }, 300);
                } else {
                    items.clear();
                    notifyDataSetChanged();
                }
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (Exception e) {
            {
                Intent intent = new Intent("com.quantum.android.NOTIFICATION_ACTION_ACTIVITY");
                intent.putExtra("notification_event", "remove_notification");
                context.sendBroadcast(intent);
                System.out.println("exception junk notification adapter " + e);
                ((Activity) context).finish();
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull InstallHolder holder, final int position) {
        // Captured by the click listener below, so a tap acts on the notification bound at this
        // moment.
        AppsNotifications notification = items.get(position);
        {
            if (notification != null) {
                try {
                    // Stored bytes are decoded on every bind. Otherwise the icon is read from the
                    // package manager, and an uninstalled package throws `NameNotFoundException`,
                    // which the catch turns into the launcher icon.
                    if (notification.iconBytes != null) {
                        holder.iconView.setImageBitmap(BitmapFactory.decodeByteArray(notification.iconBytes, 0, notification.iconBytes.length));
                    } else {
                        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(notification.packageName, PackageManager.GET_PERMISSIONS);
                        Drawable icon = context.getPackageManager().getApplicationIcon(packageInfo.applicationInfo);
                        if (icon != null) {
                            holder.iconView.setImageDrawable(icon);
                        } else {
                            holder.iconView.setImageResource(R.drawable.ic_launcher);
                        }
                    }
                } catch (Exception e) {
                    holder.iconView.setImageResource(R.drawable.ic_launcher);
                }

                // A null or empty title falls back to `defaultTitle`.
                if (notification.title != null && !notification.title.equals("")) {
                    holder.titleView.setText(notification.title);
                } else {
                    holder.titleView.setText(notification.defaultTitle);
                }

                // Precedence is `conversation`, then plain `text`, then HTML text, then the "more"
                // string resource.
                if (notification.conversation != null && notification.conversation.length() > 0) {
                    holder.messageView.setText(notification.conversation);
                } else if (notification.text != null && notification.text.length() > 0) {
                    holder.messageView.setText(notification.text);
                } else if (notification.htmlText != null && notification.htmlText.length() > 0) {
                    holder.messageView.setText(Html.fromHtml(notification.htmlText));
                } else {
                    holder.messageView.setText(context.getString(R.string.more));
                }
                // A postTime of 0 shows no time.
                if (notification.postTime != 0) {
                    itemCalendar.setTimeInMillis(notification.postTime);
                    // Only the day of year is compared with the adapter's creation time. A match
                    // shows the clock time; any other day shows day and month.
                    if (itemCalendar.get(Calendar.DAY_OF_YEAR) == currentCalendar.get(Calendar.DAY_OF_YEAR)) {
                        holder.timeView.setText(timeFormat.format(itemCalendar.getTime()));
                    } else {
                        holder.timeView.setText(dateFormat.format(itemCalendar.getTime()));
                    }
                } else {
                    holder.timeView.setText("");
                }
            }

            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    System.out.println("JunkDetailConversationAdapter.onClick..." + notification.label + "   " + notification.detail);
                    try {
                        // Any exception from the lookup or from `send`, including a missing entry
                        // or a cancelled intent, falls through to launching the package's launcher
                        // activity. If the package has no launcher activity, nothing opens.
                        NLService.pendingIntents.get(notification.key).send();
                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            System.out.println("JunkDetailConversationAdapter.onClick..." + notification.label + "   " + e.getMessage());
                            Intent intent = context.getPackageManager().getLaunchIntentForPackage(notification.packageName);
                            if (intent != null) {
                                context.startActivity(intent);
                            }
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public InstallHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.junk_detail_conversation, parent, false);
        return new InstallHolder(v);
    }


    /**
     * Replaces only `items`; `getAllItems` still returns the constructor's list.
     */
    public void updateItems(List<AppsNotifications> cleanList) {
        if (items != null) {
            items.clear();
            items.addAll(cleanList);
        }
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        // Filtering produces empty results and publishing only logs, so applying this filter never
        // changes the displayed rows.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults filterResults = new FilterResults();
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                System.out.println("NotificationAdapter.publishResults " + results.values);
            }
        };
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns the adapter's own list object, so callers that modify it change the snapshot.
     */
    public List<AppsNotifications> getAllItems() {
        return allItems;
    }

    /**
     * Looks up the row's views once per inflated layout so rebinding avoids repeated
     * `findViewById` calls.
     */
    protected class InstallHolder extends RecyclerView.ViewHolder {
        private final ImageView iconView;
        private final TextView titleView;
        private final TextView messageView;
        private TextView timeView;
        private RelativeLayout rootView;

        public InstallHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.ivUserIcon);
            titleView = itemView.findViewById(R.id.chat_company_reply_author);
            messageView = itemView.findViewById(R.id.tv_conversation);
            timeView = itemView.findViewById(R.id.tv_time);
            rootView = itemView.findViewById(R.id.rootView);
        }
    }
}

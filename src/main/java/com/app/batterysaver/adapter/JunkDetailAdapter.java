/*
 * Lists notification groups, where each group is a list of notifications and its first entry
 * supplies the row's icon, name, text and time. When the user has not purchased and the ad list
 * status is "1", placeholder groups are inserted at fixed positions, and getItemViewType
 * recognises those same positions so that an ad view is bound there. allGroups keeps the
 * unfiltered groups without placeholders, while displayedGroups holds what is on screen and is
 * rebuilt by updateGroups, which also reinserts the placeholders. Tapping a row hands its whole
 * group and the name shown to the conversation listener. dismissNextNotification removes rows from
 * the top one at a time and deletes their stored junk by package.
 */
package com.app.batterysaver.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.batterysaver.R;
import com.app.batterysaver.noticleaner.NLService;
import com.app.batterysaver.room.entity.AppsNotifications;
import com.app.batterysaver.room.entity.JunkNotification;
import com.app.batterysaver.room.repository.NotificationRepo;
import com.app.batterysaver.util.OnItemConversationClickListner;

import engine.app.adshandler.AHandler;
import engine.app.server.v2.Slave;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class JunkDetailAdapter extends RecyclerView.Adapter<JunkDetailAdapter.InstallHolder> implements Filterable {

    /**
     * Value returned for ordinary rows; getItemViewType returns 2 for ad rows.
     */
    private final int normalViewType = 1;


    private ArrayList<ArrayList<AppsNotifications>> displayedGroups;
    private ArrayList<ArrayList<AppsNotifications>> filteredGroups;
    /**
     * Unfiltered groups with no placeholders; the filter searches this list and getAllGroups
     * exposes it.
     */
    private ArrayList<ArrayList<AppsNotifications>> allGroups;
    private OnItemConversationClickListner conversationClickListener;
    private final Calendar messageCalendar = Calendar.getInstance();
    /**
     * Read only once at construction, so "today" in the time column means the day the adapter was
     * built.
     */
    private final Calendar todayCalendar = Calendar.getInstance();
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM");
    private Activity activity;
    private NotificationRepo repository;
    private int clickCount;

    public JunkDetailAdapter(Activity context, ArrayList<ArrayList<AppsNotifications>> items, String name, OnItemConversationClickListner conversationClickListener) {
        displayedGroups = new ArrayList<>();
        allGroups = new ArrayList<>();
        displayedGroups.addAll(items);
        allGroups.addAll(items);
        this.conversationClickListener = conversationClickListener;
        // Ad placeholders go at position 3 and at every tenth position after it
        if (!Slave.hasPurchased(context) && Slave.listAdsStatus.equals("1")) {
            // Each insert shifts later groups down and grows the list, so the loop also reaches
            // the new positions: with 15 groups it inserts at 3 (size 16) and at 13 (size 17), and
            // 23 is never reached.
            for (int i = 0; i < displayedGroups.size(); i++) {
                if (i == 3 || (i % 10 == 3 && i > 10))
                    displayedGroups.add(i, createEmptyGroup());
            }
        }
        activity = context;
        repository = new NotificationRepo(context);
    }

    /**
     * Replaces the shown rows and inserts placeholders using the same rule as the constructor;
     * allGroups is left alone, so the filter still searches everything.
     */
    public void updateGroups(ArrayList<ArrayList<AppsNotifications>> groups) {
        if (displayedGroups != null) {
            displayedGroups.clear();
            this.displayedGroups.addAll(groups);
            if (!Slave.hasPurchased(activity) && Slave.listAdsStatus.equals("1")) {
                for (int i = 0; i < displayedGroups.size(); i++) {
                    if (i == 3 || (i % 10 == 3 && i > 10))
                        displayedGroups.add(i, createEmptyGroup());
                }
            }
        }
        System.out.println("JunkDetailAdapter.performFiltering 111...." + displayedGroups.size());
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Must use the same test and positions as the insertion loops, or ad rows and data rows
        // would be bound with the wrong branch; for example 3, 13 and 23 give 2, while 10 and 12
        // give 1.
        if (!Slave.hasPurchased(activity) && Slave.listAdsStatus.equals("1")) {
            if (position == 3 || (position % 10 == 3 && position > 10)) {
                return 2;
            } else {
                return 1;
            }
        } else {
            return normalViewType;
        }
    }

    // Removes the first entries one after another with a short delay, at most ten times
    public void dismissNextNotification() {
        try {
            // Each call counts toward clickCount; calls one to ten each schedule the removal of
            // the top row 300 ms later, and a later call clears every row and allGroups at once.
            if (displayedGroups.size() > 0) {
                if (clickCount < 10) {
                    ++clickCount;
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Always takes index 0 because each earlier removal has shifted the
                            // list up.
                            ArrayList<AppsNotifications> group = displayedGroups.get(0);
                            if (group != null && group.get(0).packageName != null) {
                                // Drops the pending intent stored under the first notification's
                                // key, deletes the stored junk for its package, then removes the
                                // row with an animation.
                                NLService.pendingIntents.remove(group.get(0).key);
                                repository.deleteJunkByPkg(group.get(0).packageName);
                                displayedGroups.remove(0);
                                notifyItemRemoved(0);
                                // Chains the next removal; if the top group or its package name is
                                // null, the chain stops there.
                                dismissNextNotification();
                            }
                        }
                    }, 300);
                } else {
                    displayedGroups.clear();
                    allGroups.clear();
                    notifyDataSetChanged();
                }
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // On any other failure, the activity broadcasts a remove-notification event and then
            // finishes.
            Intent intent = new Intent("com.quantum.android.NOTIFICATION_ACTION_ACTIVITY");
            intent.putExtra("notification_event", "remove_notification");
            activity.sendBroadcast(intent);
            System.out.println("exception junk notification adapter " + e);
            activity.finish();
        }
    }

    /**
     * A placeholder holds one notification, so code that reads group.get(0) finds an entry; its
     * strings are empty and its post time is 0.
     */
    public ArrayList<AppsNotifications> createEmptyGroup() {
        ArrayList<AppsNotifications> emptyGroup = new ArrayList<>();
        AppsNotifications emptyNotification = new AppsNotifications();
        emptyNotification.packageName = "";
        emptyNotification.text = "";
        emptyNotification.title = "";
        emptyNotification.bigText = "";
        emptyNotification.subText = "";
        emptyNotification.key = "";
        emptyNotification.postTime = 0;
        emptyNotification.htmlText = "";
        emptyNotification.appName = "";
        emptyNotification.category = "";
        emptyGroup.add(emptyNotification);
        return emptyGroup;
    }

    @Override
    public void onBindViewHolder(@NonNull InstallHolder holder, int position) {
        // Ad positions take the else branch, so no data is read from placeholder groups.
        if (getItemViewType(position) == normalViewType) {
            ArrayList<AppsNotifications> group = displayedGroups.get(position);
            if (group != null) {
                AppsNotifications groupFirst = group.get(0);
                try {
                    // Stored icon bytes are used first; otherwise the icon comes from the
                    // installed package, and any failure, such as an uninstalled package, shows
                    // the launcher icon.
                    if (groupFirst.iconBytes != null) {
                        holder.icon.setImageBitmap(BitmapFactory.decodeByteArray(groupFirst.iconBytes, 0, groupFirst.iconBytes.length));
                    } else {
                        PackageManager pm = activity.getPackageManager();
                        PackageInfo packInfo = pm.getPackageInfo(groupFirst.packageName, PackageManager.GET_PERMISSIONS);
                        Drawable drawable = activity.getPackageManager().getApplicationIcon(packInfo.applicationInfo);
                        if (drawable != null)
                            holder.icon.setImageDrawable(drawable);
                        else
                            holder.icon.setImageResource(R.drawable.ic_launcher);
                    }
                } catch (Exception e) {
                    holder.icon.setImageResource(R.drawable.ic_launcher);
                }
                // The title wins when it is non-empty; otherwise the app name is shown.
                if (groupFirst.title != null && !groupFirst.title.equals(""))
                    holder.name.setText(groupFirst.title);
                else
                    holder.name.setText(groupFirst.appName);
                // The first non-empty field among text, bigText, subText and htmlText becomes the
                // preview, and the "more" string is shown when all are empty.
                if (groupFirst.text != null && groupFirst.text.length() > 0) {
                    holder.lastMessage.setText(groupFirst.text);
                } else if (groupFirst.bigText != null && groupFirst.bigText.length() > 0) {
                    holder.lastMessage.setText(groupFirst.bigText);
                } else if (groupFirst.subText != null && groupFirst.subText.length() > 0) {
                    holder.lastMessage.setText(groupFirst.subText);
                } else if (groupFirst.htmlText != null && groupFirst.htmlText.length() > 0) {
                    holder.lastMessage.setText(Html.fromHtml(groupFirst.htmlText));
                } else {
                    holder.lastMessage.setText(activity.getString(R.string.more));
                }
                // A post time on the same day of the year as todayCalendar shows as a clock time
                // such as "09:05 PM", any other day as a date such as "14 Mar", and 0 shows
                // nothing.
                if (groupFirst.postTime != 0) {
                    messageCalendar.setTimeInMillis(groupFirst.postTime);
                    if (messageCalendar.get(Calendar.DAY_OF_YEAR) == todayCalendar.get(Calendar.DAY_OF_YEAR)) {
                        holder.time.setText(timeFormat.format(messageCalendar.getTime()));
                    } else {
                        holder.time.setText(dateFormat.format(messageCalendar.getTime()));
                    }
                } else {
                    holder.time.setText("");
                }
                // Passes the whole group and the name currently shown, whether title or app name,
                // to the listener.
                holder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        conversationClickListener.onConversationClick(group, holder.name.getText().toString());
                    }
                });
            }
        } else {
            // Ad rows hide the message container and replace the ad layout's children with a fresh
            // native ad view on each bind.
            holder.container.setVisibility(View.GONE);
            holder.adsLayout.setVisibility(View.VISIBLE);
            holder.adsLayout.removeAllViews();
            holder.adsLayout.addView(AHandler.getInstance().getNativeAdView(activity, "JunkDetail_NotiList"));
        }
    }

    @NonNull
    @Override
    public InstallHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View item = inflater.inflate(R.layout.chat_item, parent, false);
        return new InstallHolder(item);
    }

    private void onHolderClicked(InstallHolder vh) {

    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                filteredGroups = new ArrayList<>();
                // An empty query returns allGroups itself; updateGroups copies it into
                // displayedGroups, so the two lists stay separate.
                if (constraint == null || constraint.length() == 0) {
                    results.count = allGroups.size();
                    results.values = allGroups;
                } else {
                    constraint = constraint.toString().toLowerCase();
                    for (int i = 0; i < allGroups.size(); i++) {
                        ArrayList<AppsNotifications> dataItem = allGroups.get(i);
                        String appName = dataItem.get(0).title;
                        // Case-insensitive substring match on the first notification's title;
                        // groups with a null title never match.
                        if (appName != null && appName.toLowerCase().contains(constraint.toString().toLowerCase())) {
                            filteredGroups.add(dataItem);
                            results.count = filteredGroups.size();
                            results.values = filteredGroups;
                        }
                    }
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                System.out.println("NotificationAdapter.publishResults " + results.values);
                // No match leaves values null and count 0, so the list is simply cleared.
                if (results.values == null && results.count <= 0) {
                    displayedGroups.clear();
                    notifyDataSetChanged();
                } else {
                    System.out.println("JunkDetailAdapter.performFiltering...." + filteredGroups.size());
                    // Matches go through updateGroups, so ad placeholders are reinserted at the
                    // same positions in the filtered list.
                    updateGroups((ArrayList<ArrayList<AppsNotifications>>) results.values);
                }
            }
        };
    }

    @Override
    public int getItemCount() {
        return displayedGroups.size();
    }

    protected class InstallHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView icon;
        private final TextView name;
        private final TextView lastMessage;
        private TextView time;
        private RelativeLayout container;
        LinearLayout adsLayout;

        public InstallHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.ivUserIcon);
            name = itemView.findViewById(R.id.tvUserName);
            lastMessage = itemView.findViewById(R.id.tvLastMessage);
            time = itemView.findViewById(R.id.tvMessageTime);
            container = itemView.findViewById(R.id.rl);
            adsLayout = itemView.findViewById(R.id.ads_layout);
        }

        @Override
        public void onClick(View view) {
            onHolderClicked(this);
        }
    }

    public ArrayList<ArrayList<AppsNotifications>> getAllGroups() {
        return allGroups;
    }

    /**
     * Collects the notifications of one package's stored junk entry whose title matches the given
     * title, ignoring case, while a progress dialog is shown.
     */
    private static class FetchAllNotification extends AsyncTask<ArrayList<AppsNotifications>, ArrayList<AppsNotifications>, ArrayList<AppsNotifications>> {

        /**
         * Held weakly so that a pending task does not keep the adapter and its activity alive.
         */
        private WeakReference<JunkDetailAdapter> adapterRef;
        private ArrayList<AppsNotifications> results;
        private ProgressDialog progressDialog;
        private String notificationKey;
        private String title;

        @SafeVarargs
        @Override
        protected final ArrayList<AppsNotifications> doInBackground(ArrayList<AppsNotifications>... arrayLists) {
            // Runs off the main thread; the repository lookup uses notificationKey as the package
            // name.
            JunkNotification junkNotification = adapterRef.get().repository.findJunkByPkg(notificationKey);
            if (junkNotification != null && junkNotification.getAllNotifications() != null) {
                for (int i = 0; i < junkNotification.getAllNotifications().size(); i++) {
                    if (junkNotification.getAllNotifications().get(i).title.equalsIgnoreCase(title)) {
                        results.add(junkNotification.getAllNotifications().get(i));
                    }
                }
            }
            return results;
        }

        @Override
        protected void onPostExecute(ArrayList<AppsNotifications> notifications) {
            super.onPostExecute(notifications);
            // Dismisses the dialog on the main thread once loading ends; the dialog exists only if
            // the adapter was still alive in onPreExecute.
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (adapterRef.get() != null) {
                progressDialog = new ProgressDialog(adapterRef.get().activity);
                progressDialog.setMessage("Loading...");
                progressDialog.show();
            }
        }
    }

}

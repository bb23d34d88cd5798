/*
 * Shows every installed app with a per-app notification blocking state, filtered by All, Blocked
 * and Unblocked tabs and a search box, and switches notification cleaning on or off. When the
 * notification listener has access, onCreateView starts LoadInstalled, which reads the cached app
 * list and NotificationDB off the main thread, then builds NotificationAdapter over appList on the
 * main thread. Without access, a tap on the permission layout opens the listener settings and
 * polls once a second until access appears. The first time cleaning is switched on,
 * NotificationBlockerPrompt is launched, and its result adds every listed package to
 * NotificationDB. appList and installedPackages are shared by the load tasks, tabs, search and
 * createAppGroups.
 */
package com.app.batterysaver.noticleaner;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.batterysaver.R;
import com.app.batterysaver.battery_module.BaseFragment;
import com.app.batterysaver.battery_module.New_MainAcitivity;
import com.app.batterysaver.permissionpromp.PermissionUtils;
import com.app.batterysaver.preference.BatteryPreference;
import com.app.batterysaver.room.entity.AppsGroup;
import com.app.batterysaver.room.repository.NotificationRepo;
import com.app.batterysaver.util.AppCacheDBHelper;
import com.app.batterysaver.util.AppInfo;
import com.app.batterysaver.util.PermissionAskListner;
import com.app.batterysaver.util.Prefs;
import com.dorvitra.whatsdelete.activities.NotificationBlockerPrompt;

import engine.app.analytics.AppAnalyticsKt;
import engine.app.openads.AppOpenAdsHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NotificationCleanerActivity extends BaseFragment
{
  

    /**
     * Most recent load task; each loadInstalledApps call replaces it with a fresh one.
     */
    private   LoadInstalled              loadTask;
    /**
     * Replaced by each load task with the list read from AppCacheDBHelper, sorted, and handed to
     * NotificationAdapter. The All tab, an empty search and the receiver show it again.
     */
    public  List<AppInfo>             appList         = new ArrayList<>();
    private TextView                                  blockedTab;
    public   RecyclerView notificationList;
    private NotificationCleanerReceiver               receiver;
    public EditText                                  searchView;
    private ProgressDialog                            progressDialog;
    private NotificationPreference preference;
    private RelativeLayout permissionLayout;
    public TextView                                  appsCountText;
    public TextView                                  noAppsText;
    private SwitchCompat                              enableSwitch;
    private NotificationDB                            notificationDb;
    /**
     * Set true when the switch is turned off and the saved data is cleared. Nothing in this class
     * sets it back to false, and setResultForCaller returns it to the host.
     */
    private boolean                                   dataCleared;
    /**
     * Receives load progress from LoadInstalled in this order: onPermissionGranted(TRUE) before
     * loading, onPermissionDenied with each n/total step, onPermissionGranted(FALSE) after, and
     * onDialogDismissed once the setup flow ends.
     */
    private PermissionAskListner                      permissionListener;
    private NotificationRepo                          repository;
    private TextView                                  allTab;
    private TextView                                  unblockTab;
    private NotificationAdapter                       adapter;
    /**
     * Count from the latest finished load, sent to NotificationBlockerPrompt as the BLockListCount
     * extra. It stays 0 until a load finishes.
     */
    private int blockedCount = 0;
    /**
     * Taken from getContext() in onCreateView, so it is null before the view is created. The
     * switch listener casts it to New_MainAcitivity, so the host must be that activity.
     */
    Context context;

    /**
     * Built during field initialization, so it posts to the looper of the thread that constructs
     * this object. onDestroy removes the polling runnable from it.
     */
    private final Handler handler          = new Handler();
    // Polls every second until notification access is granted, then restarts the main screen.
    private final Runnable checkAccessRunnable = new Runnable()
    {
        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void run()
        {
            // Checked again on each tick. Apart from onDestroy removing it, this check is the only
            // way the loop ends.
            if (NLService.isListenerEnabled(getActivity()))
            {
                Intent i = new Intent(NotificationCleanerActivity.this.context, New_MainAcitivity.class);
                // NEW_TASK with CLEAR_TASK drops the current task, so the main screen starts as
                // the only activity in a new task.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                return;
            }
            // Without access, the runnable reschedules itself one second later. For example, if
            // the first tick runs at 1 s and access is granted at 3.5 s, the grant is seen on the
            // fourth tick at 4 s.
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Splits installedPackages into email, social and shopping lists by membership in
     * getEmailPackages, getSocialPackages and getShoppingPackages, then inserts four AppsGroup
     * rows named from the all, social_media, emails and shopping strings. A package in more than
     * one list goes into each matching group. A group whose list is empty gets no setAllApps call,
     * so it keeps AppsGroup's default app list. This runs on the main thread from a load task's
     * onPostExecute, after installedPackages is filled, and only while BatteryPreference's
     * getMissSms flag is false.
     */
    private void createAppGroups()
    {
        ArrayList<String> emailApps = new ArrayList();
        ArrayList<String> socialApps = new ArrayList();
        ArrayList<String> shoppingApps = new ArrayList();
        int i = 0;
        while (i < installedPackages.size()) {
            if (getEmailPackages().contains(installedPackages.get(i))) {
                emailApps.add(installedPackages.get(i));
            }
            if (getSocialPackages().contains(installedPackages.get(i))) {
                socialApps.add(installedPackages.get(i));
            }
            if (getShoppingPackages().contains(installedPackages.get(i))) {
                shoppingApps.add(installedPackages.get(i));
            }
            i++;
        }
        AppsGroup appsAllGroup = new AppsGroup();
        // An empty installedPackages leaves the All group's list unset, but the group is still
        // inserted.
        if (installedPackages.size() > 0) {
            appsAllGroup.setAllApps(installedPackages);
        }
        appsAllGroup.setGroupName(context.getResources().getString(R.string.all));
        repository.insertAppsGroup(appsAllGroup);
        AppsGroup appsSocialGroup = new AppsGroup();
        if (socialApps.size() > 0) {
            appsSocialGroup.setAllApps(socialApps);
        }
        appsSocialGroup.setGroupName(context.getResources().getString(R.string.social_media));
        repository.insertAppsGroup(appsSocialGroup);
        AppsGroup appsEmailGroup = new AppsGroup();
        if (emailApps.size() > 0) {
            appsEmailGroup.setAllApps(emailApps);
        }
        appsEmailGroup.setGroupName(context.getResources().getString(R.string.emails));
        repository.insertAppsGroup(appsEmailGroup);
        AppsGroup appsShoppingGroup = new AppsGroup();
        if (shoppingApps.size() > 0) {
            appsShoppingGroup.setAllApps(shoppingApps);
        }
        appsShoppingGroup.setGroupName(context.getResources().getString(R.string.shopping));
        repository.insertAppsGroup(appsShoppingGroup);
    }

    /**
     * Reports RESULT_OK with key_update_data_clear set to whether the switch was ever turned off.
     * It is called when the home item is selected.
     */
    public void setResultForCaller()
    {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("key_update_data_clear", this.dataCleared);
        getActivity().setResult(Activity.RESULT_OK, resultIntent);
    }

    /**
     * Empty text restores the full appList, selects the All tab, and hides both the keyboard and
     * the empty-state text. Other text goes to the adapter's Filter, which Android runs off the
     * main thread and publishes back on it. Before a load creates the adapter, non-empty text does
     * nothing.
     */
    public void filterApps(String text)
    {
        if (text.length() == 0)
        {
            hideKeyboard(getActivity());
            System.out.println("NotificationCleanerActivity.onClick 3333....");
            this.noAppsText.setVisibility(View.GONE);
            this.notificationList.setVisibility(View.VISIBLE);
            if (this.adapter != null)
            {
                this.adapter.updateList(this.appList, "");
            }
            setBlockedTabSelected(false);
            setAllTabSelected(true);
            setUnblockTabSelected(false);
            return;
        }
        if (this.adapter != null)
        {
            this.adapter.getFilter().filter(text);
        }
    }

    /**
     * Starts a reload only when the listener has access; without it, nothing on screen changes.
     */
    public void checkNotificationAccess()
    {
        if (NLService.isListenerEnabled(context))
        {
            loadInstalledApps();
        }
    }

    /**
     * AsyncTask.execute runs tasks one after another on a shared serial executor, so a second call
     * waits for an earlier load to finish instead of running alongside it.
     */
    private void loadInstalledApps()
    {
        this.loadTask = new LoadInstalled(this);
        this.loadTask.execute(new String[0]);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View v    = inflater.inflate(R.layout.appsbackup_activity_notification_cleaner, container, false);
        // Must be set before anything below, since receiver registration, NotificationRepo,
        // NotificationDB and the listeners all use this field.
        context = getContext();

        this.appsCountText = v.findViewById(R.id.tvApps);
        this.noAppsText = v.findViewById(R.id.no_apps);
        this.notificationList = v.findViewById(R.id.list);
        this.searchView = v.findViewById(R.id.search_view);
        this.allTab = v.findViewById(R.id.txtAll);
        this.blockedTab = v.findViewById(R.id.txtBlocked);
        this.unblockTab = v.findViewById(R.id.txtUnblock);
        this.permissionLayout = v.findViewById(R.id.llNotiPermission);
        this.notificationList.setLayoutManager(new LinearLayoutManager(context));
        this.notificationList.setItemAnimator(new DefaultItemAnimator());
        this.notificationList.addItemDecoration(new SimpleDividerItemDecoration(context));
        this.notificationList.setHasFixedSize(true);
        this.preference = new NotificationPreference(context);
        this.enableSwitch = v.findViewById(R.id.enable);
        // Shows the saved state before the change listener is attached near the end, so this call
        // fires no listener.
        this.enableSwitch.setChecked(this.preference.isNotificationEnabled());
        this.receiver = new NotificationCleanerReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTIVITY_NPTIFICATION_ACTION");
        // From Android 13 (TIRAMISU), the NOT_EXPORTED flag keeps other apps' broadcasts from
        // reaching this receiver. Older versions take no flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.context.registerReceiver(this.receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.context.registerReceiver(this.receiver, filter);
        }
        this.repository = new NotificationRepo(this.context);
        this.notificationDb = new NotificationDB(this.context);
        // Seeds NotificationDB's default packages on every view creation until
        // isNotificationOnceEnabled turns true.
        if (!this.preference.isNotificationOnceEnabled()) {
            this.notificationDb.addDefaultPackages();
        }
        // The load needs listener access. Without it, the permission layout is shown and the list
        // stays empty until a later load runs.
        if (NLService.isListenerEnabled(this.context))
        {
            loadInstalledApps();
            this.permissionLayout.setVisibility(View.GONE);
        }
        else
        {
            this.permissionLayout.setVisibility(View.VISIBLE);
        }
        // Overlay shown while cleaning is disabled. The switch listener below toggles it through
        // this captured local.
        RelativeLayout disableView = v.findViewById(R.id.viewDisableNotification);
        if (this.preference.isNotificationEnabled())
        {
            disableView.setVisibility(View.GONE);
        }
        else
        {
            disableView.setVisibility(View.VISIBLE);
        }
        // The click opens the notification listener settings when the secure setting lacks this
        // package, shows a prompt after 500 ms, and starts the one-second access poll after 1000
        // ms.
        this.permissionLayout.setOnClickListener(new View.OnClickListener() {
            private void showPermissionPrompt()
            {
                PermissionUtils.showPrompt(NotificationCleanerActivity.this.getActivity(), context.getResources().getString(R.string.notification_access));
            }

            @Override
            public void onClick(View v)
            {

                // Cleared before leaving for Settings; AppOpenAdsHandler reads this static flag.
                AppOpenAdsHandler.canShowAppOpenAd = false;
                Intent i = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                // Package/class form of NLService's component name, passed both as an extra and
                // inside a nested Bundle.
                String flat = context.getPackageName() + "/" + NLService.class.getName();
                final Bundle args = new Bundle();
                args.putString(":settings:fragment_args_key", flat);
                i.putExtra(":settings:fragment_args_key", flat);
                i.putExtra(":settings:show_fragment_args", args);

                // The same variable is reused for the secure setting listing enabled listener
                // components, which is null when nothing is set.
                flat = Settings.Secure.getString(context.getContentResolver(),
                        "enabled_notification_listeners");
                final String name = context.getPackageName();
                // A substring check on the package name. Settings opens only when no enabled entry
                // contains it, but the prompt and poll below run either way.
                if (flat == null || !flat.contains(name)) {
                    try {
                        context.startActivity(i);
                        throw new Exception();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                new Handler().postDelayed(() -> showPermissionPrompt(), 500L);

                // Starts checkAccessRunnable. Each tap posts another chain, and removeCallbacks in
                // onDestroy removes every pending one.
                NotificationCleanerActivity.this.handler.postDelayed(NotificationCleanerActivity.this.checkAccessRunnable, 1000);
            }
        });
        this.allTab.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // The tabs work only while cleaning is enabled and a load (which needs listener
                // access) has built the list. Otherwise the user is asked for permission.
                if (NotificationCleanerActivity.this.preference.isNotificationEnabled() && NotificationCleanerActivity.this.adapter != null)
                {
                    NotificationCleanerActivity.this.setBlockedTabSelected(false);
                    NotificationCleanerActivity.this.setAllTabSelected(true);
                    NotificationCleanerActivity.this.setUnblockTabSelected(false);
                    // Passes the whole appList with an empty tag, the same call that filterApps
                    // and the receiver use for the All view.
                    NotificationCleanerActivity.this.adapter.updateList(NotificationCleanerActivity.this.appList, "");
                    return;
                }
                Toast.makeText(NotificationCleanerActivity.this.context, "Please allow Notification permission first!!", Toast.LENGTH_SHORT).show();
            }
        });
        this.blockedTab.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                if (NotificationCleanerActivity.this.preference.isNotificationEnabled() && NotificationCleanerActivity.this.adapter != null)
                {
                    NotificationCleanerActivity.this.setBlockedTabSelected(true);
                    NotificationCleanerActivity.this.setAllTabSelected(false);
                    NotificationCleanerActivity.this.setUnblockTabSelected(false);
                    // The adapter derives this list. An empty result shows the no-apps text over
                    // the emptied list, and the BLOCKED tag goes with it.
                    List<AppInfo> filterList = NotificationCleanerActivity.this.adapter.getBlockedApps();
                    System.out.println("NotificationCleanerActivity.onClick...." + filterList.size());
                    if (filterList.size() <= 0) {
                        NotificationCleanerActivity.this.noAppsText.setVisibility(View.VISIBLE);
                    } else {
                        NotificationCleanerActivity.this.noAppsText.setVisibility(View.GONE);
                    }
                    NotificationCleanerActivity.this.adapter.updateList(filterList, "BLOCKED");
                    return;
                }
                Toast.makeText(context, "Please allow Notification permission first!!", Toast.LENGTH_SHORT).show();
            }
        });
        this.unblockTab.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                if (NotificationCleanerActivity.this.preference.isNotificationEnabled() && NotificationCleanerActivity.this.adapter != null)
                {
                    NotificationCleanerActivity.this.setBlockedTabSelected(false);
                    NotificationCleanerActivity.this.setAllTabSelected(false);
                    NotificationCleanerActivity.this.setUnblockTabSelected(true);
                    // Same flow as the Blocked tab, using getUnblockedApps and the UNBLOCKED tag.
                    List<AppInfo> unfilterList = NotificationCleanerActivity.this.adapter.getUnblockedApps();
                    System.out.println("NotificationCleanerActivity.onClick 111 ...." + unfilterList.size());
                    if (unfilterList.size() <= 0) {
                        NotificationCleanerActivity.this.noAppsText.setVisibility(View.VISIBLE);
                    } else {
                        NotificationCleanerActivity.this.noAppsText.setVisibility(View.GONE);
                    }
                    NotificationCleanerActivity.this.adapter.updateList(unfilterList, "UNBLOCKED");
                    return;
                }
                Toast.makeText(context, "Please allow Notification permission first!!", Toast.LENGTH_SHORT).show();
            }
        });
        // Every text change refilters, including deleting the last character, which filterApps
        // treats as a reset to the All tab.
        this.searchView.addTextChangedListener(new TextWatcher()
        {
            public void afterTextChanged(Editable arg0)
            {
            }

            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
            {
            }

            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
            {
                NotificationCleanerActivity.this.filterApps(arg0.toString());
            }
        });
        // Acts only while the listener has access. Without it, setChecked(false) reverts the
        // switch; that re-enters this listener with false and fails the same check. The second
        // setChecked(false) changes nothing, so no further call follows.
        this.enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (NLService.isListenerEnabled(NotificationCleanerActivity.this.context))
                {
                    if (isChecked)
                    {
                        AppAnalyticsKt.logEvent(context, "AN_FIREBASE_NOTIFICATION_CLEAN_SWITCH_ON");
                        disableView.setVisibility(View.GONE);
                        Intent intent = new Intent("com.quantum.android.NOTIFICATION_ACTION");
                        intent.putExtra("command", "add_existing");
                        NotificationCleanerActivity.this.context.sendBroadcast(intent);
                        ((New_MainAcitivity) context).showToast(getActivity().getResources().getString(R.string.enabled));
                    }
                    else
                    {
                        AppAnalyticsKt.logEvent(context, "AN_FIREBASE_NOTIFICATION_CLEAN_SWITCH_OFF");
                        disableView.setVisibility(View.VISIBLE);
                        NotificationCleanerActivity.this.dataCleared = true;
                        // The saved junk lives in Room's junkRooms, which the Junk tab lists.
                        repository.clearAll();
                        ((NotificationManager) NotificationCleanerActivity.this.context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(9090);
                        ((New_MainAcitivity) context).showToast(getActivity().getResources().getString(R.string.disabled));
                    }
                    // Saved for both states. The prompt below is launched for either state while
                    // isNotificationOnceEnabled is false, including when the switch is turned off.
                    NotificationCleanerActivity.this.preference.setNotificationEnabledOnly(isChecked);
                    if (!NotificationCleanerActivity.this.preference.isNotificationOnceEnabled())
                    {
                        // Its result arrives in onSettingsResult. blockedCount is the latest
                        // load's count, or 0 if no load has finished.
                        settingsLauncher.launch(new Intent(getActivity(), NotificationBlockerPrompt.class).putExtra("BLockListCount", blockedCount));
                        return;
                    }
                    return;
                }
                enableSwitch.setChecked(false);
                Toast.makeText(NotificationCleanerActivity.this.context, "Please allow Notification permission first!!", Toast.LENGTH_SHORT).show();
            }
        });
        return v;
    }

    /**
     * Marks this tab selected and swaps its background. Each caller in this class sets exactly one
     * of the three tabs to true, so one tab always shows as selected.
     */
    private void setAllTabSelected(boolean isSelected)
    {
        this.allTab.setSelected(isSelected);
        if (isSelected)
        {
            this.allTab.setBackground(getResources().getDrawable(R.drawable.rounded_noti_selected_bg));
        }
        else
        {
            this.allTab.setBackground(getResources().getDrawable(R.drawable.rounded_noti_chat_bg));
        }
    }

    /**
     * Same as setAllTabSelected, for the Blocked tab.
     */
    private void setBlockedTabSelected(boolean isSelected)
    {
        this.blockedTab.setSelected(isSelected);
        if (isSelected)
        {
            this.blockedTab.setBackground(getResources().getDrawable(R.drawable.rounded_noti_selected_bg));
        }
        else
        {
            this.blockedTab.setBackground(getResources().getDrawable(R.drawable.rounded_noti_chat_bg));
        }
    }

    /**
     * Same as setAllTabSelected, for the Unblocked tab.
     */
    private void setUnblockTabSelected(boolean isSelected)
    {
        this.unblockTab.setSelected(isSelected);
        if (isSelected)
        {
            this.unblockTab.setBackground(getResources().getDrawable(R.drawable.rounded_noti_selected_bg));
        }
        else
        {
            this.unblockTab.setBackground(getResources().getDrawable(R.drawable.rounded_noti_chat_bg));
        }
    }

    /**
     * Removes every pending access poll and unregisters the receiver from the same context it was
     * registered on. The receiver is non-null only after onCreateView has run.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        try {
            if (this.handler != null) {
                this.handler.removeCallbacks(this.checkAccessRunnable);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        if (this.receiver != null)
        {
            this.context.unregisterReceiver(this.receiver);
        }
    }

    /**
     * Home reports the result through setResultForCaller. The info item shows the
     * notification_info dialog with an OK button that only closes it. Both cases then reach the
     * superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                setResultForCaller();
                break;
            case R.id.action_info:
                new AlertDialog.Builder(this.context).setTitle(getString(R.string.notification_info)).setMessage(getResources().getString(R.string.notificationcleaner_prompt_msg)).setPositiveButton(getString(android.R.string.ok), null).show();
                return super.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Does nothing without an activity. When no view has focus, a new View is used for the window
     * token passed to hideSoftInputFromWindow.
     */
    private void hideKeyboard(Activity activity) {
        if (activity == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
    }

    /**
     * Resets to the All tab and the full list when the ACTIVITY_NPTIFICATION_ACTION broadcast
     * arrives. It is registered without a handler, so it runs on the main thread. Before a load
     * has created the adapter there is no list to reset.
     */
    private class NotificationCleanerReceiver extends BroadcastReceiver
    {
        private NotificationCleanerReceiver()
        {
        }

        public void onReceive(Context context, Intent intent)
        {
            System.out.println("NotificationReceiver.onReceive " + intent);
            if (intent.getAction().equals("ACTIVITY_NPTIFICATION_ACTION"))
            {
                NotificationCleanerActivity.this.setBlockedTabSelected(false);
                NotificationCleanerActivity.this.setAllTabSelected(true);
                NotificationCleanerActivity.this.setUnblockTabSelected(false);
                if (NotificationCleanerActivity.this.adapter != null) NotificationCleanerActivity.this.adapter.updateList(NotificationCleanerActivity.this.appList, "");
            }
        }
    }

    /**
     * Set by the host; each load task reports its progress to this listener.
     */
    public void setPermissionListener(PermissionAskListner listner)
    {
        this.permissionListener = listner;
    }

    /**
     * Loads the app list on a background thread and sets up the list on the main thread. The steps
     * run in this order: onPreExecute, doInBackground with onProgressUpdate calls, then
     * onPostExecute.
     */
    private class LoadInstalled extends AsyncTask<String, String, Integer>
    {
        /**
         * Counts packages not found in NotificationDB. It shadows the outer blockedCount, which
         * onPostExecute updates through setBlockedCount.
         */
        private int blockedCount = 0;
        WeakReference<NotificationCleanerActivity> activityRef;

        LoadInstalled(NotificationCleanerActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        /**
         * Runs off the main thread, yet clears and replaces the outer appList and
         * installedPackages, which the main thread's tabs, search and adapter also read.
         */
        protected Integer doInBackground(String... strings)
        {
            int number = 0;
            ArrayList<String> prefList = new ArrayList<>();
            NotificationCleanerActivity.this.appList.clear();
            NotificationCleanerActivity.this.installedPackages.clear();
            // appList now points at the list from AppCacheDBHelper, so the clear above only
            // emptied the previous list object.
            NotificationCleanerActivity.this.appList = AppCacheDBHelper.getInstance(NotificationCleanerActivity.this.context).getInstalledApps();
            List<String> notiList = NotificationCleanerActivity.this.notificationDb.getPackages();
            for (AppInfo app : NotificationCleanerActivity.this.appList)
            {
                number++;

                // Progress strings count from 1, for example 1/5 through 5/5 for five apps.
                // onProgressUpdate forwards each one.
                publishProgress(new String[]{number + "/" + NotificationCleanerActivity.this.appList.size()});
                NotificationCleanerActivity.this.installedPackages.add(app.getPackageName());
                // An app is selected when its package is in NotificationDB; every other package is
                // listed and counted. With 5 apps, 2 of them in the database, 2 are selected,
                // prefList holds 3, and the task returns 3.
                app.selected = notiList.contains(app.getPackageName());
                if (!app.selected)
                {
                    prefList.add(app.getPackageName());
                    blockedCount++;
                }
            }
            // Collections.sort is stable, so the second sort by AppInfo's natural order decides
            // the final order. Apps it ranks equal keep their name order from this first sort.
            NotificationCleanerActivity.this.sortAppsByName(NotificationCleanerActivity.this.appList);
            Collections.sort(NotificationCleanerActivity.this.appList);
            // Stores the unselected packages under PREF_SAVE_LIST.
            Prefs.savePrefsList(NotificationCleanerActivity.this.getActivity(), "PREF_SAVE_LIST", prefList);
            return blockedCount;
        }

        /**
         * Runs on the main thread with the count returned by doInBackground.
         */
        protected void onPostExecute(Integer blockedCount) {
            super.onPostExecute(blockedCount);
            NotificationCleanerActivity.this.setBlockedCount(blockedCount);
            NotificationCleanerActivity.this.setBlockedTabSelected(false);
            NotificationCleanerActivity.this.setAllTabSelected(true);
            NotificationCleanerActivity.this.setUnblockTabSelected(false);
            NotificationCleanerActivity.this.notificationList.setVisibility(View.VISIBLE);
            // A new adapter is built on every load, over the appList object the background step
            // produced.
            NotificationCleanerActivity.this.adapter = new NotificationAdapter(NotificationCleanerActivity.this, NotificationCleanerActivity.this.context, NotificationCleanerActivity.this.appList);
            NotificationCleanerActivity.this.notificationList.setAdapter(NotificationCleanerActivity.this.adapter);
            // The header uses the adapter's own count, not the task's. For example, an adapter
            // count of 3 with 5 apps reads 3/5 Apps Blocked.
            NotificationCleanerActivity.this.appsCountText.setText(NotificationCleanerActivity.this.adapter.getBlockedCount() + "/" + NotificationCleanerActivity.this.appList.size() + " Apps Blocked");
            System.out.println("NotificationCleanerActivity.onClick 44444...." + NotificationCleanerActivity.this.appList.size());
            if (NotificationCleanerActivity.this.appList.size() <= 0) {
                NotificationCleanerActivity.this.noAppsText.setVisibility(View.VISIBLE);
            } else {
                NotificationCleanerActivity.this.noAppsText.setVisibility(View.GONE);
            }
            if (NotificationCleanerActivity.this.permissionListener != null)
            {
                NotificationCleanerActivity.this.permissionListener.onPermissionGranted(Boolean.FALSE);
            }
            // Access is checked again here. If it is missing, the switch is unchecked and the user
            // is warned.
            if (!NLService.isListenerEnabled(NotificationCleanerActivity.this.context))
            {
                NotificationCleanerActivity.this.enableSwitch.setChecked(false);
                Toast.makeText(NotificationCleanerActivity.this.context, "Please allow Notification permission first!!", Toast.LENGTH_SHORT).show();
            }
            else {
                BatteryPreference batteryPreference = new BatteryPreference(NotificationCleanerActivity.this.context);
                // createAppGroups runs once, because setMissSms(true) afterwards keeps later loads
                // from inserting the groups again.
                if (!batteryPreference.getMissSms()) {
                    NotificationCleanerActivity.this.createAppGroups();
                    new BatteryPreference(NotificationCleanerActivity.this.context).setMissSms(true);
                }
                // Before the first-time flow is done, checking the switch fires its listener,
                // which launches NotificationBlockerPrompt. If the switch is already checked,
                // setChecked(true) changes nothing and no listener call follows.
                if (NotificationCleanerActivity.this.preference.isNotificationOnceEnabled()) {
                    if (NotificationCleanerActivity.this.permissionListener != null) {
                        NotificationCleanerActivity.this.permissionListener.onDialogDismissed();
                    }
                } else
                    NotificationCleanerActivity.this.enableSwitch.setChecked(true);
            }
        }

        /**
         * Forwards each n/total string to the listener's onPermissionDenied.
         */
        protected void onProgressUpdate(String... values)
        {
            super.onProgressUpdate(values);
            if (NotificationCleanerActivity.this.permissionListener != null)
            {
                NotificationCleanerActivity.this.permissionListener.onPermissionDenied(values[0]);
            }
        }

        /**
         * Tells the listener that loading has started, and hides the list until onPostExecute
         * shows it again.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            if (NotificationCleanerActivity.this.permissionListener != null)
            {
                NotificationCleanerActivity.this.permissionListener.onPermissionGranted(Boolean.TRUE);
            }
            NotificationCleanerActivity.this.notificationList.setVisibility(View.GONE);
        }
    }

    /**
     * Performs the same load as LoadInstalled but reads everything through the activity field,
     * which must be set before execute because every step dereferences it. It publishes no
     * progress.
     */
    private class LoadInstalledScanned extends AsyncTask<String, String, Integer>
    {
        /**
         * Counts packages found in NotificationDB, the selected ones, whereas LoadInstalled counts
         * the others.
         */
        private int blockedCount;
        NotificationCleanerActivity activity;

        protected Integer doInBackground(String... strings)
        {
            ArrayList<String> prefList = new ArrayList<>();
            activity.appList.clear();
            activity.installedPackages.clear();
            activity.appList = AppCacheDBHelper.getInstance(activity.context).getInstalledApps();
            List<String> notiList = activity.notificationDb.getPackages();
            for (AppInfo app : activity.appList)
            {
                activity.installedPackages.add(app.getPackageName());
                app.selected = notiList.contains(app.getPackageName());
                if (!app.selected)
                {
                    prefList.add(app.getPackageName());
                }
                else
                    blockedCount++;
            }
            activity.sortAppsByName(activity.appList);
            Collections.sort(activity.appList);
            Prefs.savePrefsList(activity.getActivity(), "PREF_SAVE_LIST", prefList);
            return blockedCount;
        }

        protected void onPostExecute(Integer blockedCount)
        {
            super.onPostExecute(blockedCount);
            activity.setBlockedCount(blockedCount);
            activity.notificationList.setVisibility(View.VISIBLE);
            activity.setBlockedTabSelected(false);
            activity.setAllTabSelected(true);
            activity.setUnblockTabSelected(false);
            activity.adapter = new NotificationAdapter(activity, activity.context, activity.appList);
            activity.notificationList.setAdapter(activity.adapter);
            activity.appsCountText.setText(activity.adapter.getBlockedCount() + "/" + activity.appList.size() + " Apps Blocked");
            System.out.println("NotificationCleanerActivity.onClick 5555...." + activity.appList.size());
            if (activity.appList.size() <= 0)
            {
                activity.noAppsText.setVisibility(View.VISIBLE);
            }
            else
            {
                activity.noAppsText.setVisibility(View.GONE);
            }
            if (activity.permissionListener != null)
            {
                activity.permissionListener.onPermissionGranted(Boolean.FALSE);
            }
            if (!NLService.isListenerEnabled(activity.context)) {
                activity.enableSwitch.setChecked(false);
                Toast.makeText(activity.context, "Please allow Notification permission first!!", Toast.LENGTH_SHORT).show();
            } else {
                // With access and the switch unchecked, checking it hands control to the switch
                // listener and returns before the group and listener steps below.
                if (NLService.isListenerEnabled(activity.context) && !activity.enableSwitch.isChecked()) {
                    activity.enableSwitch.setChecked(true);
                    return;
                }
                BatteryPreference batteryPreference = new BatteryPreference(activity.context);
                if (!batteryPreference.getMissSms()) {
                    activity.createAppGroups();
                    new BatteryPreference(activity.context).setMissSms(true);
                }
                // Unlike LoadInstalled, no setChecked call follows when the first-time flow is not
                // done.
                if (activity.preference.isNotificationOnceEnabled())
                {
                    if (activity.permissionListener != null)
                    {
                        activity.permissionListener.onDialogDismissed();
                    }
                }
            }
        }

        protected void onPreExecute()
        {
            super.onPreExecute();
            activity.notificationList.setVisibility(View.GONE);
        }

        protected void onProgressUpdate(String... values)
        {
            super.onProgressUpdate(values);
        }
    }

    /**
     * Orders apps by getAppName using String.compareTo, which compares UTF-16 code units, so
     * uppercase names sort before lowercase ones (Zoom before apple). An empty list is left as it
     * is.
     */
    private void sortAppsByName(List<AppInfo> applications)
    {
        if (applications.size() > 0)
        {
            Collections.sort(applications, new Comparator<AppInfo>()
            {
                public int compare(AppInfo lhs, AppInfo rhs)
                {
                    return lhs.getAppName().compareTo(rhs.getAppName());
                }
            });
        }
    }

    /**
     * Stores the count that the next NotificationBlockerPrompt launch sends.
     */
    private void setBlockedCount(int counter)
    {
        this.blockedCount = counter;
    }


    /**
     * Refilled by each load task and read by createAppGroups.
     */
    private final ArrayList<String> installedPackages = new ArrayList();

    /**
     * Registered during field initialization, before the fragment is created, as
     * registerForActivityResult requires. The launch happens later from the switch listener.
     */
    ActivityResultLauncher<Intent> settingsLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> onSettingsResult(result)
    );

    private void onSettingsResult(ActivityResult result) {
        // On RESULT_OK, every listed app's package is added to NotificationDB so all become
        // selected, then the adapter reloads its blocked state. Any other result only clears the
        // repository. Both paths notify onDialogDismissed.
        if (result.getResultCode() == Activity.RESULT_OK) {
            if (notificationDb != null) {

                if (getActivity() != null) {
                    // The dialog is created only while this is attached to an activity.
                    progressDialog = new ProgressDialog(getContext());
                    progressDialog.setMessage("Loading...");
                    progressDialog.show();
                 }
                repository.clearAll();
                // Makes one addPackage call per app on the main thread; for example, 40 apps in
                // appList means 40 inserts.
                for (int i = 0; i < appList.size(); i++) {
                    notificationDb.addPackage(appList.get(i).getPackageName());
                }

                progressDialog.dismiss();
                // Lets the existing adapter pick up the database change without a new load.
                adapter.reloadBlockedState();

                if (permissionListener != null) {
                    permissionListener.onDialogDismissed();
                }
            }
        } else {
            repository.clearAll();
            if (this.permissionListener != null)
            {
                this.permissionListener.onDialogDismissed();
            }
        }
        // Runs for both results, saving the switch state through setNotificationEnabled rather
        // than the setNotificationEnabledOnly used in the switch listener.
        this.preference.setNotificationEnabled(this.enableSwitch.isChecked());
    }

    /**
     * Dismisses the dialog and finishes the host activity. The activity field must be assigned
     * before a click.
     */
    static class DismissAndFinishListener implements DialogInterface.OnClickListener {
        NotificationCleanerActivity activity;

        public void onClick(DialogInterface dialog, int arg1) {
            dialog.dismiss();
            this.activity.getActivity().finish();
        }
    }

    /**
     * Opens the notification listener settings, then 500 ms later shows the
     * junknotification_permission_msg prompt through ShowPromptRunnable. The activity field must
     * be assigned before a click.
     */
    static class OpenListenerSettingsListener implements DialogInterface.OnClickListener {
        NotificationCleanerActivity activity;

        class ShowPromptRunnable implements Runnable {
            ShowPromptRunnable() {
            }

            public void run() {
                PermissionUtils.showPrompt(activity.context, activity.getResources().getString(R.string.junknotification_permission_msg));
            }
        }

        public void onClick(DialogInterface dialogInterface, int id) {
            // Cleared before leaving for Settings, as in the permission layout's click.
            AppOpenAdsHandler.canShowAppOpenAd = false;
            this.activity.startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
            // Handler() binds to the looper of the calling thread, which is the main thread for
            // dialog clicks, so the prompt runs there.
            new Handler().postDelayed(new ShowPromptRunnable(), 500);
        }
    }
}

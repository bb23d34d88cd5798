/*
 * Runs the app's main dashboard: a two-page pager (a notification page at index 0 and a manage
 * page at index 1) with custom tab headers, a navigation drawer, a banner, and a search field that
 * filters the manage page. onCreate builds the views, registers two receivers, starts the in-app
 * update check and passes the launch intent's "click_value" extra to handleMapperAction; the local
 * "Exit_Mapper_For_App" broadcast can reach the same dispatcher later. Permissions are chained:
 * checkAndStartMediaDetector requests the media permissions, starts MediaDetectorService once they
 * are granted, then moves on to the phone-state permission and the overlay prompt. Each request
 * code's outcome is handled in onRequestPermissionsResult, which either shows a grant or deny
 * dialog or continues the chain.
 */
package com.app.batterysaver.battery_module;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.app.batterysaver.R;
import com.app.batterysaver.activity.CreateGroupActivity;
import com.app.batterysaver.activity.DNDActivity;
import com.app.batterysaver.activity.HistoryActivity;
import com.app.batterysaver.activity.LanguageActivity;
import com.app.batterysaver.activity.SplashActivityV3;
import com.app.batterysaver.adapter.TabsPageAdapter;
import com.app.batterysaver.noticleaner.NLService;
import com.app.batterysaver.noticleaner.NotificationCleanerActivity;
import com.app.batterysaver.permissionpromp.PermissionUtils;
import com.app.batterysaver.util.CustomViewPager;
import com.app.batterysaver.util.PermissionAskListner;
import com.app.batterysaver.util.Prefs;
import com.calldorado.Calldorado;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.dorvitra.whatsdelete.activities.HomeActivity;
import com.dorvitra.whatsdelete.activities.VideoActivityHowToplay;
import com.dorvitra.whatsdelete.service.MediaDetectorService;

import engine.app.adshandler.AHandler;
import engine.app.adshandler.PromptHander;
import engine.app.analytics.AppAnalyticsKt;
import engine.app.inapp.BillingListActivityNew;
import engine.app.inapp.InAppUpdateManager;
import engine.app.listener.InAppUpdateListener;
import engine.app.openads.AppOpenAdsHandler;
import engine.app.server.v2.DataHubPreference;
import engine.app.serviceprovider.Utils;

/**
 * Besides the activity itself, this class answers three callback interfaces: update events from
 * InAppUpdateManager, drawer item taps from NavigationView, and permission-prompt events through
 * PermissionAskListner.
 */
public class New_MainAcitivity extends BaseActivity implements
        InAppUpdateListener, NavigationView.OnNavigationItemSelectedListener, PermissionAskListner {


    private TextView notiTextView, manageTextView;
    private RelativeLayout editTextLayout;
    private ImageView cancelImageView;
    private EditText editText;
    private TextView txtApps;
    /**
     * Shown or hidden only by onPermissionGranted.
     */
    private RelativeLayout layoutPermissionBg;
    /**
     * Holds the banner added in onCreate; the drawer toggle hides it while the drawer is open.
     */
    private LinearLayout llBanner;

    /**
     * Request code for the single READ_PHONE_STATE request made in checkOverlayPermission and the
     * phone-state retry dialog.
     */
    private final int phoneStateRequestCode = 102;
    /**
     * Request code for the getRequiredPermissions() request; a grant under this code starts
     * MediaDetectorService.
     */
    private final int mediaRequestCode = 103;
    private final int defaultRequestCode = 1234;

    private TabLayout tabLayout;
    private CustomViewPager viewPager;
    private RelativeLayout rlRoot;
    private DrawerLayout drawer;
    private NavigationView navigationView;
    private Toolbar toolbar;
    private TabsPageAdapter pagerAdapter;
    private SearchView searchView;
    private InAppUpdateManager inAppUpdateManager;
    private LinearLayout notificationTabLayout;
    private LinearLayout manageTabLayout;
    private ImageView notiTabImageView;
    private ImageView manageTabImageView;
    /**
     * Set from the "fromCallRado" launch extra; when true, onUpdateSkipped shows no launch ad.
     */
    private boolean fromCallerId = false;

    private ImageView premiumImageView, rateusImageView, searchImageView;

    private boolean hasPendingPermission = false;
    /**
     * One array serves the permission check, the request and the rationale query, so all three
     * always cover the same permission.
     */
    private final String[] phoneStatePermissions = {Manifest.permission.READ_PHONE_STATE};
    /**
     * Registered in onCreate and unregistered in onDestroy. An intent with the ask-permission
     * extra set to true starts the media permission chain; with the extra false or missing it only
     * switches to the manage page.
     */
    private final BroadcastReceiver settingsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // getAction() can be null, and calling equals on it would throw, so a missing action
            // is ignored.
            if (intent.getAction() != null) {
                System.out.println("New_MainAcitivity.onReceive   " + intent.getAction());
                if (intent.getAction().equals("com.quantum.settings.notification.action")) {
                    Boolean askPermission = intent.getBooleanExtra("com.q4u.settings.notification.action_ask_permission", false);
                    System.out.println("New_MainAcitivity.onReceive   " + askPermission);

                    if (askPermission) {
                        checkAndStartMediaDetector();
                    } else {
                        // Page styling is not set here; it comes from the pager's onPageSelected
                        // listener installed in setupViews.
                        viewPager.setCurrentItem(1);
                    }
                }
            }
        }
    };

    /**
     * Toggles the icon's selected drawable state and switches the label between opaque black and a
     * semi-transparent color. Callers always pair it with setManageTabSelected using the opposite
     * value, so one header looks active at a time.
     */
    private void setNotificationTabSelected(boolean selected) {
        if (selected) {
            notiTabImageView.setSelected(true);
            notiTextView.setTextColor(Color.parseColor("#000000"));
        } else {
            notiTabImageView.setSelected(false);
            notiTextView.setTextColor(Color.parseColor("#70202020"));
        }
    }

    /**
     * Needs drawer, navigationView, toolbar and llBanner to be assigned already; onCreate finds
     * all four before calling this. The banner becomes INVISIBLE rather than GONE, so it keeps its
     * space and the layout does not shift while the drawer is open.
     */
    private void setupNavigationDrawer() {
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                llBanner.setVisibility(View.VISIBLE);
            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                llBanner.setVisibility(View.INVISIBLE);
            }
        };

        drawer.addDrawerListener(actionBarDrawerToggle);
        // A null tint list makes the menu icons draw in their own colors instead of a shared tint.
        navigationView.setItemIconTintList(null);
        navigationView.setNavigationItemSelectedListener(this);
        // syncState sets the toggle's own indicator, so the custom menu drawable is set after it
        // and replaces that icon.
        actionBarDrawerToggle.syncState();
        toolbar.setNavigationIcon(R.drawable.ic_dashboard_menu);
    }

    /**
     * Uses searchImageView, editTextLayout and editText, which onCreate assigns before calling
     * this; running it any earlier would throw a NullPointerException in the listeners or in the
     * initial tab setup below.
     */
    private void setupViews() {
        tabLayout = findViewById(R.id.tabLayout);
        notificationTabLayout = findViewById(R.id.llNotification);
        manageTabLayout = findViewById(R.id.llManage);
        manageTabImageView = findViewById(R.id.mgManage);
        notiTabImageView = findViewById(R.id.mgNotification);
        notiTextView = findViewById(R.id.txtNotification);
        manageTextView = findViewById(R.id.txtManage);
        viewPager = findViewById(R.id.pager);

        // The page is switched first, so refreshCleanerFragment looks up the fragment at index 1
        // and not the page that was showing before.
        manageTabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
                refreshCleanerFragment();
                setNotificationTabSelected(false);
                setManageTabSelected(true);
                searchImageView.setVisibility(View.VISIBLE);
            }
        });

        notificationTabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
                setNotificationTabSelected(true);
                searchImageView.setVisibility(View.GONE);
                setManageTabSelected(false);
            }
        });
        // Read once during setup, so the pager's paging flag follows whether notification listener
        // access was granted at that moment and is not updated when access changes later.
        viewPager.setPagingEnabled(NLService.isListenerEnabled(this));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 hides both the search icon and the filter field. Arriving on page 1
                // clears any leftover filter text, which fires the text watcher with an empty
                // string. For example, "ab" typed on page 1, then a visit to page 0 and back,
                // leaves the list unfiltered again.
                if (position == 0) {
                    setNotificationTabSelected(true);
                    setManageTabSelected(false);
                    searchImageView.setVisibility(View.GONE);
                    editTextLayout.setVisibility(View.GONE);
                } else {
                    searchImageView.setVisibility(View.VISIBLE);
                    setNotificationTabSelected(false);
                    setManageTabSelected(true);

                    if (editText.getText().length() > 0) {
                        editText.setText("");
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }


        });
        // The adapter gets a count of 2, matching the two header layouts. The listener above is
        // attached before the adapter so the setCurrentItem calls below can trigger it.
        pagerAdapter = new TabsPageAdapter(getSupportFragmentManager(), 2, this);
        viewPager.setAdapter(pagerAdapter);
        // Styling is also applied by hand here because selecting the page the pager already shows
        // (index 0 on a fresh pager) fires no page-selected event. Without listener access the
        // notification page opens; with it, the manage page opens.
        if (!NLService.isListenerEnabled(this)) {
            setNotificationTabSelected(true);
            searchImageView.setVisibility(View.GONE);
            setManageTabSelected(false);
            viewPager.setCurrentItem(0);

        } else {
            setNotificationTabSelected(false);
            searchImageView.setVisibility(View.VISIBLE);
            setManageTabSelected(true);

            viewPager.setCurrentItem(1);
        }
    }

    /**
     * Settings.canDrawOverlays needs API 23 or newer. When the overlay permission is already held,
     * only a toast is shown; otherwise Allow leads to onAllowOverlayClicked and Not now simply
     * cancels.
     */
    final  private void showOverlayPermissionDialog(){
        if (!Settings.canDrawOverlays(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.app_name));
            builder.setIcon(R.drawable.app_icon);
            builder.setMessage(R.string.cdo_permission_msg);
            builder.setPositiveButton(R.string.allow, (dialog, which) -> onAllowOverlayClicked(dialog, which));
            builder.setNegativeButton(R.string.not_now, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            AlertDialog alert = builder.create();
            alert.show();
            // getButton returns the buttons only after show() has built the dialog, so the colors
            // are set after that call.
            alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.black));
            alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.color_1581FF));
        }else{
            Toast.makeText(this, "CallerID Activated", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Dispatches a string key from the launch intent or from exitMapperReceiver. A null key and
     * any unknown key do nothing. The two page keys only move the pager, so they need setupViews
     * to have run, which onCreate makes sure of.
     */
    private void handleMapperAction(String value) {
        Boolean fromMedia = getIntent().getBooleanExtra("from_media_remove", false);
        if (value == null) {
            return;
        }
        switch (value) {
            case "notificationcleaner":
                AppAnalyticsKt.logEvent(this, "AN_FIREBASE_FROM_NOTIFICATION_NOTI_CLEANER");
                viewPager.setCurrentItem(0);
                break;
            case "manage_app":
                viewPager.setCurrentItem(1);
                break;
            case "settings":
                startActivity(new Intent(this, DNDActivity.class));
                break;
            case "whats_delete":
                // The "isNotification" flag is sent as the strings "false" or "true", not as a
                // boolean, so the receiving screen must read it as a string.
                startActivity(new Intent(this, HomeActivity.class).putExtra("isNotification", "false"));
                break;
            case "whats_delete_media":
                startActivity(new Intent(this, HomeActivity.class).putExtra("isNotification", "true"));
                break;
            case "permission_cdo":
               showOverlayPermissionDialog();
                break;
            case "notification_history":
                startActivity(new Intent(this, HistoryActivity.class));
                break;
            case "edit_create_group":
                startActivity(new Intent(this, CreateGroupActivity.class));
                break;

            default:
                break;
        }
    }

    /**
     * Shows its prompt without checking the permission; checkOverlayPermission and the phone-state
     * grant branch check first. OK opens the overlay settings page for this package with
     * startActivity, so no result returns.
     */
    private void showOverlayPermissionAlert() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.overlay_permission));
        builder.setMessage(getResources().getString(R.string.overlay_permission_subtext))
                .setPositiveButton(getResources().getString(R.string.ok), (dialog, which) -> onOverlayOkClicked(dialog, which))
                .setNegativeButton(getResources().getString(R.string.cancel), (dialog, which) -> cancelDialog(dialog, which));
        final androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.show();
        // BUTTON_NEGATIVE and BUTTON_POSITIVE are inherited from DialogInterface, so the framework
        // constants also select the buttons of this appcompat dialog.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.black));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.color_1581FF));

    }

    /**
     * Static helper so the negative-button lambda can use a method reference style without
     * touching activity state.
     */
    private static void cancelDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * The persisted counter is raised only when the alert is actually shown, and the method
     * returns once it is above 3. Trace: counts 0, 1, 2 and 3 each show the alert and store 1 to
     * 4, then a stored 4 returns at once, so this path shows the alert at most four times.
     */
    private void checkOverlayPermission() {

        DataHubPreference dataHubPreference = new DataHubPreference(this);
        int cdoCount = dataHubPreference.getCdoCount();
        System.out.println("cdoCount11 " + cdoCount);

        if (cdoCount > 3) {
            return;
        }
        System.out.println("cdoCount12 " + cdoCount);

        // The static app-open-ad flag is cleared before either prompt below; every path in this
        // class that opens a settings screen or permission prompt clears it the same way.
        AppOpenAdsHandler.canShowAppOpenAd = false;
        // The alert path needs the phone-state permission and a false g result for the
        // overlay-settings action string. The else branch covers both a missing phone-state
        // permission and a true g result, and it always calls requestPermissionsIfNeeded with the
        // phone-state code.
        if (areAllPermissionsGranted(phoneStatePermissions) && !Calldorado.g(this, "android.settings.action.MANAGE_OVERLAY_PERMISSION")) {
            System.out.println("cdoCount13 " + cdoCount);
            cdoCount++;
            dataHubPreference.setCdoCount(cdoCount);
            showOverlayPermissionAlert();
            System.out.println("cdoCount14 " + cdoCount);

        } else {
            System.out.println("cdoCount15 " + cdoCount);
            requestPermissionsIfNeeded(phoneStatePermissions, phoneStateRequestCode);
            System.out.println("cdoCount16 " + cdoCount);

        }
        System.out.println("cdoCount17 " + cdoCount);
    }



    /**
     * If any required permission is missing, the flow continues in onRequestPermissionsResult
     * under mediaRequestCode, whose grant branch does the same two steps as the else branch here.
     * Called from settingsReceiver and onDialogDismissed.
     */
    private void checkAndStartMediaDetector() {
        boolean fromPermission = getIntent().getBooleanExtra("fromPermission", false);
        if (!areAllPermissionsGranted(getRequiredPermissions())) {
            requestPermissionsIfNeeded(getRequiredPermissions(), mediaRequestCode);
        } else {
            startService(new Intent(this, MediaDetectorService.class));
            checkOverlayPermission();
        }
    }


    /**
     * The "package:" URI opens the overlay page for this app directly instead of the full app
     * list.
     */
    private void onAllowOverlayClicked(DialogInterface dialog, int which) {
        dialog.cancel();
        AppOpenAdsHandler.canShowAppOpenAd = false;
        startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getApplicationContext().getPackageName())), 202);
    }

    private void onOverlayOkClicked(DialogInterface dialog, int which) {
        dialog.cancel();
        AppOpenAdsHandler.canShowAppOpenAd = false;
        startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getApplicationContext().getPackageName())));
    }

    /**
     * registerForActivityResult must be called before the activity reaches CREATED, which is why
     * it is a field initializer and not inside a method.
     */
    ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> onSettingsResult(result)
    );

    /**
     * Only RESULT_OK acts: the splash screen is started with NEW_TASK and CLEAR_TASK, which
     * removes this activity's task and starts the app's flow again.
     */
    private void onSettingsResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent intent = new Intent(this, SplashActivityV3.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    private void onRateUsClicked(View view) {
        AppAnalyticsKt.logEvent(this, "AN_FIREBASE_MORE_RATEUS");
        new PromptHander().showRateUsPrompt(true, this);
    }

    /**
     * Called 500 ms after the listener settings screen is launched, so the guide appears on top of
     * that screen.
     */
    private void openNotificationAccessSettings() {
        PermissionUtils.showPermissionGuide(this, getResources().getString(R.string.notification_access));
    }

    /**
     * Created during construction on the main thread, so the no-argument constructor binds it to
     * the main looper. It is shared with notificationAccessChecker, and onDestroy removes that
     * runnable from it.
     */
    private final Handler handler = new Handler();
    // Polls until notification access is granted, then restarts this screen
    private final Runnable notificationAccessChecker = new Runnable() {
        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void run() {
            // Relaunching with NEW_TASK and CLEAR_TASK replaces this instance with a fresh one,
            // whose setupViews then sees the granted access. Until then the check repeats every
            // 1000 ms with no limit, and only onDestroy stops it.
            if (NLService.isListenerEnabled(New_MainAcitivity.this)) {
                Intent i = new Intent(New_MainAcitivity.this, New_MainAcitivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A non-OK result first lets the manager record the cancellation, then continues as if the
        // update were skipped, which may show the launch ad.
        if (requestCode == 530) {// result of the in-app update flow
            if (resultCode != RESULT_OK) {
                inAppUpdateManager.handleUpdateCancel();
                onUpdateSkipped();
                System.out.println("InAppUpdateManager MainActivityV2.onActivityResult RESULT_CANCELED " + resultCode);
            } else {
                System.out.println("InAppUpdateManager MainActivityV2.onActivityResult RESULT_OK " + resultCode);
            }
        }
    }


    /**
     * Order matters: the toolbar and every view used by setupNavigationDrawer and setupViews are
     * found first, and the intent is dispatched last, once the pager and its adapter exist.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Registered here and removed in onDestroy; its broadcasts go through the same
        // handleMapperAction as the launch extra.
        LocalBroadcastManager.getInstance(this).registerReceiver(exitMapperReceiver, new IntentFilter("Exit_Mapper_For_App"));

        drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        rlRoot = findViewById(R.id.rl_root_layout);
        editTextLayout = findViewById(R.id.rlEditTextFilter);
        cancelImageView = findViewById(R.id.mgCLose);
        editText = findViewById(R.id.edittextSearch);

        layoutPermissionBg = findViewById(R.id.rlPermissionBg);
        txtApps = findViewById(R.id.txtAppsScanned);
        premiumImageView = findViewById(R.id.nav_pro);
        rateusImageView = findViewById(R.id.nav_rate);
        searchImageView = findViewById(R.id.nav_search);
        llBanner = findViewById(R.id.adsbanner);

        // The banner is added once, for the "Dashboard" placement, before the drawer toggle that
        // hides and shows it is installed.
        llBanner.addView(getBannerView("Dashboard"));

        setupNavigationDrawer();
        setupViews();

        premiumImageView.setOnClickListener(view -> onProClicked(view));
        rateusImageView.setOnClickListener(view -> onRateUsClicked(view));
        // Opens the filter field, focuses it and asks the input method to show the keyboard; any
        // text typed then filters the manage page through the watcher below.
        searchImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editTextLayout.setVisibility(View.VISIBLE);
                editText.setEnabled(true);
                editText.setFocusable(true);
                editText.requestFocus();
                editText.setShowSoftInputOnFocus(true);
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, 0);
            }
        });
        // Clearing the text fires the text watcher with an empty string, so closing the field also
        // removes the filter.
        cancelImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editTextLayout.setVisibility(View.GONE);
                hideKeyboard(New_MainAcitivity.this);
                editText.setText("");
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Filters only when the current page's adapter item is a
                // NotificationCleanerActivity; on any other page, typing has no effect.
                Fragment fragment = pagerAdapter.getItem(viewPager.getCurrentItem());
                if (fragment != null && fragment instanceof NotificationCleanerActivity) {
                    NotificationCleanerActivity cleanerFragment = (NotificationCleanerActivity) fragment;
                    cleanerFragment.filterApps(charSequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.quantum.settings.notification.action");
        // On Android 13 and newer a runtime receiver must say whether it is exported;
        // RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(settingsReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(settingsReceiver, intentFilter);
        }

        // Must exist before onResume, which calls checkUpdateState; onCreate always runs first, so
        // this holds.
        inAppUpdateManager = new InAppUpdateManager(this);
        inAppUpdateManager.checkForUpdate(this);
        fromCallerId = getIntent().getBooleanExtra("fromCallRado", false);
        // May be null when the launch carries no such extra, and handleMapperAction returns early
        // in that case.
        String value = getIntent().getStringExtra("click_value");
        handleMapperAction(value);
    }

    /**
     * handler is a final field set at construction, so the null check always passes. Removing the
     * runnable stops notification-access polling from outliving this instance. settingsReceiver is
     * unregistered without a guard because onCreate always registered it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (handler != null) {
                handler.removeCallbacks(notificationAccessChecker);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        unregisterReceiver(settingsReceiver);


        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(exitMapperReceiver);
        } catch (Exception e) {
        }

    }

    /**
     * Both extras must be present, but only the value is used for dispatch; the type just acts as
     * a presence check.
     */
    final BroadcastReceiver exitMapperReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String clickType = intent.getStringExtra("click_type");
            String clickValue = intent.getStringExtra("click_value");
            if (clickType != null && clickValue != null) {
                handleMapperAction(clickValue);
            }
        }
    };

    /**
     * Back is handled in priority order: first an open filter field is closed and cleared, then
     * page 1 or an open drawer goes back to page 0 with the drawer closed, and only on page 0 with
     * the drawer closed does the exit prompt appear. Trace: on page 1 with the drawer closed, the
     * first Back moves to page 0 and the second shows the prompt.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (searchView != null && !searchView.isIconified()) {
                searchView.setIconified(true);
                return false;
            } else if (editTextLayout.getVisibility() == View.VISIBLE) {
                editTextLayout.setVisibility(View.GONE);
                editText.setText("");
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                return false;
            } else {
                if (viewPager.getCurrentItem() != 0 || drawer.isDrawerOpen(GravityCompat.START)) {
                    viewPager.setCurrentItem(0);
                    drawer.closeDrawer(GravityCompat.START);
                    return false;
                } else {
                    AHandler.getInstance().showExitPrompt(this, rlRoot);
                    return true;
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Acts only if the current page's adapter item is a NotificationCleanerActivity, asking it to
     * check notification access again; the manage-header click calls this right after switching
     * pages.
     */
    public void refreshCleanerFragment() {
        Fragment fragment = pagerAdapter.getItem(viewPager.getCurrentItem());
        if (fragment != null && fragment instanceof NotificationCleanerActivity) {
            NotificationCleanerActivity cleanerFragment = (NotificationCleanerActivity) fragment;
            cleanerFragment.checkNotificationAccess();
        }
    }

    /**
     * Every branch, including the early break for the offline tutorial, ends by closing the
     * drawer. Returning false means NavigationView does not show the tapped item as checked.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.nav_pro:
                AHandler.getInstance().openProPage(this, "Dashboard");
                break;
            case R.id.nav_language:
                // FROM_SPLASH is passed as the string "false", not as a boolean.
                startActivity(new Intent(this, LanguageActivity.class).putExtra(BillingListActivityNew.FROM_SPLASH, "false"));
                AHandler.getInstance().showFullAds(this, "LaguagePage_navigation_menu", false);
                break;
            case R.id.nav_tutorial:
                // Without a network only a toast appears; the break skips the video screen and its
                // ad.
                if (!Utils.isNetworkConnected(this)) {
                    Toast.makeText(this, getString(R.string.check_internet_connections), Toast.LENGTH_SHORT).show();
                    break;
                }

                startActivity(new Intent(this, VideoActivityHowToplay.class));
                AHandler.getInstance().showFullAds(this, "How_it_work_Dash_navigation_menu", false);

                break;
            case R.id.nav_history:
                AppAnalyticsKt.logEvent(this, "AN_FIREBASE_DASHBOARD_HISTORY");
                startActivity(new Intent(this, HistoryActivity.class));
                break;
            case R.id.nav_share:
                AppAnalyticsKt.logEvent(this, "AN_FIREBASE_MORE_SHARE_APPS");
                new Utils().shareApp(this);
                break;
            case R.id.nav_edit:
                startActivity(new Intent(this, CreateGroupActivity.class));
                break;
            case R.id.nav_setting:
                startActivity(new Intent(this, DNDActivity.class));
                showAd("Dashboard");
                break;
            case R.id.nav_rateus:
                new PromptHander().showRateUsPrompt(true, this);
                break;
            case R.id.nav_feedback:
                AppAnalyticsKt.logEvent(this, "AN_FIREBASE_MORE_FEEDBACK");
                new Utils().sendFeedback(this);
                break;
            case R.id.nav_about:
                AppAnalyticsKt.logEvent(this, "AN_FIREBASE_MORE_ABOUTUS");
                AHandler.getInstance().showAboutUs(this);
                break;
            case R.id.nav_free_apps:
                AppAnalyticsKt.logEvent(this, "AN_FIREBASE_MORE_FREEAPPS");
                new Utils().moreApps(this);
                break;
            default:
                break;
        }


        drawer.closeDrawer(GravityCompat.START);
        return false;
    }


    /**
     * Mirror of setNotificationTabSelected for the manage header, with the same two label colors.
     */
    private void setManageTabSelected(boolean selected) {
        if (selected) {
            manageTabImageView.setSelected(true);
            manageTextView.setTextColor(Color.parseColor("#000000"));
        } else {
            manageTabImageView.setSelected(false);
            manageTextView.setTextColor(Color.parseColor("#70202020"));
        }
    }


    /**
     * Four request codes are handled by independent if blocks. Each one looks only at
     * grantResults[0], so for a multi-permission request the first permission decides the branch.
     * For example, on API 33 a granted POST_NOTIFICATIONS with denied media permissions counts as
     * a grant. An empty result array matches no branch.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 171) {
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                String s = "";
                // No rationale after a denial means the system will not show its prompt again, so
                // the message points the user to settings; otherwise the stronger message is used
                // and Grant asks again.
                if (!shouldShowAnyRationale(getRequiredPermissions())) {
                    s = getResources().getString(R.string.require_all_permission);
                } else {
                    s = getResources().getString(R.string.must_require_permission);
                }

                // Grant either opens this app's details page in system settings or re-requests
                // with the same code, using the same rationale test as the message; Deny does
                // nothing.
                showConfirmDialog(s, "Grant", "Deny", new ADialogClicked() {
                    @Override
                    @SuppressLint("NewApi")
                    public void onPositive(DialogInterface dialogInterface) {

                        //Go to setting page
                        if (!shouldShowAnyRationale(getRequiredPermissions())) {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        } else {
                            requestPermissionsIfNeeded(getRequiredPermissions(), 171);
                        }
                    }

                    @Override
                    public void onNegative(DialogInterface dialogInterface) {

                    }
                });
            }
        }
        // A grant under this code with notification listener access still missing opens the
        // listener settings, shows the guide 500 ms later, and starts polling after 1000 ms
        // through notificationAccessChecker.
        if (requestCode == 172) {
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                String s = "";
                if (!shouldShowAnyRationale(getRequiredPermissions())) {
                    s = getResources().getString(R.string.require_all_permission);
                } else {
                    s = getResources().getString(R.string.must_require_permission);
                }
                showConfirmDialog(s, "Grant", "Deny", new ADialogClicked() {
                    @Override
                    @SuppressLint("NewApi")
                    public void onPositive(DialogInterface dialogInterface) {
                        //Go to setting page
                        if (!shouldShowAnyRationale(getRequiredPermissions())) {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        } else {
                            requestPermissionsIfNeeded(getRequiredPermissions(), 172);
                        }
                    }

                    @Override
                    public void onNegative(DialogInterface dialogInterface) {

                    }
                });
            } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (!NLService.isListenerEnabled(this)) {
                    AppOpenAdsHandler.canShowAppOpenAd = false;
                    startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
                    // A separate Handler posts this delay, so the removeCallbacks call in
                    // onDestroy, which uses the field handler, does not cancel it.
                    new Handler().postDelayed(this::openNotificationAccessSettings, 500L);
                    handler.postDelayed(notificationAccessChecker, 1000L);
                }
            }
        }
        // Denial offers the same settings-or-retry dialog, here with a Deny button that dismisses
        // it. A grant repeats the granted branch of checkAndStartMediaDetector.
        if (requestCode == mediaRequestCode) {
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                String s = "";
                if (!shouldShowAnyRationale(getRequiredPermissions())) {
                    s = getResources().getString(R.string.require_all_permission);
                } else {
                    s = getResources().getString(R.string.must_require_permission);
                }
                showConfirmDialog(s, "Grant", "Deny", new ADialogClicked() {
                    @Override
                    @SuppressLint("NewApi")
                    public void onPositive(DialogInterface dialogInterface) {
                        //Go to setting page
                        if (!shouldShowAnyRationale(getRequiredPermissions())) {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        } else {
                            requestPermissionsIfNeeded(getRequiredPermissions(), mediaRequestCode);
                        }
                    }

                    @Override
                    public void onNegative(DialogInterface dialogInterface) {
                        if (dialogInterface != null) {
                            dialogInterface.dismiss();
                        }
                    }
                });
            } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startService(new Intent(this, MediaDetectorService.class));
                checkOverlayPermission();
            }
        }
        // The rationale check here uses phoneStatePermissions, since this request covered only
        // that permission.
        if (requestCode == phoneStateRequestCode) {

            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                String s = "";
                if (!shouldShowAnyRationale(phoneStatePermissions)) {
                    s = getResources().getString(R.string.require_all_permission);
                } else {
                    s = getResources().getString(R.string.must_require_permission);
                }
                showConfirmDialog(s, "Grant", "Deny", new ADialogClicked() {
                    @Override
                    @SuppressLint("NewApi")
                    public void onPositive(DialogInterface dialogInterface) {
                        //Go to setting page
                        if (!shouldShowAnyRationale(phoneStatePermissions)) {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        } else {
                            requestPermissionsIfNeeded(phoneStatePermissions, phoneStateRequestCode);

                        }
                        // The dialog is dismissed after either Grant action, so it does not stay
                        // over the settings page or the new system prompt.
                        if (dialogInterface != null) {
                            dialogInterface.dismiss();
                        }
                    }

                    @Override
                    public void onNegative(DialogInterface dialogInterface) {
                        if (dialogInterface != null) {
                            dialogInterface.dismiss();
                        }
                    }
                });
            }else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Phone state granted, ask for the overlay permission next
                AppOpenAdsHandler.canShowAppOpenAd = false;
                // Unlike checkOverlayPermission, this path does not check or raise the stored
                // prompt counter.
                if (!Calldorado.g(this, "android.settings.action.MANAGE_OVERLAY_PERMISSION")) {
                    showOverlayPermissionAlert();
                }
            } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                Prefs.setAskCallPermissions(this, Prefs.getAskCallPermissions(this) + 1);
            }

        }
    }

    /**
     * Runs on every resume, including returns from the update flow and from the settings screens
     * opened above.
     */
    @Override
    protected void onResume() {
        super.onResume();
        inAppUpdateManager.checkUpdateState();
    }

    /**
     * Reached on a skipped or cancelled update; a launch from the "fromCallRado" extra gets no
     * full-screen ad.
     */
    @Override
    public void onUpdateSkipped() {
        if (!fromCallerId) {
            AHandler.getInstance().showFullAdsOnLaunch(this, "Dashboard");
        }
    }

    /**
     * A true value shows the permission background layout and a false value hides it.
     */
    @Override
    public void onPermissionGranted(Boolean aBoolean) {
        if (aBoolean) {
            layoutPermissionBg.setVisibility(View.VISIBLE);
        } else {
            layoutPermissionBg.setVisibility(View.GONE);
        }
    }

    @Override
    public void onUpdateAvailable() {
    }

    /**
     * Shows the received text in the scanned-apps label.
     */
    @Override
    public void onPermissionDenied(String s) {
        txtApps.setText(s);
    }

    /**
     * Dismissing the prompt restarts the media permission chain, which requests anything still
     * missing or goes on to the overlay check.
     */
    @Override
    public void onDialogDismissed() {
        checkAndStartMediaDetector();
    }


    /**
     * Returns a new array on each call. The first entry matters, because
     * onRequestPermissionsResult judges the whole request by grantResults[0]: POST_NOTIFICATIONS
     * on API 33 and newer, WRITE_EXTERNAL_STORAGE below it.
     */
    public String[] getRequiredPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{
                    Manifest.permission.POST_NOTIFICATIONS,
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_AUDIO
            };
        } else {
            return new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
        }
    }

    private void onProClicked(View view) {
        AHandler.getInstance().openProPage(this, "Dashboard");
    }

}

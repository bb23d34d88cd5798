/*
 * One process-wide instance, reached through getInstance or its alias O, answers every ad request
 * without showing anything. Load callbacks are posted to the main looper, so they run after the
 * caller's current method returns. The launch-ad callback, by contrast, is called directly inside
 * the call. Z turns Slave's purchase flag into the launch flow's decision to offer the purchase
 * screen, and every pro, premium, remove-ads and pro-apps entry leads to that same screen.
 */
package engine.app.adshandler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import app.pnd.adshandler.R;
import engine.app.inapp.BillingListActivityNew;
import engine.app.listener.OnBannerAdsIdLoaded;
import engine.app.listener.OnCacheFullAdLoaded;
import engine.app.listener.OnFullAdsClosed;
import engine.app.server.v2.Slave;

/**
 * Stand-in for the ad engine's facade. No ad network is reached: every ad view is a fresh, empty,
 * parentless LinearLayout; full, page and launch ads show nothing; the load callbacks report a
 * failure at once through the main looper, so the screens waiting on them go on. The purchase
 * entry points open BillingListActivityNew. The exit, about and launch-ad-done parts are the app's
 * own behaviour.
 */
public class AHandler {
    private static AHandler instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AHandler() {
    }

    /**
     * synchronized, so two threads calling at once cannot create two instances.
     */
    public static synchronized AHandler getInstance() {
        if (instance == null) {
            instance = new AHandler();
        }
        return instance;
    }

    public static AHandler O() {
        return getInstance();
    }

    public void showFullAds(Activity activity, String adPlace, boolean forceShow) {
    }

    public void showPageAds(Activity activity, String adPlace, boolean forceShow) {
    }

    public void showFullAdsOnLaunch(Activity activity, String adPlace) {
    }

    /** Launch ad: none is shown, so the caller goes on at once. */
    public void showFullAdsOnLaunch(Activity activity, String adPlace, OnFullAdsClosed listener) {
        // Called directly, not posted, so the caller's continuation runs inside this call.
        listener.onFullAdsClosed();
    }

    /** The launch flow offers the purchase screen to unpaid users. */
    public boolean Z(Activity activity) {
        // True while Slave reports no purchase, which holds unless setPurchased(true) was called.
        return !Slave.hasPurchased(activity);
    }

    public void loadFullAdsCache(Activity activity, OnCacheFullAdLoaded listener) {
        mainHandler.post(listener::onFullAdFailed);
    }

    public View getBannerViewWithListener(Activity activity, String adPlace, OnBannerAdsIdLoaded listener) {
        mainHandler.post(listener::onBannerAdsFailed);
        // The caller gets the view before the failure callback runs, since that callback is only
        // queued.
        return new LinearLayout(activity);
    }

    public View getBannerView(Activity activity, String adPlace) {
        return new LinearLayout(activity);
    }

    public View getBannerAdView(Activity activity, String adPlace) {
        return new LinearLayout(activity);
    }

    public View getNativeAdView(Activity activity, String adPlace) {
        return new LinearLayout(activity);
    }

    public View getAdView(Activity activity, String adPlace) {
        return new LinearLayout(activity);
    }

    public void onActivityDestroy(Activity activity) {
    }

    public void openProPage(Activity activity, String from) {
        activity.startActivity(new Intent(activity, BillingListActivityNew.class));
    }

    public void openPremiumPage(Activity activity, String from) {
        // Premium, remove-ads and pro-apps all go through openProPage.
        openProPage(activity, from);
    }

    public void showRemoveAdsPrompt(Activity activity, String from) {
        openProPage(activity, from);
    }

    public void showProApps(Activity activity, String from) {
        openProPage(activity, from);
    }

    public void showAboutUs(Activity activity) {
        String version;
        try {
            // versionName from the package info; if the lookup fails, the message gets an empty
            // string in its place.
            version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = null;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.engine_about_title)
                .setMessage(activity.getString(R.string.engine_about_message, activity.getString(R.string.app_name),
                        version == null ? "" : version))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /** The dashboard's only way out: "Exit" closes the app, "Cancel" stays. */
    public void showExitPrompt(Activity activity, View rootView) {
        // finishAffinity finishes this activity and the ones below it in the task that share its
        // affinity.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.engine_exit_title)
                .setMessage(R.string.engine_exit_message)
                .setPositiveButton(R.string.engine_exit, (dialog, which) -> activity.finishAffinity())
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}

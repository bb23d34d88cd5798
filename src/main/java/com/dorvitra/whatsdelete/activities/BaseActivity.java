/*
 * Shared base for the app's activities, bundling ad placement through AHandler,
 * notification-listener and runtime permission checks, window and toolbar styling, alert and
 * progress dialogs, and toasts. Permission requests keep one callback in a field, and
 * onRequestPermissionsResult forwards every result to it, so each new request replaces the
 * previous callback. The progress dialog is likewise held in a field, which lets
 * showProgressDialog replace an earlier one and lets onDestroy dismiss whatever is still showing.
 */
package com.dorvitra.whatsdelete.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dorvitra.whatsdelete.R;
import com.dorvitra.whatsdelete.callback.IRuntimeCallback;
import com.dorvitra.whatsdelete.service.ChatService;

import engine.app.adshandler.AHandler;
import engine.app.openads.AppOpenAdsHandler;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Holds one callback at a time, set by the latest request; it receives results for any request
     * code.
     */
    private IRuntimeCallback permissionCallback;
    /**
     * When this receiver gets the settings notification action, it closes the activity this one
     * started with request code 100.
     */
    public BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent data) {
            if (data.getAction() != null && data.getAction().equals("com.example.settings.notification.action")) {
                finishActivity(100);
            }
        }
    };

    private boolean requestPending;

    private Toolbar toolbar;
    private Dialog progressDialog;

    /**
     * Passes false for the third argument, while the two-argument overload below lets the caller
     * choose it.
     */
    public void loadAd(String ScreenName) {
        AHandler.getInstance().showFullAds(this, ScreenName, false);
    }

    public void loadAd(boolean shouldShowSplash, String screenName) {
        AHandler.getInstance().showFullAds(this, screenName, shouldShowSplash);
    }

    public void addBannerAd(ViewGroup viewGroup, String ScreenName) {
        // Clearing existing children first means repeated calls leave a single ad in the container
        // rather than stacking them.
        if (viewGroup != null && viewGroup.getChildCount() > 0) {
            viewGroup.removeAllViews();
        }
        viewGroup.addView(AHandler.getInstance().getBannerAdView(this, ScreenName));
    }

    public void addNativeAd(ViewGroup viewGroup, String ScreenName) {
        if (viewGroup != null && viewGroup.getChildCount() > 0) {
            viewGroup.removeAllViews();
        }
        viewGroup.addView(AHandler.getInstance().getNativeAdView(this, ScreenName));
    }

    public void startNotificationListenerSettings(int requestCode) {
        // Clears the static app-open-ad flag before switching to the system settings screen; the
        // result comes back under the given requestCode.
        AppOpenAdsHandler.canShowAppOpenAd = false;
        startActivityForResult(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"), requestCode);
    }

    /**
     * The secure setting is a list of flattened component names, and a substring match on
     * "package/ChatService class" counts as enabled.
     */
    public boolean isNotificationListenerEnabled() {
        boolean isEnabled = false;
        ComponentName componentName = new ComponentName(BaseActivity.this, ChatService.class);
        String enabledNotificationListeners = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
        if (enabledNotificationListeners != null && enabledNotificationListeners.contains(componentName.flattenToString())) {
            isEnabled = true;
        }
        return isEnabled;
    }

    public boolean hasStoragePermissions() {
        // On Android 13 and later, all four permissions (notifications plus image, audio and video
        // reads) must be granted. Below that, both read and write external storage must be
        // granted.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return (checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) && (checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) && (checkSelfPermission(Manifest.permission.READ_MEDIA_AUDIO) == PackageManager.PERMISSION_GRANTED) && (checkSelfPermission(Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED);
        } else {
            int readPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return readPermission == PackageManager.PERMISSION_GRANTED && writePermission == PackageManager.PERMISSION_GRANTED;
        }
    }

    public boolean hasPhonePermission() {
        int phoneStatePermission = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
        return phoneStatePermission == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * Stores the callback before requesting, so onRequestPermissionsResult can hand the grant
     * results back to it under the caller's requestCode.
     */
    public void requestPhonePermissions(IRuntimeCallback permissionCallback, int requestCode) {
        this.permissionCallback = permissionCallback;
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE}, requestCode);
    }

    /**
     * Both branches request with the code 1343, so the callback sees 1343 whatever requestCode was
     * passed. The permission sets mirror the ones hasStoragePermissions checks.
     */
    public void requestMediaPermissions(IRuntimeCallback permissionCallback, int requestCode) {
        this.permissionCallback = permissionCallback;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(this,
                    new String[]{
                            Manifest.permission.POST_NOTIFICATIONS,
                            Manifest.permission.READ_MEDIA_IMAGES,
                            Manifest.permission.READ_MEDIA_AUDIO,
                            Manifest.permission.READ_MEDIA_VIDEO},
                    1343);
        } else {

            ActivityCompat.requestPermissions(this,
                    new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1343);
        }
    }

    public boolean isRequestPending() {
        return requestPending;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("HomeActivity.1234 -- base ");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results arrive here for every request made by this activity, and they reach the stored
        // callback only when one has been set.
        if (permissionCallback != null) permissionCallback.onPermissionResult(requestCode, permissions, grantResults);
    }

    /**
     * Does nothing without a support action bar. true shows the bar and clears translucency; false
     * hides the bar and makes the status bar translucent.
     */
    public void setFullScreen(boolean full) {
        ActionBar ab = getSupportActionBar();
        if (ab == null) return;
        if (full) {
            ab.show();
            setStatusBarTranslucent(false);
        } else {
            ab.hide();
            setStatusBarTranslucent(true);
        }
    }

    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void applyWhiteWindowStyle(Activity activity) {
        Window window = activity.getWindow();
        Drawable actionBarBackground = activity.getResources().getDrawable(R.drawable.bg_round_white);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(activity.getResources().getColor(android.R.color.white));
        window.setNavigationBarColor(activity.getResources().getColor(android.R.color.white));
        window.setBackgroundDrawable(actionBarBackground);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void setStatusBarTranslucent(boolean makeTranslucent) {
        if (makeTranslucent) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            getWindow().setAttributes(attributes);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    public void resetStatusBar() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.trans));
    }

    /**
     * The layout must contain a view with id R.id.toolbar. With setupBackButton, the back-arrow
     * listener replaces the first one; both finish the activity.
     */
    public void setupToolbar(String title, boolean setupBackButton) {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(this::onToolbarNavigationClick);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        if (setupBackButton) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_arrow_indicator);
            toolbar.setNavigationOnClickListener(this::onToolbarBackClick);
        }

        toolbar.setTitleTextColor(getResources().getColor(R.color.color_202020));
    }

    private void onToolbarNavigationClick(View view) {
        finish();
    }

    private void onToolbarBackClick(View view) {
        finish();
    }

    /**
     * The button helpers dismiss the dialog before notifying the listener, and each tolerates a
     * null dialog or listener.
     */
    private static void onConfirm(DialogActionListner dialogActionListner, DialogInterface dialog, int which) {
        if (dialog != null) dialog.dismiss();
        if (dialogActionListner != null) dialogActionListner.onConfirm();
    }

    private static void onCancel(DialogActionListner dialogActionListner, DialogInterface dialog, int which) {
        if (dialog != null) dialog.dismiss();
        if (dialogActionListner != null) dialogActionListner.onCancel();
    }

    /**
     * A back-press cancel notifies onCancel without dismissing, because a cancelled dialog is
     * already closing.
     */
    private static void onCancelled(DialogActionListner dialogActionListner, DialogInterface dialog) {
        if (dialogActionListner != null) dialogActionListner.onCancel();
    }

    /**
     * The dialog can be cancelled with back but not by touching outside, and it is not shown while
     * the activity is finishing. Exceptions from showing it are caught and printed.
     */
    public void showAlertDialog(String msg, String positiveButtonLabel, String negativeButtonLabel, DialogActionListner actionListener) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setIcon(android.R.drawable.ic_dialog_alert);
        // String concatenation turns a null msg into the text "null" rather than throwing.
        alert.setMessage("" + msg);
        alert.setCancelable(true);
        alert.setPositiveButton(positiveButtonLabel, (dialog, which) -> BaseActivity.onConfirm(actionListener, dialog, which));
        alert.setNegativeButton(negativeButtonLabel, (dialog, which) -> BaseActivity.onCancel(actionListener, dialog, which));
        alert.setOnCancelListener(dialog -> BaseActivity.onCancelled(actionListener, dialog));
        AlertDialog alertDialog = alert.create();
        try {
            alertDialog.setCanceledOnTouchOutside(false);
            if (!isFinishing()) alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses any earlier dialog first, so only one progress dialog is on screen. Failures in
     * either step are caught separately so the second step still runs.
     */
    protected void showProgressDialog() {
        try {
            if (progressDialog != null) progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            progressDialog = new Dialog(this, R.style.TransDialog);
            progressDialog.setContentView(R.layout.view_progress_dialog);
            progressDialog.setCancelable(true);
            progressDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a still-visible progress dialog when the activity is destroyed.
        if (progressDialog != null) progressDialog.dismiss();
    }

    public void showToast(String msg) {
        Toast.makeText(this, "" + msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Callback for showAlertDialog: onConfirm fires for the positive button, and onCancel fires
     * for the negative button or for a cancel with back.
     */
    public interface DialogActionListner {
        void onConfirm();

        void onCancel();
    }
}

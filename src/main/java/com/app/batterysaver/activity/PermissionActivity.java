/*
 * Gates entry to the app behind three rows of checks: notification listener access, media read
 * permissions, and an overlay row. The overlay row needs READ_PHONE_STATE and also needs
 * Calldorado.g to return true for the overlay settings action. onCreate sets each row's checkbox
 * and label and adds tap listeners only to rows still missing. onResume re-reads all three rows
 * every time, then calls updateContinueButton, which moves on by itself once every box is checked.
 * proceedWithPermissions asks for the first missing row in the order notification, media, overlay.
 * When all are held it stores a done flag and launches TransLaunchFullAdsActivity, passing on any
 * click extras. Notification access is detected by a one-second poll that relaunches this
 * activity. Overlay access is confirmed in onResume through pendingOverlayResult.
 */
package com.app.batterysaver.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import com.app.batterysaver.R;
import com.app.batterysaver.battery_module.BaseActivity;
import com.app.batterysaver.engine.TransLaunchFullAdsActivity;
import com.app.batterysaver.noticleaner.LoadApps;
import com.app.batterysaver.noticleaner.NLService;
import com.app.batterysaver.permissionpromp.PermissionUtils;
import com.app.batterysaver.util.Prefs;
import com.calldorado.Calldorado;

import engine.app.openads.AppOpenAdsHandler;

public class PermissionActivity extends BaseActivity {
    private TextView notiText;
    private TextView mediaText;
    private TextView overlayText;
    private CheckBox notiCheckBox;
    private CheckBox overlayCheckBox;
    private CheckBox mediaCheckBox;
    /**
     * Request code for the notification listener settings screen, passed to
     * startActivityForResult.
     */
    private final int notiRequestCode = 1234;
    /**
     * Used as the request code for the READ_PHONE_STATE runtime request, since phone state is the
     * first half of the overlay row. onRequestPermissionsResult routes on this value.
     */
    private final int overlayRequestCode = 102;
    /**
     * Request code for the media permission array; its result is handled in the second branch of
     * onRequestPermissionsResult.
     */
    private final int mediaRequestCode = 103;
    private TextView skipText;
    private Button actionButton;
    private CardView notiCard;
    /**
     * A one-element array, so it can be passed to the same array-based check and request helpers
     * as the media permissions.
     */
    private final String[] phoneStatePermissions = new String[]{Manifest.permission.READ_PHONE_STATE};
    /**
     * Set when the overlay settings page is opened. The next onResume uses it to run the overlay
     * follow-up once, then clears it.
     */
    private boolean pendingOverlayResult = false;

    public PermissionActivity() {
    }

    /**
     * Runs at the end of every onResume. When all three boxes are checked it loads the shake
     * animation, relabels the button as continue, hides Skip and goes straight on through
     * proceedWithPermissions. A user who returns from settings with everything granted therefore
     * leaves this screen without tapping.
     */
    private void updateContinueButton() {
        boolean all = notiCheckBox.isChecked() && mediaCheckBox.isChecked() && overlayCheckBox.isChecked();
        if(all)
        {
            Animation animShake = AnimationUtils.loadAnimation(this, R.anim.button_shake);
            actionButton.setAnimation(animShake);
            actionButton.setText(getResources().getString(R.string.btn_continue));
            skipText.setVisibility(View.INVISIBLE);
            proceedWithPermissions();
        }
    }

    /**
     * On API 33 (TIRAMISU) and above the three granular media read permissions are used; below
     * that, the write and read external storage pair. The whole array is always passed together to
     * the check and request helpers, so the media row is judged on all of its entries.
     */
    public String[] getMediaPermissions()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO};
        }
        else
        {
            return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        notiCheckBox = findViewById(R.id.cb_noti);
        mediaCheckBox = findViewById(R.id.cb_media);
        overlayCheckBox = findViewById(R.id.cb_overlay);
        notiText = findViewById(R.id.txt_noti);
        mediaText = findViewById(R.id.txt_media);
        overlayText = findViewById(R.id.txt_overlay);
        notiCard = findViewById(R.id.cardViewNotifi);
        skipText = findViewById(R.id.skip);
        actionButton = findViewById(R.id.button);
        // A granted row gets its box checked and its label set to allowed, with no listener. A
        // missing row gets a listener on its text that starts that row's request.
        boolean isNotiAllowed = NLService.isListenerEnabled(this);
        if (isNotiAllowed) {
            notiCheckBox.setChecked(true);
            notiText.setText(getString(R.string.allowed));
        } else {
            notiText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openNotiAccessSettings();
                }
            });
        }
        AppOpenAdsHandler.showAppOpenAd = false;
        // Both parts must hold for the overlay row: READ_PHONE_STATE granted, and Calldorado.g
        // returning true for the overlay settings action. Either one failing leaves the row
        // unchecked.
        boolean overay =  areAllPermissionsGranted(phoneStatePermissions) && Calldorado.g(this, Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        if (overay) {
            overlayCheckBox.setChecked(true);
            overlayText.setText(getString(R.string.allowed));
        } else {
            overlayText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppOpenAdsHandler.showAppOpenAd = false;
                    // Phone state is asked first. Only once it is held does a tap show the overlay
                    // dialog, and then only while Calldorado.g still returns false.
                    if(!areAllPermissionsGranted(phoneStatePermissions))
                    {
                        requestPhoneStatePermission();
                    }
                    else
                    {
                        if(!(Calldorado.g(PermissionActivity.this, Settings.ACTION_MANAGE_OVERLAY_PERMISSION)))
                        {
                            showOverlayPermissionDialog();
                        }
                    }
                }
            });
        }
        if (areAllPermissionsGranted(getMediaPermissions())) {
            mediaCheckBox.setChecked(true);
            mediaText.setText(getString(R.string.allowed));
        } else {
            mediaText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Re-checked on tap, so a tap after the media permissions were granted
                    // elsewhere sends no request.
                    if(!areAllPermissionsGranted(getMediaPermissions()))
                    {
                        requestMediaPermissions();
                    }
                }
            });
        }

        System.out.println("what in permission issue..."+areAllPermissionsGranted(phoneStatePermissions));



        // Continue and Skip differ: Continue may only start the next missing request, while Skip
        // always leaves the screen.
        actionButton.setOnClickListener(v -> onContinueClicked(v));
        skipText.setOnClickListener(v -> onSkipClicked(v));

        loadApps();
    }

    /**
     * Created while the activity is constructed on the main thread, so notiPollRunnable runs on
     * the UI thread's looper.
     */
    private final Handler handler = new Handler();

    /**
     * Re-posts itself once a second for as long as notification access is off. Once access is on
     * it stops re-posting and starts a fresh copy of this activity in a new, cleared task,
     * carrying over click_type and click_value. The new copy then sees access in onCreate and
     * checks the notification box.
     */
    private final Runnable notiPollRunnable = new Runnable() {
        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void run() {
            if (NLService.isListenerEnabled(PermissionActivity.this)) {
                Intent intent = new Intent(PermissionActivity.this, PermissionActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("click_type", getIntent().getStringExtra("click_type"))
                        .putExtra("click_value", getIntent().getStringExtra("click_value"));
                startActivity(intent);
            } else {
                // 1 * 1000 ms is one second between checks.
                handler.postDelayed(this, 1 * 1000);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Removing queued polls here stops the runnable from running, and possibly relaunching,
        // after this activity is destroyed.
        super.onDestroy();
        try {
            if (handler != null) {
                handler.removeCallbacks(notiPollRunnable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles two request codes: overlayRequestCode, which is the READ_PHONE_STATE request, and
     * mediaRequestCode. An empty grantResults, as when a request is interrupted, matches none of
     * the branches and does nothing.
     */
    @RequiresApi @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == overlayRequestCode) {
            // Phone state was refused. The dialog text depends on shouldShowAnyRationale, which is
            // asked again when Grant is pressed.
            if ((grantResults.length > 0 && (grantResults[0] != PackageManager.PERMISSION_GRANTED))) {
                boolean showNeedRationale = shouldShowAnyRationale(permissions);
                String premessage;
                if (!showNeedRationale) {
                    premessage = getResources().getString(R.string.require_all_permission);
                } else {
                    premessage = getResources().getString(R.string.must_require_permission);
                }
                showConfirmDialog(premessage, "Grant", "Deny",
                        new ADialogClicked() {
                            @Override
                            @SuppressLint("NewApi")
                            public void onPositive(DialogInterface dialog) {
                                AppOpenAdsHandler.showAppOpenAd = false;
                                // When no rationale is reported, Grant opens this app's details
                                // page in system settings, where the user changes the permission
                                // by hand. Otherwise Grant requests again with the same code, so
                                // the answer returns to this branch.
                                if (!shouldShowAnyRationale(permissions)) {
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                    startActivity(intent);
                                } else {
                                    requestPermissionsIfNeeded(phoneStatePermissions, overlayRequestCode);
                                }
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }

                            @Override
                            public void onNegative(DialogInterface dialog) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        });
            }
            else if ((grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED)))
            {
                // Phone state is now held, so the flow goes on to the overlay dialog. If
                // Calldorado.g already returns true, the row is marked allowed at once.
                if (!Calldorado.g(this, Settings.ACTION_MANAGE_OVERLAY_PERMISSION)) {
                    showOverlayPermissionDialog();
                }
                else
                {
                    overlayCheckBox.setChecked(true);
                    overlayText.setText(getString(R.string.allowed));
                }
            }
            else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED)
            {
                AppOpenAdsHandler.showAppOpenAd = false;
                if (!Calldorado.g(this, Settings.ACTION_MANAGE_OVERLAY_PERMISSION)) {
                    showOverlayPermissionDialog();
                } else {
                    overlayCheckBox.setChecked(false);
                    overlayText.setText(getString(R.string.allow));
                }
            }
        }
        else if (requestCode == mediaRequestCode) {
            // Any media permission left out counts as a denial, so the grant branch below runs only
            // when every one of them is held.
            if ((grantResults.length > 0 && !areAllPermissionsGranted(permissions))) {
                boolean showNeedRationale = shouldShowAnyRationale(permissions);
                String premessage;
                if (!showNeedRationale) {
                    premessage = getResources().getString(R.string.require_all_permission);
                } else {
                    premessage = getResources().getString(R.string.must_require_permission);
                }
                // Same dialog flow as the phone-state branch. Grant either opens app details or
                // asks for the whole media array again.
                showConfirmDialog(premessage, "Grant", "Deny",
                        new ADialogClicked() {
                            @Override
                            @SuppressLint("NewApi")
                            public void onPositive(DialogInterface dialog) {
                                if (!shouldShowAnyRationale(permissions)) {
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                    startActivity(intent);
                                } else {
                                    requestPermissionsIfNeeded(getMediaPermissions(), mediaRequestCode);
                                }
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }

                            @Override
                            public void onNegative(DialogInterface dialog) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        });
            }
            else if ((grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED)))
            {
                // Media granted: the flow chains straight into the overlay step, phone state
                // first, unless that box is already checked. The media box itself is refreshed by
                // the next onResume.
                if(!overlayCheckBox.isChecked()) {
                    AppOpenAdsHandler.showAppOpenAd = false;
                    if(!areAllPermissionsGranted(phoneStatePermissions))
                    {
                        requestPhoneStatePermission();
                    }
                    else
                    {
                        if(!(Calldorado.g(this, Settings.ACTION_MANAGE_OVERLAY_PERMISSION)))
                        {
                            showOverlayPermissionDialog();
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        // Re-reading every row here keeps the labels and boxes in line with the system state after
        // a return from settings or a permission dialog. The states recorded in onCreate are not
        // reused.
        super.onResume();

        System.out.println("what in permission issue..."+areAllPermissionsGranted(phoneStatePermissions)+"   "+(NLService.isListenerEnabled(this)));
        if (NLService.isListenerEnabled(this)) {
            notiText.setText(getString(R.string.allowed));
        } else {
            notiText.setText(getString(R.string.allow));
        }
        boolean overay =  areAllPermissionsGranted(phoneStatePermissions) && Calldorado.g(this, Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        if (overay) {
            overlayText.setText(getString(R.string.allowed));
        } else {
            overlayText.setText(getString(R.string.allow));
        }
        if (areAllPermissionsGranted(getMediaPermissions())) {
            mediaText.setText(getString(R.string.allowed));
        } else {
            mediaText.setText(getString(R.string.allow));
        }

        notiCheckBox.setChecked(NLService.isListenerEnabled(this));
        // Same two-part rule as in onCreate: READ_PHONE_STATE held and Calldorado.g true.
        overlayCheckBox.setChecked(areAllPermissionsGranted(phoneStatePermissions) && Calldorado.g(this, Settings.ACTION_MANAGE_OVERLAY_PERMISSION));
        mediaCheckBox.setChecked(areAllPermissionsGranted(getMediaPermissions()));

        AppOpenAdsHandler.showAppOpenAd = false;

        // Runs only after a trip through openOverlaySettings that ends with Calldorado.g returning
        // true. Calldorado.m is called once for that trip and the flag is cleared, so later
        // resumes skip this block. A trip that ends with g false keeps the flag set for the next
        // resume.
        if (pendingOverlayResult && Calldorado.g(this, Settings.ACTION_MANAGE_OVERLAY_PERMISSION)) {
            Calldorado.m(this);
            overlayCheckBox.setChecked(true);
            overlayText.setText(getString(R.string.allowed));
            pendingOverlayResult = false;
        }

        // Placed last so it reads the boxes just refreshed above; with all three checked it
        // finishes this screen.
        updateContinueButton();
    }

    /**
     * Opens notification listener settings. The extras carry this app's listener as a
     * "package/class" string, both directly and inside the show_fragment_args bundle.
     */
    private void openNotiAccessSettings() {
        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
        Bundle bundle = new Bundle();
        String cnFlat = getPackageName() + "/" + NLService.class.getName();
        String key = ":settings:fragment_args_key";
        bundle.putString(key, cnFlat);
        intent.putExtra(key, cnFlat);
        intent.putExtra(":settings:show_fragment_args", bundle);

        // The secure setting holds the enabled listener components as one string. A null value
        // counts as not enabled; otherwise any substring match on this package name counts as
        // enabled, and settings is not opened.
        String enabledListeners = Settings.Secure.getString(getContentResolver(),
                "enabled_notification_listeners");
        String packageName = getPackageName();

        boolean isEnabled = enabledListeners != null && enabledListeners.contains(packageName);
        if (!isEnabled) {
            try {
                startActivityForResult(intent, notiRequestCode);
                // always thrown, only logged by the catch below
                throw new Exception();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The prompt appears 500 ms later whether or not settings was opened.
        new Handler().postDelayed(() -> {
            requestNotiAccess();
        }, 500);
        // Polling starts even when access was already enabled; in that case the first run
        // relaunches at once. A poll already running is replaced, so repeated taps keep one.
        handler.removeCallbacks(notiPollRunnable);
        handler.postDelayed(notiPollRunnable, 1 * 1000);
    }

    /**
     * Negative-button handler. Cancelling leaves pendingOverlayResult unset, so onResume skips the
     * overlay follow-up.
     */
    private static void cancelDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * OK goes to openOverlaySettings and Cancel only cancels. The button colours are set after
     * show(), because AlertDialog.getButton returns the buttons only once the dialog has been
     * shown.
     */
    private void showOverlayPermissionDialog() {
        AppOpenAdsHandler.showAppOpenAd = false;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.overlay_permission));
        builder.setMessage(getResources().getString(R.string.overlay_permission_subtext))
                .setPositiveButton(getResources().getString(R.string.ok), (dialog, which) -> openOverlaySettings(dialog, which))
                .setNegativeButton(getResources().getString(R.string.cancel), (dialog, which) -> cancelDialog(dialog, which));
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        Button negative = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        negative.setTextColor(getResources().getColor(R.color.black));
        Button positive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positive.setTextColor(getResources().getColor(R.color.color_1581FF));
    }

    /**
     * Shown through PermissionUtils with the notification access text as its message.
     */
    private void requestNotiAccess() {
        PermissionUtils.showPermissionPrompt(this, getResources().getString(R.string.notification_access));
    }

    private void openOverlaySettings(DialogInterface dialog, int which) {
        // Set before the settings page opens, so the onResume that follows the return checks the
        // overlay result.
        pendingOverlayResult = true;
        dialog.cancel();
        // A package: URI with this app's package name aims the overlay settings page at this app.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + getApplicationContext().getPackageName()));
        Bundle bundle = new Bundle();
        String cnFlat = getPackageName();
        String key = ":settings:fragment_args_key";
        bundle.putString(key, cnFlat);
        intent.putExtra(key, cnFlat);
        intent.putExtra(":settings:show_fragment_args", bundle);

        // Looked up the same way as the notification list. When the value is null or lacks this
        // package name the settings page is started; otherwise nothing is started.
        String enabledListeners = Settings.Secure.getString(getContentResolver(),
                "enabled_overlay_listeners");
        String packageName = getPackageName();

        boolean isEnabled = enabledListeners != null && enabledListeners.contains(packageName);
        if (!isEnabled) {
            try {
                startActivity(intent);
                // always thrown, only logged by the catch below
                throw new Exception();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void onSkipClicked(View v) {
        // Skip stores the same done flag as a full grant, then finishes like Continue.
        Prefs.setGrantPermissionDefault(this, "true");
        launchNextActivity(TransLaunchFullAdsActivity.class);
        finish();
    }

    /**
     * Every launch from this screen carries fromPermission and full_ads_type "Launch". This
     * variant adds the incoming click_type and click_value.
     */
    private void launchAdWithClickExtras(Class<?> cls, String click_type, String click_value) {
        startActivity(new Intent(this, cls).putExtra("click_type", click_type).putExtra("click_value", click_value).putExtra("fromPermission", true).putExtra("full_ads_type", "Launch"));
    }

    private void loadApps() {
        new LoadApps(this).start();
    }

    private void onContinueClicked(View view) {
        proceedWithPermissions();
    }

    /**
     * With all three boxes checked it stores the grant flag, launches TransLaunchFullAdsActivity
     * and finishes. Otherwise it handles only the first missing row, in the order notification,
     * media, overlay. Example: notification checked, media and overlay not; only the media request
     * starts, and on grant the media branch of onRequestPermissionsResult moves on to phone state
     * and then overlay.
     */
    private void proceedWithPermissions() {
        boolean allGranted = notiCheckBox.isChecked() && overlayCheckBox.isChecked() && mediaCheckBox.isChecked();
        if (allGranted) {
            Prefs.setGrantPermissionDefault(this, "true");
            launchNextActivity(TransLaunchFullAdsActivity.class);
            finish();
        } else {
             if (!notiCheckBox.isChecked()) {
                openNotiAccessSettings();
            } else if (!mediaCheckBox.isChecked()) {
                if(!areAllPermissionsGranted(getMediaPermissions()))
                {
                    requestMediaPermissions();
                }
            } else if (!overlayCheckBox.isChecked()) {
                AppOpenAdsHandler.showAppOpenAd = false;
                if(!areAllPermissionsGranted(phoneStatePermissions))
                {
                    requestPhoneStatePermission();
                }
                else
                {
                    if(!(Calldorado.g(PermissionActivity.this, Settings.ACTION_MANAGE_OVERLAY_PERMISSION)))
                    {
                        showOverlayPermissionDialog();
                    }
                }
            }
        }
    }

    /**
     * click_type and click_value from the starting intent are forwarded only when both are
     * non-null. If either is null, or the first start throws, the target starts with only
     * fromPermission and full_ads_type.
     */
    private void launchNextActivity(Class<?> cls)
    {
        Intent intent = getIntent();
        String click_type = intent.getStringExtra("click_type");
        String click_value = intent.getStringExtra("click_value");
        try
        {
            if (click_type != null && click_value != null)
            {
                launchAdWithClickExtras(cls, click_type, click_value);
            }
            else
            {
                startActivity(new Intent(this, cls).putExtra("fromPermission", true).putExtra("full_ads_type", "Launch"));
            }
        }catch (Exception e)
        {
            startActivity(new Intent(this, cls).putExtra("fromPermission", true).putExtra("full_ads_type", "Launch"));
        }
    }

    private void requestMediaPermissions() {
        requestPermissionsIfNeeded(getMediaPermissions(),mediaRequestCode);
    }

    /**
     * Requested under overlayRequestCode, so its result continues into the overlay step in
     * onRequestPermissionsResult.
     */
    private void requestPhoneStatePermission()
    {
        requestPermissionsIfNeeded(phoneStatePermissions,overlayRequestCode);
    }
}

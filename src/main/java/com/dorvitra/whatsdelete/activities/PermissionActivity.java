/*
 * Onboarding screen that walks the user through storage permission and notification-listener
 * access before opening HomeActivity. The Next, Skip and per-permission buttons all run the same
 * checks: storage first, then listener access. The listener settings screen is opened for result
 * under notificationRequestCode, so a broadcast from ChatService can close it through
 * finishActivity. onResume hides the buttons for permissions already granted and moves on by
 * itself once storage, listener, phone and overlay access are all present. Permission denials lead
 * to a dialog that can ask again.
 */
package com.dorvitra.whatsdelete.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorvitra.whatsdelete.R;
import com.dorvitra.whatsdelete.callback.IRuntimeCallback;
import com.dorvitra.whatsdelete.service.ChatService;
import com.dorvitra.whatsdelete.service.MediaDetectorService;
import com.dorvitra.whatsdelete.utils.MediaPreferences;

import engine.app.openads.AppOpenAdsHandler;

public class PermissionActivity extends BaseActivity {

    /**
     * The same code opens the listener settings screen and closes it in the receiver;
     * finishActivity only works if both use this value.
     */
    private final int notificationRequestCode = 1234;
    TextView nextButton;

    Button storageButton;
    Button notificationButton;

    MediaPreferences preferences;
    private Bundle savedState;
    /**
     * Given to requestMediaPermissions and requestPhonePermissions; its own handler has an empty
     * body.
     */
    private IRuntimeCallback callback = new IRuntimeCallback() {
        @Override
        public void onPermissionResult(int requestCode, @NonNull String [] permissions, @NonNull int[] grantResults) {

        }
    };

    /**
     * Uses findViewById, so it must run after setContentView. It also creates the preferences that
     * proceedIfGranted and onResume read.
     */
    public void bindViews(){
        preferences = new MediaPreferences(this);
        nextButton = findViewById(R.id.next_button);
        storageButton = findViewById(R.id.storage_button);
        notificationButton = findViewById(R.id.notification_button);
        findViewById(R.id.skip_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSkipClick();
            }
        });

        findViewById(R.id.storage_permission).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onStorageClick();
            }
        });

        findViewById(R.id.noti_permission).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNotificationClick();
            }
        });
    }

    /**
     * Both ChatService.isListenerEnabled and isNotificationListenerEnabled must be true for the
     * button to hide. Otherwise the system listener settings open for result under
     * notificationRequestCode, which the receiver can later close.
     */
    void onNotificationClick(){
        boolean grantedListener = ChatService.isListenerEnabled(this);
        if(grantedListener && isNotificationListenerEnabled()){
            notificationButton.setVisibility(View.INVISIBLE);
        }else {
            AppOpenAdsHandler.isAppOpenAdEnabled = false;
            Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            startActivityForResult(intent, notificationRequestCode);
        }
    }

    /**
     * Storage is checked before listener access. A missing storage grant triggers a request and
     * returns, so listener settings never open in the same click.
     */
    private void onNextClick(View view){

        boolean grantedStorage = hasStoragePermissions();
        if(!grantedStorage){
            requestMediaPermissions(callback, 1001);
            return;
        }

        boolean grantedListener = ChatService.isListenerEnabled(this);
        if(grantedListener && isNotificationListenerEnabled()){
            boolean drawOverOtherAppsPermission = preferences.isOverlayPermissionGranted();
            proceedIfGranted();
        }else {
            startNotificationListenerSettings(notificationRequestCode);
        }
    }

    /**
     * Skip does not bypass anything: it stores the skip flag and then goes through the same
     * storage and listener checks as Next.
     */
    private void onSkipClick(){
        proceedIfGranted();
    }

    private void proceedIfGranted(){
        // The skip flag is written before any check, so it is saved even when a permission request
        // or the settings screen follows.
        preferences.setSkipPermission(true);
        boolean grantedStorage = hasStoragePermissions();
        if(!grantedStorage){
            requestMediaPermissions(callback, 1001);
            return;
        }

        boolean grantedListener = ChatService.isListenerEnabled(this);
        // Example: storage granted and listener enabled leads to HomeActivity, and this screen
        // finishes so Back does not return to it. With storage granted but the listener off, the
        // settings screen opens instead.
        if(grantedListener && isNotificationListenerEnabled()){
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        }else {
            startNotificationListenerSettings(notificationRequestCode);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: setContentView, then bindViews, then the nextButton listener.
        // nextButton stays null until bindViews has run.
        setContentView(R.layout.dash_tutorial_activity);
        bindViews();
        this.savedState = savedInstanceState;
        nextButton.setOnClickListener(this::onNextClick);
        IntentFilter filter = new IntentFilter();
        // This action string must match both the one ChatService broadcasts and the one compared
        // in onReceive.
        filter.addAction("com.q4u.settings.notification.action");
        // Registered in onCreate and unregistered in onDestroy. The two calls must stay paired,
        // because unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        // Not exported: only this app's ChatService sends the action (Android 14 needs the flag).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    // Closes the notification listener settings screen once access has been granted
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // getAction can be null, so it is checked before equals.
            if(intent.getAction() != null && intent.getAction().equals("com.q4u.settings.notification.action")) {
                finishActivity(notificationRequestCode);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only 1343 and 1002 are handled; any other request code does nothing here.
        switch (requestCode) {

            case 1343: // requestMediaPermissions answers under 1343
                // An empty grantResults array, as Android delivers when a request is interrupted,
                // shows no dialog. Only the first permission's result is checked.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    showPermissionDialog("Must require Storage Permission in order for app to work.", "Allow", "Deny",
                            new ADialogClicked() {
                                @Override
                                public void onPositive(DialogInterface dialog) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                        // Positive asks again with the same request; negative only
                                        // dismisses, so the user stays on this screen.
                                        requestMediaPermissions(callback, 1001);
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
                break;
            case 1002:
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    showPermissionDialog("Must require Phone State permission in order for app to work.", "Allow", "Deny",
                    new ADialogClicked() {
                        @Override
                        public void onPositive(DialogInterface dialog) {
                            if (dialog != null) {
                                dialog.dismiss();
                                requestPhonePermissions(callback, 1002);
                            }
                        }

                        @Override
                        public void onNegative(DialogInterface dialog) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });
                }else{
                    // Both services start only when the phone permission was granted here and
                    // storage is already granted.
                    if (hasStoragePermissions()) {
                        startService(new Intent(this, ChatService.class));
                        startService(new Intent(this, MediaDetectorService.class));
                    }
                }
                break;
        }
    }

    @Override
    public void onResume() {
        // Buttons for permissions already granted are hidden on each return, for example after
        // coming back from the settings screen.
        boolean grantedStorage = hasStoragePermissions();
        if(grantedStorage){
            storageButton.setVisibility(View.INVISIBLE);
        }
        boolean grantedListener = ChatService.isListenerEnabled(this);
        if(grantedListener && isNotificationListenerEnabled()){
            notificationButton.setVisibility(View.INVISIBLE);
        }
        // All four must hold. Example: storage, listener and phone granted but overlay not granted
        // leaves the user on this screen. proceedIfGranted then checks listener access again with
        // isNotificationListenerEnabled as well.
        if(grantedStorage && grantedListener && hasPhonePermission() && preferences.isOverlayPermissionGranted()){
            proceedIfGranted();
        }
        super.onResume();
    }

    /**
     * The dialog can be cancelled with Back but not by touching outside it. It is not shown while
     * the activity is finishing, and any exception from show is only printed.
     */
    public void showPermissionDialog(String title, String positiveButtonText, String negativeButtonText, ADialogClicked aDialogClicked) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        // Concatenating with "" turns a null title into the text "null" instead of failing.
        builder.setMessage("" + title);
        builder.setCancelable(true);
        builder.setPositiveButton(
                positiveButtonText,
                (dialog, which) -> aDialogClicked.onPositive(dialog));
        builder.setNegativeButton(
                negativeButtonText,
                (dialog, which) -> aDialogClicked.onNegative(dialog));
        builder.setOnCancelListener(dialog -> {
        });

        AlertDialog alertDialog = builder.create();
        try {
            alertDialog.setCanceledOnTouchOutside(false);
            if (!isFinishing()) {
                alertDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests storage when it is missing; otherwise it just hides the button, since onResume
     * would hide it too.
     */
    void onStorageClick() {
        boolean grantedStorage = hasStoragePermissions();
        if (!grantedStorage) {
            requestMediaPermissions(callback, 1001);
        }else{
            storageButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Lets each caller of showPermissionDialog supply its own button actions.
     */
    interface ADialogClicked {
        void onPositive(DialogInterface dialog);

        void onNegative(DialogInterface dialog);
    }

}

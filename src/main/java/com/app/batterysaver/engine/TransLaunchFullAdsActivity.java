/*
 * Runs app entry through a chain of onboarding screens, then either shows a launch full-screen ad
 * or opens the main screen. onCreate picks the first pending step: language, then permission, then
 * the billing list when AHandler.O().Z(this) is true, and otherwise the ad step. Each screen is
 * started through its own result launcher, and that launcher's callback moves on to the next step.
 * The click_type and click_value extras of the starting intent are carried to the permission and
 * main screens.
 */
package com.app.batterysaver.engine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.app.batterysaver.R;
import com.app.batterysaver.activity.LanguageActivity;
import com.app.batterysaver.activity.PermissionActivity;
import com.app.batterysaver.battery_module.New_MainAcitivity;
import com.app.batterysaver.util.Prefs;

import engine.app.adshandler.AHandler;
import engine.app.fcm.GCMPreferences;
import engine.app.inapp.BillingListActivityNew;
import engine.app.serviceprovider.Utils;

public class TransLaunchFullAdsActivity extends AppCompatActivity {
    private String adsType;
    private GCMPreferences gcmPreferences;
    private AppMapperConstant appMapperConstant;

        /**
         * The launchers are created in field initializers because registerForActivityResult must
         * be called before the activity is started; registering later throws
         * IllegalStateException.
         */
        ActivityResultLauncher<Intent> billingLauncher =

            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(), // The contract defines the action
                    result -> onBillingResult(result) // The lambda is the callback
            );

    ActivityResultLauncher<Intent> permissionLauncher =

            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(), // The contract defines the action
                    result -> onPermissionResult(result) // The lambda is the callback
            );

    ActivityResultLauncher<Intent> languageLauncher =

            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(), // The contract defines the action
                    result -> onLanguageResult(result) // The lambda is the callback
            );

    /**
     * With no network, the ad is skipped. With a network, the ad is shown only when the ads type
     * matches "Launch", ignoring case, and the main screen then opens from the ad's callback. Any
     * other type, including a missing extra, goes to goToMain.
     */
    private void showAdOrProceed() {
        if (!Utils.isNetworkConnected(this)) {
            goToMain();
        } else {
            if (appMapperConstant.launchType.equalsIgnoreCase(adsType)) {
                AHandler.getInstance().showFullAdsOnLaunch(this, "TransLaunchFullAdsActivity", () -> finishAndOpenMain());
            } else {
                goToMain();
            }
        }
    }

    private void openBillingList() {
        Intent intent = new Intent(this, BillingListActivityNew.class);
        intent.putExtra(BillingListActivityNew.P, "true");
        billingLauncher.launch(intent);
    }

    private void openLanguage() {
        Intent intent = new Intent(this, LanguageActivity.class);
        intent.putExtra(BillingListActivityNew.P, "true");
        languageLauncher.launch(intent);
    }

    private void openPermission() {
        Intent intent = new Intent(this, PermissionActivity.class);
        intent.putExtra(BillingListActivityNew.P, "true");
        intent.putExtra("click_type", getIntent().getStringExtra("click_type"))
                .putExtra("click_value", getIntent().getStringExtra("click_value"));
        permissionLauncher.launch(intent);
    }

    /**
     * Opens the main screen only for the launch type; for an exit or missing type it only finishes
     * this activity.
     */
    private void goToMain() {
        if (appMapperConstant.launchType.equalsIgnoreCase(adsType)) {
            openActivityWithExtras(New_MainAcitivity.class);
        }
        finish();
    }

    /**
     * Unlike goToMain, this opens the main screen whatever the ads type; it is reached only
     * through the ad callback, which only the launch type triggers.
     */
    private void finishAndOpenMain() {

        finish();
        openActivityWithExtras(New_MainAcitivity.class);
    }

    private void onBillingResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            showAdOrProceed();
        }
    }

    /**
     * Any result other than RESULT_OK from the permission screen closes every activity below this
     * one in the task through finishAffinity.
     */
    private void onPermissionResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            if(AHandler.O().Z(this))
            {
                openBillingList();
            }
            else {
                showAdOrProceed();
            }
        } else {
            finishAffinity();
        }
    }

    /**
     * The language result code is not checked, so every return continues to the permission check.
     * That flag counts as pending only when it is exactly "false"; null or any other value counts
     * as granted.
     */
    private void onLanguageResult(ActivityResult result) {
        if ("false".equals(Prefs.getGrantPermissionDefault(this))) {
            openPermission();
        } else {
            if(AHandler.O().Z(this))
            {
                openBillingList();
            }
            else {
                showAdOrProceed();
            }
        }
    }
    private void startActivityWithClick(Class<?> activityClass, String clickType, String clickValue) {
        startActivity(new Intent(this, activityClass)
                .putExtra("click_type", clickType)
                .putExtra("click_value", clickValue));
    }

    /**
     * Click extras are forwarded only when both are non-null; with only one set, neither is
     * passed. If starting with extras throws, the start is retried with a bare intent.
     */
    private void openActivityWithExtras(Class<?> activityClass) {
        Intent intent = getIntent();
        String clickType = intent.getStringExtra("click_type");
        String clickValue = intent.getStringExtra("click_value");
        try {
            if (clickType != null && clickValue != null) {
                startActivityWithClick(activityClass, clickType, clickValue);
            } else {
                startActivity(new Intent(this, activityClass));
            }
        } catch (Exception e) {
            startActivity(new Intent(this, activityClass));
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trans_full_ads_activity);
        appMapperConstant = AppMapperConstant.getInstance();

        gcmPreferences = new GCMPreferences(this);
        Intent intent = getIntent();
        if (intent != null) {
            // adsType stays null when there is no intent. Every later test is
            // launchType.equalsIgnoreCase(adsType), which returns false for null rather than
            // throwing.
            adsType = intent.getStringExtra(appMapperConstant.adsTypeKey);
        }
        

        // Language is read from a second, instance-based Prefs class and permission from the
        // static util Prefs. Only the exact string "false" marks either step as still pending.
        if ("false".equals(new com.dorvitra.whatsdelete.utils.Prefs(this).getGrantLanguage())) {
            openLanguage();
        }else if ("false".equals(Prefs.getGrantPermissionDefault(this))) {
            openPermission();
        } else {
            if(AHandler.O().Z(this))
            {
                openBillingList();
            }
            else {
                showAdOrProceed();
            }
        }
    }


    @Override
    public void onBackPressed() {
        goToMain();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}

/*
 * Runs as an activity that behaves like a dialog, started only through launchForResult so the
 * caller gets it back under REQUEST_CODE. Only "Watch again" sets RESULT_OK; every other exit
 * leaves the default RESULT_CANCELED, which the caller's onActivityResult can tell apart by
 * resultCode.
 */
package com.dorvitra.whatsdelete.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dorvitra.whatsdelete.activities.BaseActivity;
import com.dorvitra.whatsdelete.databinding.ActivityVideoCompletedPromptBinding;

import engine.app.server.v2.Slave;

/**
 * The prompt shown when a video ends (layout activity_video_completed_prompt). "Watch again"
 * returns RESULT_OK; "back to list" or Back returns without it. The caller gets the result as
 * request code 13.
 */
public class ShowAdsVideoReplayDialog extends BaseActivity {

    public static final int REQUEST_CODE = 13;

    private ActivityVideoCompletedPromptBinding binding;

    public static void launchForResult(Activity activity) {
        activity.startActivityForResult(new Intent(activity, ShowAdsVideoReplayDialog.class), REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityVideoCompletedPromptBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Purchase state decides the ad slot: for paid users it is removed from the layout, and
        // for others a native ad is placed in it.
        if (Slave.isAdFree(this)) {
            binding.adsBanner.setVisibility(View.GONE);
        } else {
            addNativeAd(binding.adsBanner, "ShowAdsVideoReplayDialog");
        }
        binding.rlWatchAgain.setOnClickListener(v -> {
            // The result must be set before finish so it is delivered to the caller.
            setResult(RESULT_OK);
            finish();
        });
        binding.rlBackToList.setOnClickListener(v -> finish());
    }
}

/*
 * Premium upsell prompt with two layouts chosen by the "LimitExceed" extra. In the limit-exceeded
 * layout the user can only view plans or cancel. The default layout also offers continuing within
 * the free limit, which returns RESULT_OK with the caller's "itemPosition" and then shows a
 * full-screen ad. Exploring premium opens the premium page and closes the prompt without a result.
 */
package com.dorvitra.whatsdelete.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dorvitra.whatsdelete.R;
import com.dorvitra.whatsdelete.databinding.InAppBindingLayoutBinding;

import engine.app.adshandler.AHandler;
import engine.app.server.v2.Slave;

public class ChatItemInappBindingActivity extends BaseActivity {
    private InAppBindingLayoutBinding binding;
    private int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBinding();
        setContentView(binding.getRoot());

        // Only the exact string "true" selects the limit-exceeded layout; any other value shows
        // the default layout.
        if (getIntent().getStringExtra("LimitExceed").equals("true")) {
            binding.explorePremiumButton.setText("View Plans");
            binding.continueWithLimitButton.setVisibility(View.GONE);
            binding.title.setText(getString(R.string.free_limit_exceeded));
            binding.subTitle.setText(getString(R.string.free_limit_exceeded_subtext));
        } else {
            binding.continueWithLimitButton.setVisibility(View.VISIBLE);
            binding.explorePremiumButton.setText(getString(R.string.explore_premium));
            binding.title.setText(getString(R.string.access_unlimited_features_title));
            // Slave.freeLimitCount is parsed as an integer and filled into the subtitle format, so
            // it has to hold a numeric string.
            binding.subTitle.setText(getString(R.string.access_unlimited_features_sub_title, Integer.parseInt(Slave.freeLimitCount)));
        }

        binding.explorePremiumButton.setOnClickListener(v -> {
            AHandler.getInstance().openPremiumPage(ChatItemInappBindingActivity.this, "ChatItemInappBindingActivity");
            finish();
        });

        binding.continueWithLimitButton.setOnClickListener(v -> {
            Intent intent = new Intent();
            // Echoes the caller's itemPosition back, or 0 if none was sent, so the caller knows
            // which item to continue with.
            intent.putExtra("itemPosition", getIntent().getIntExtra("itemPosition", 0));
            setResult(RESULT_OK, intent);
            // A fullAdsFlag of "1" passes true as the ad call's third argument, and any other
            // value passes false.
            if (Slave.fullAdsFlag.equals("1"))
                AHandler.getInstance().showFullAds(ChatItemInappBindingActivity.this, "ChatItemInappBindingActivity", true);
            else
                AHandler.getInstance().showFullAds(ChatItemInappBindingActivity.this, "ChatItemInappBindingActivity", false);
            finish();
        });

        binding.cancelButton.setOnClickListener(v -> {
            finish();
        });

        // The native ad is added here without the Slave.isAdFree check that the other confirmation
        // screens make.
        binding.bannerNativeLayout.addView(AHandler.getInstance().getNativeAdView(this, "Whats_Delete_Inapp_Binding_Prompt"));

    }

    public void initBinding() {
        binding = InAppBindingLayoutBinding.inflate(getLayoutInflater());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

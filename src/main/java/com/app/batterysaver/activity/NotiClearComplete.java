/*
 * Shows the screen that follows a notification clean-up. It inflates the layout and wires three
 * controls: submit starts a rating flow, back closes the screen with a result, and remove-ads
 * shows a prompt from AHandler. It then asks AHandler for a page ad under the "NotiClearComplete"
 * key, with a true or false flag taken from Slave.pageAdsFlag.
 */
package com.app.batterysaver.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import androidx.annotation.Nullable;

import com.app.batterysaver.R;
import com.app.batterysaver.battery_module.BaseActivity;

import engine.app.adshandler.AHandler;
import engine.app.server.v2.Slave;
import engine.app.serviceprovider.Utils;

public class NotiClearComplete extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noti_clear);
        LinearLayout bannerLayout = findViewById(R.id.ll_banner_native_layout);
        LinearLayout rateLL = findViewById(R.id.rateLL);
        RatingBar ratingBar = findViewById(R.id.ratingBar1);

        findViewById(R.id.submitlinear).setOnClickListener(v -> onSubmitClicked(v));

        findViewById(R.id.back).setOnClickListener(v -> finishWithResult(v));
        findViewById(R.id.remove_ads).setOnClickListener(v -> onRemoveAdsClicked(v));

        // Only the exact string "1" sends true. Any other value, such as "0" or "", sends false
        // for the same page key.
        if (Slave.pageAdsFlag.equals("1")) {
            AHandler.getInstance().showPageAds(this, "NotiClearComplete", true);
        } else {
            AHandler.getInstance().showPageAds(this, "NotiClearComplete", false);
        }
    }

    private void onRemoveAdsClicked(View view) {
        AHandler.getInstance().showRemoveAdsPrompt(this, "NotiClearComplete");
    }

    private void finishWithResult(View view) {
        // RESULT_OK is set before finish, so a caller that started this screen for a result sees
        // success when back is pressed.
        setResult(Activity.RESULT_OK);
        finish();
    }

    private void onSubmitClicked(View view) {
        Utils es = new Utils();
        es.rateApp(this);
    }
}

/*
 * Menu screen reached from the battery module, with a toolbar whose up arrow closes it and a
 * banner ad at the top. Rows `rl1` to `rl6` each log an analytics event and then open pro apps,
 * more apps, feedback, about, share or rate through the ad and utility engine. Row `rl7` does
 * nothing, and the DND row opens `DNDActivity`.
 */
package com.app.batterysaver.battery_module;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.app.batterysaver.R;
import com.app.batterysaver.activity.DNDActivity;

import engine.app.adshandler.AHandler;
import engine.app.adshandler.PromptHander;
import engine.app.analytics.AppAnalyticsKt;
import engine.app.serviceprovider.Utils;

public class MoreActivity extends BaseActivity {

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_more);

    // The toolbar becomes the action bar, so its up arrow arrives in `onOptionsItemSelected` as
    // `android.R.id.home`.
    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    final ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {

      actionBar.setDisplayHomeAsUpEnabled(true);
    }

    final LinearLayout ad_space = findViewById(R.id.adsbanner);
    // The placement name "MoreActivity" selects which banner `AHandler` returns for this screen.
    View bannerView = getBannerView("MoreActivity");
    ad_space.addView(bannerView);

    findViewById(R.id.rl1).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Each row logs its event before acting, so the event is recorded even if the action then
        // fails.
        AppAnalyticsKt.logEvent(MoreActivity.this, "AN_FIREBASE_MORE_PRO_APPS");
        AHandler.getInstance().showProApps(MoreActivity.this, "MoreActivity");
      }
    });
    findViewById(R.id.rl2).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        AppAnalyticsKt.logEvent(MoreActivity.this, "AN_FIREBASE_MORE_FREEAPPS");

        // A new `Utils` instance is made per click; no state is kept between taps.
        new Utils().showMoreApps(MoreActivity.this);
      }
    });
    findViewById(R.id.rl3).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        AppAnalyticsKt.logEvent(MoreActivity.this, "AN_FIREBASE_MORE_FEEDBACK");
        new Utils().sendFeedback(MoreActivity.this);
      }
    });
    findViewById(R.id.rl4).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        AppAnalyticsKt.logEvent(MoreActivity.this, "AN_FIREBASE_MORE_ABOUTUS");
        AHandler.getInstance().showAboutUs(MoreActivity.this);
      }
    });
    findViewById(R.id.rl5).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        AppAnalyticsKt.logEvent(MoreActivity.this, "AN_FIREBASE_MORE_SHARE_APPS");
        new Utils().shareApp(MoreActivity.this);
      }
    });
    findViewById(R.id.rl6).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        AppAnalyticsKt.logEvent(MoreActivity.this, "AN_FIREBASE_MORE_RATEUS");
        new PromptHander().rateUs(true, MoreActivity.this);
      }
    });
    // The click is consumed with no action.
    findViewById(R.id.rl7).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {

      }
    });
    // Inside the lambda, `this` is the activity, which serves as the `Intent` context.
    findViewById(R.id.rlDND).setOnClickListener(view -> {
      startActivity(new Intent(this, DNDActivity.class));
    });
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // The up arrow finishes this activity instead of navigating to a declared parent, returning
      // to whatever screen started it.
      case android.R.id.home:
        finish();
        return true;
    }

    return super.onOptionsItemSelected(item);
  }
}

/*
 * AppLovinMaxAdsListener calls it once per load: onAdLoaded with its MaxAdView, or onAdFailed with
 * ADS_APPLOVIN_MAX and the SDK's message.
 */
package engine.app.listener;

import android.view.View;

import engine.app.enginev4.AdsEnum;

/**
 * Stand-in for the ad engine's view-ad callback (banner, MREC, native): the loaded view, or the
 * network and the reason it failed.
 */
public interface AppAdsListener {
    void onAdLoaded(View adsView);

    void onAdFailed(AdsEnum providerName, String errorMsg);
}

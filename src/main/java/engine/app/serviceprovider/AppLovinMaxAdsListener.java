/*
 * Adapts the SDK's MaxAdViewAdListener to AppAdsListener. Each instance serves one ad view and
 * holds that view along with the caller's listener.
 */
package engine.app.serviceprovider;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;

import engine.app.enginev4.AdsEnum;
import engine.app.listener.AppAdsListener;

/**
 * Hands a MAX banner or MREC load to the caller: the loaded view, or the SDK's failure message.
 */
public class AppLovinMaxAdsListener implements MaxAdViewAdListener {
    /**
     * Kept because the SDK's load callback gives a MaxAd, not the view, and the caller needs the
     * view to place it.
     */
    private final MaxAdView adView;
    private final AppAdsListener listener;

    public AppLovinMaxAdsListener(MaxAdView adView, AppAdsListener listener) {
        this.adView = adView;
        this.listener = listener;
    }

    @Override
    public void onAdLoaded(MaxAd maxAd) {
        listener.onAdLoaded(adView);
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError maxError) {
        // Only the message is passed on, tagged ADS_APPLOVIN_MAX; the ad unit id and the error
        // code are dropped.
        listener.onAdFailed(AdsEnum.ADS_APPLOVIN_MAX, maxError.getMessage());
    }

    /**
     * Display, hide, click, display-failure, expand and collapse events are not passed on, so the
     * caller only hears how the load ended.
     */
    @Override
    public void onAdDisplayed(MaxAd maxAd) {
    }

    @Override
    public void onAdHidden(MaxAd maxAd) {
    }

    @Override
    public void onAdClicked(MaxAd maxAd) {
    }

    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
    }

    @Override
    public void onAdExpanded(MaxAd maxAd) {
    }

    @Override
    public void onAdCollapsed(MaxAd maxAd) {
    }
}

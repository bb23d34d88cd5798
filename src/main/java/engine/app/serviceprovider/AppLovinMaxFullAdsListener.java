/*
 * Passes a MAX interstitial's events on to an AppFullAdsListener. A finished load reports loaded.
 * A failed load or a failed display reports a failure tagged FULL_ADS_APPLOVIN_MAX with the SDK's
 * message. Hiding the ad reports closed and, when loadNext is set, asks the same interstitial to
 * load again, so a later show can find an ad ready.
 */
package engine.app.serviceprovider;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import engine.app.enginev4.AdsEnum;
import engine.app.listener.AppFullAdsListener;

/**
 * Hands a MAX interstitial's load, failure and close to the caller. With loadNext, the next ad
 * starts loading once the shown one is closed.
 */
public class AppLovinMaxFullAdsListener implements MaxAdListener {
    private final MaxInterstitialAd interstitialAd;
    private final AppFullAdsListener listener;
    private final boolean loadNext;

    public AppLovinMaxFullAdsListener(Activity activity, String adUnitId, MaxInterstitialAd interstitialAd,
                                      AppFullAdsListener listener, boolean loadNext) {
        this.interstitialAd = interstitialAd;
        this.listener = listener;
        this.loadNext = loadNext;
    }

    @Override
    public void onAdLoaded(MaxAd maxAd) {
        listener.onFullAdLoaded();
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError maxError) {
        listener.onFullAdFailed(AdsEnum.FULL_ADS_APPLOVIN_MAX, maxError.getMessage());
    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {
    }

    /**
     * Closed is reported before the reload starts, so the caller's close handling runs first; that
     * reload's own onAdLoaded or onAdLoadFailed goes to the same listener.
     */
    @Override
    public void onAdHidden(MaxAd maxAd) {
        listener.onFullAdClosed();
        if (loadNext) {
            interstitialAd.loadAd();
        }
    }

    @Override
    public void onAdClicked(MaxAd maxAd) {
    }

    /**
     * Reported exactly like a load failure, so the caller gets one failure path, and no reload is
     * started from here.
     */
    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
        listener.onFullAdFailed(AdsEnum.FULL_ADS_APPLOVIN_MAX, maxError.getMessage());
    }
}

/*
 * AHandler.getBannerViewWithListener only posts onBannerAdsFailed to the main looper.
 */
package engine.app.listener;

/**
 * Stand-in for the ad engine's banner callback: told once whether the banner loaded.
 */
public interface OnBannerAdsIdLoaded {
    void onBannerAdsLoaded();

    void onBannerAdsFailed();
}

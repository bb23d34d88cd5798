/*
 * AHandler.loadFullAdsCache only posts onFullAdFailed to the main looper.
 */
package engine.app.listener;

/**
 * Stand-in for the ad engine's full-screen ad cache callback: told once whether the ad loaded.
 */
public interface OnCacheFullAdLoaded {
    void onFullAdLoaded();

    void onFullAdFailed();
}

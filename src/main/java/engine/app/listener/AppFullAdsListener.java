/*
 * A failure carries an AdsEnum tag and a message, as in AppAdsListener; being closed is a separate
 * event from the load outcome.
 */
package engine.app.listener;

import engine.app.enginev4.AdsEnum;

/**
 * Stand-in for the ad engine's full-screen ad callback: loaded, failed (network and reason) and
 * closed by the user.
 */
public interface AppFullAdsListener {
    void onFullAdLoaded();

    void onFullAdFailed(AdsEnum providerName, String errorMsg);

    void onFullAdClosed();
}

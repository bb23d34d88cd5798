/*
 * AHandler.showFullAdsOnLaunch calls it directly before returning, not through a posted message.
 */
package engine.app.listener;

/**
 * Told when a launch full-screen ad is over (shown and closed, or not shown at all), so the
 * caller can go on.
 */
public interface OnFullAdsClosed {
    void onFullAdsClosed();
}

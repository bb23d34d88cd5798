/*
 * Four public static flags, all true at startup and shared by the whole process; any class may set
 * or clear them, and this class never reads them.
 */
package engine.app.openads;

/**
 * Stand-in for the ad engine's app-open ads. No app-open ad is ever shown; the app clears these
 * flags before it opens a system screen, a share sheet or a picker, so that coming back shows none.
 */
public class AppOpenAdsHandler {
    public static boolean showAppOpenAd = true;
    public static boolean canShowAppOpenAd = true;
    public static boolean isAppOpenAdEnabled = true;
    public static boolean shouldShowAd = true;
}

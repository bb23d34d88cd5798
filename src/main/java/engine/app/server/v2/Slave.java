/*
 * Holds only static state shared by the whole process: the ad flags as strings and one purchase
 * flag. isAdFree and b both read hasPurchased, so that one flag decides every ad-free and paid
 * check.
 */
package engine.app.server.v2;

import android.content.Context;

/**
 * Stand-in for the ad engine's remote settings and purchase state. No remote settings are fetched:
 * every ad flag is off ("0"). The user is unpaid; only a test's own call to setPurchased changes
 * that.
 */
public class Slave {
    public static String fullAdsFlag = "0";
    public static String FULL_ADS_FLAG = "0";
    public static String pageAdsFlag = "0";
    public static String listAdsStatus = "0";
    /** Free uses before the premium prompt; an integer string. */
    public static String freeLimitCount = "5";

    /**
     * Not saved to disk, so it is false again after every process restart.
     */
    private static boolean purchased = false;

    /** For tests only: nothing in the app calls it. */
    public static void setPurchased(boolean value) {
        purchased = value;
    }

    public static boolean hasPurchased(Context context) {
        return purchased;
    }

    public static boolean isAdFree(Context context) {
        return hasPurchased(context);
    }

    public static boolean b(Context context) {
        return hasPurchased(context);
    }

    /** The caller-ID part is on: the onboarding asks for its phone-state and overlay permissions. */
    public static boolean isCalldoradoEnabled(Context context) {
        return true;
    }
}

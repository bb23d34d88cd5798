/*
 * Lazily provides one shared holder for the full-ad-type extra key and the "Launch" and "Exit"
 * values that callers compare against.
 */
package com.app.batterysaver.engine;

public class AppMapperConstant {

    private static AppMapperConstant instance;
    public final String adsTypeKey;
    public final String launchType;
    public final String exitType;

    public AppMapperConstant() {
        adsTypeKey = "full_ads_type";
        launchType = "Launch";
        exitType = "Exit";
    }

    public static AppMapperConstant getInstance() {
        if (instance == null) {
            // The null test is repeated inside the class lock so a thread that waited does not
            // replace an instance made meanwhile.
            synchronized (AppMapperConstant.class) {
                if (instance == null) {
                    instance = new AppMapperConstant();
                }
            }
        }
        return instance;
    }
}

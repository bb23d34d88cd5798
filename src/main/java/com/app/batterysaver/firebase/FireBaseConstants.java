/*
 * Extra keys type4 through type8, which NotificationLauncher tests after type1 to type3 to choose
 * an action.
 */
package com.app.batterysaver.firebase;

public class FireBaseConstants {
    public static String type4Key = "type4";
    public static String type5Key = "type5";
    public static String type6Key = "type6";
    public static String type7Key = "type7";
    public static String type8Key = "type8";
}

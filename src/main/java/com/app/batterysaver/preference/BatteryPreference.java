/*
 * Stores a few settings as typed getters and setters over the app's default SharedPreferences: a
 * do-not-disturb flag, a start time and an end time, a missed-SMS flag, one schedule flag per
 * weekday, and two counters. The constructor opens the store once and keeps a single Editor. Every
 * setter reuses that Editor and commits at once, so a value has already been written when the
 * setter returns.
 */
package com.app.batterysaver.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import engine.app.campaign.CampaignConstant;

public class BatteryPreference {

    private SharedPreferences.Editor editor;
    private SharedPreferences prefs;
    private Context context;
    private CampaignConstant campaignConstant;


    public BatteryPreference(Context context) {
        this.context = context;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // All setters share this one Editor, and each of them commits right after its put, so no
        // write is left pending between calls.
        editor = prefs.edit();
        campaignConstant = new CampaignConstant(context);
    }

    public void setDnd(boolean value) {
        editor.putBoolean("_dnd_", value);
        // commit writes synchronously on the calling thread before returning.
        editor.commit();
    }

    public void setEndTime(String value) {
        editor.putString("_end_time_", value);
        editor.commit();
    }

    public void setMissSms(boolean value) {
        editor.putBoolean("misssmsValue", value);
        editor.commit();
    }

    public void setScheduleFriday(boolean value) {
        editor.putBoolean("SCHEDULE_FRIDAY", value);
        editor.commit();
    }

    public void setScheduleMonday(boolean value) {
        editor.putBoolean("SCHEDULE_MONDAY", value);
        editor.commit();
    }

    public void setScheduleSaturday(boolean value) {
        // Saturday's key is SCHEDULE_SAT rather than the full day name the other days use. The
        // getter and the setter must keep the exact same string, or stored choices won't be found.
        editor.putBoolean("SCHEDULE_SAT", value);
        editor.commit();
    }

    public void setScheduleSunday(boolean value) {
        editor.putBoolean("SCHEDULE_SUNDAY", value);
        editor.commit();
    }

    public void setScheduleThursday(boolean value) {
        editor.putBoolean("SCHEDULE_THURSDAY", value);
        editor.commit();
    }

    public void setScheduleTuesday(boolean value) {
        editor.putBoolean("SCHEDULE_TUESDAY", value);
        editor.commit();
    }

    public void setScheduleWednesday(boolean value) {
        editor.putBoolean("SCHEDULE_WEDNESDAY", value);
        editor.commit();
    }

    public void setStartTime(String value) {
        // Times are kept as plain strings in the HH:mm form of the defaults below, and nothing
        // here checks that format.
        editor.putString("_start_time_", value);
        editor.commit();
    }


    public boolean getDnd() {
        return prefs.getBoolean("_dnd_", false);
    }

    public String getEndTime() {
        // With nothing stored, the end time is 08:00 and the start time is 22:00, a window that
        // crosses midnight.
        return prefs.getString("_end_time_", "08:00");
    }

    public boolean getMissSms() {
        return prefs.getBoolean("misssmsValue", false);
    }

    public int getRateCount() {
        // No setter in this class writes setRateCount or setShowCount, so these read 0 until some
        // other code stores them.
        return prefs.getInt("setRateCount", 0);
    }

    public boolean getScheduleFriday() {
        return prefs.getBoolean("SCHEDULE_FRIDAY", false);
    }

    public boolean getScheduleMonday() {
        return prefs.getBoolean("SCHEDULE_MONDAY", false);
    }

    public boolean getScheduleSaturday() {
        return prefs.getBoolean("SCHEDULE_SAT", false);
    }

    public boolean getScheduleSunday() {
        return prefs.getBoolean("SCHEDULE_SUNDAY", false);
    }

    public boolean getScheduleThursday() {
        return prefs.getBoolean("SCHEDULE_THURSDAY", false);
    }

    public boolean getScheduleTuesday() {
        return prefs.getBoolean("SCHEDULE_TUESDAY", false);
    }

    public boolean getScheduleWednesday() {
        return prefs.getBoolean("SCHEDULE_WEDNESDAY", false);
    }

    public int getShowCount() {
        return prefs.getInt("setShowCount", 0);
    }

    public String getStartTime() {
        return prefs.getString("_start_time_", "22:00");
    }
}

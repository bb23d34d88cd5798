/*
 * Static helpers over SharedPreferences. Each string list is stored as Gson JSON in its own file
 * named PREFS plus the list name, under a key equal to the list name. The grant-default string and
 * the ask counter live in the plain PREFS file. Every write uses commit, which blocks until the
 * data is stored. The commit result is ignored.
 */
package com.app.batterysaver.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class Prefs {

    public interface SETTINGS {

    }

    private static final String PREFS = "prefs_NotiBlocker";
    private static  final String PREF_GRANT_PERMISSION_DEFAULT_VALUE = "PREF_GRANT_PERMISSION_DEFAULT_VALUE";
    private static  final String PREF_ASK_CALLORADO_PERMISSIONS = "PREF_ASK_CALLORADO_PERMISSIONS";

    /**
     * Returns null when nothing was saved under this name, because Gson turns a null JSON string
     * into null. Saving {"a","b"} as "x" stores ["a","b"] in file PREFS + "x" under key "x".
     */
    public static ArrayList<String> getPrefsList(Context context, String prefName){
        ArrayList<String> prefNameList;
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS + prefName, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sharedPreferences.getString(prefName, null);
        // The anonymous subclass keeps the element type, so Gson builds an ArrayList of String.
        Type type = new TypeToken<ArrayList<String>>() {}.getType();
        prefNameList = gson.fromJson(json, type);
        return  prefNameList;
    }

    /**
     * Returns the stored text, or "false" when no value has been set. Callers compare strings
     * rather than booleans.
     */
    public static String getGrantPermissionDefault(Context context){
        String isGranded;
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        isGranded = sharedPreferences.getString(PREF_GRANT_PERMISSION_DEFAULT_VALUE,"false");
        return  isGranded;
    }

    /**
     * Returns 0 when no count has been stored.
     */
    public static int getAskCallPermissions(Context context){
        int count;
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        count = sharedPreferences.getInt(PREF_ASK_CALLORADO_PERMISSIONS, 0);
        return  count;
    }

    /**
     * A null list is written as the JSON text null, which getPrefsList reads back as null.
     */
    public static void savePrefsList(Context context, String prefName, ArrayList<String> prefNameList){
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS+prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(prefNameList);
        editor.putString(prefName, json);
        editor.commit();
    }

    public static void setGrantPermissionDefault(Context context, String isGranded){
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(PREF_GRANT_PERMISSION_DEFAULT_VALUE, isGranded);
        editor.commit();
    }

    public static void setAskCallPermissions(Context context, int count){
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(PREF_ASK_CALLORADO_PERMISSIONS, count);
        editor.commit();
    }
}

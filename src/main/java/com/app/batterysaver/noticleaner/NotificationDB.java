/*
 * Manages the SQLite database "notification_cleaner" (version 1), which has two tables.
 * junk_notifications stores the text, images and intent of notifications; apps_list stores one
 * package name per row. The adapter calls addPackage, removePackage and getPackages, and each call
 * opens the database through the helper's getWritableDatabase or getReadableDatabase.
 * addDefaultPackages seeds apps_list, and clearJunkNotifications empties junk_notifications.
 */
package com.app.batterysaver.noticleaner;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class NotificationDB extends SQLiteOpenHelper {

    private Context context;

    public NotificationDB(Context context) {
        // The null factory makes the helper use the default cursor.
        super(context, "notification_cleaner", null, 1);

        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Has no key, so identical notification rows can be stored more than once. Icons, the
        // picture and the intent are kept as BLOBs.
        String CREATE_APPS_TABLE = "CREATE TABLE junk_notifications(" +
                "package_name TEXT" + "," +

                "noti_title TEXT" + "," +
                "noti_title_big TEXT" + "," +
                "noti_text TEXT" + "," +
                "noti_subtext TEXT" + "," +
                "noti_info_text TEXT" + "," +
                "noti_summary_ext TEXT" + "," +
                "noti_big_text TEXT" + "," +
                "noti_small_icon BLOB" + "," +
                "noti_large_icon BLOB" + "," +
                "noti_large_icon_big BLOB" + "," +
                "noti_picture BLOB" + "," +
                "noti_textlines TEXT" + "," +
                "noti_template TEXT" + "," +
                "noti_display_name TEXT" + "," +
                "noti_conv_title TEXT" + "," +
                "noti_message TEXT" + "," +
                "noti_ticker TEXT" + "," +

                "noti_intent BLOB" + "," +
                "noti_time TEXT" + ")";
        db.execSQL(CREATE_APPS_TABLE);
        // The unique package_name with ON CONFLICT REPLACE makes adding an existing package
        // replace its row instead of failing. For example, calling addPackage("android") twice
        // leaves one row.
        String CREATE_DEFAULT_TABLE = "CREATE TABLE IF NOT EXISTS apps_list(package_name" +
                " TEXT PRIMARY KEY, UNIQUE(package_name) ON CONFLICT REPLACE)";
        db.execSQL(CREATE_DEFAULT_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public void addPackage(String packageName) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("package_name", packageName);
        db.insert("apps_list", null, values);
    }

    /**
     * Each call inserts one row, and repeats are collapsed by the table's REPLACE rule. The app's
     * own package comes from context.getPackageName().
     */
    public void addDefaultPackages() {
        addPackage("android");
        addPackage(context.getPackageName());
        addPackage("com.google.android.calendar");
        addPackage("com.google.android.deskclock");
        addPackage("com.google.android.youtube");
        addPackage("com.google.android.apps.youtube.music");
        addPackage("com.android.contacts");
        addPackage("com.android.email");
        addPackage("com.google.android.gm");
        addPackage("com.android.mms");
        addPackage("com.android.settings");
        addPackage("com.flipkart.android");
        addPackage("com.skype.m2");
        addPackage("com.google.android.apps.photos");
        addPackage("com.whatsapp");
        addPackage("com.facebook.katana");
        addPackage("com.facebook.lite");
        addPackage("com.facebook.orca");
    }

    public void clearJunkNotifications() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes every row but keeps the table.
        String DELETE_JUNK_NOTIFICATIONS = "delete from junk_notifications";
        db.execSQL(DELETE_JUNK_NOTIFICATIONS);
    }

    public void removePackage(String packageName) {
        SQLiteDatabase db = this.getWritableDatabase();
        int flag;
        // Returns the number of rows removed, which is 0 if the package was not stored and 1
        // otherwise, because package_name is unique.
        flag = db.delete("apps_list", "package_name = ?",
                new String[]{packageName});
        System.out.println("NotificationDB.deletePackageFromList " + flag);
    }

    public List<String> getPackages() {
        List<String> packageNames = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        String GET_CONTACTS = "SELECT * FROM apps_list";
        Cursor cursor = db.rawQuery(GET_CONTACTS, null);

        if (cursor.moveToFirst()) {
            do {
                // Column 0 is package_name, the table's only column.
                packageNames.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        // Closes the cursor before returning. The list is a new ArrayList on every call, so
        // callers may change it.
        cursor.close();
        return packageNames;
    }
}

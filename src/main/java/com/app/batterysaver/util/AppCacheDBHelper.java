/*
 * Caches metadata about installed packages in one SQLite table, so the app list can be read back
 * without asking the package manager again. createAppInfo gathers the fields from a PackageInfo
 * and the PackageManager, insertApp writes them as a new row, and buildAppInfo turns a query row
 * back into an AppInfo. getInstalledApps and getAppInfo must project columns in the exact order
 * buildAppInfo reads them by index. Rows are only ever appended, never updated, so one package can
 * own several rows: getInstalledApps keeps the first row per package and getAppInfo the last. All
 * callers share one instance, created lazily by getInstance.
 */
package com.app.batterysaver.util;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppCacheDBHelper extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "app_info_cache.db";
    private static final String TABLE_NAME = "app_info_cache";
    private static final String COLUMN_PACKAGE_NAME = "package_name";
    private static final String COLUMN_PACKAGE_LABEL = "app_name";
    private static final String COLUMN_APP_ICON = "app_icon";
    private static final String COLUMN_VERSION_CODE =  "app_version";
    private static final String COLUMN_PATH = "path";
    private static final String COLUMN_CAPACITY = "size";
    private static final String COLUMN_DATE = "installed_date";
    private static final String COLUMN_PERMISSION = "app_permission";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_SYSTEM_APP = "system_app";
    private static final String COLUMN_INSTALLED = "installed";
    /**
     * Shared by every caller of getInstance and built on the first call.
     */
    private static AppCacheDBHelper instance;
    /**
     * Kept from the first getInstance call and used for the package manager, the installed check
     * and this app's own package name.
     */
    private Context context;
    private AppCacheDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Reads columns by position 0 to 8, so the cursor must hold package name, label, icon,
     * version, path, size, date, permissions and installed in that order. Any other projection
     * would put values into the wrong fields. Stored permission text is split back on '#', so
     * "a#b" becomes {"a", "b"}. An installed value of 1 maps to true and any other value to false.
     */
    private AppInfo buildAppInfo(Cursor cursor){
        AppInfo appInfo = new AppInfo(cursor.getString(0));
        appInfo.setAppName(cursor.getString(1));
        appInfo.setIcon(BitmapFactory.decodeByteArray(cursor.getBlob(2), 0, cursor.getBlob(2).length));
        appInfo.setVersionCode(cursor.getInt(3));
        appInfo.setPath(cursor.getString(4));
        appInfo.setSize(cursor.getLong(5));
        appInfo.setInstalledDate(cursor.getLong(6));
        appInfo.setPermissions(cursor.getString(7).split("#"));
        appInfo.setInstalled(cursor.getInt(8) == 1);
        return appInfo;
    }

    /**
     * Any context passed after the first call is ignored, because the instance built from the
     * first one is returned.
     */
    public static AppCacheDBHelper getInstance(Context context){
        if(instance == null){
            instance = new AppCacheDBHelper(context);
        }
        return instance;
    }
    /**
     * Appends a new row each time, so caching the same package twice leaves two rows.
     */
    public void cachePackage(PackageInfo pack){
        PackageManager pm = context.getPackageManager();
        AppInfo appInfo = createAppInfo(pack, pm);
        insertApp(appInfo);
    }

    /**
     * Besides building the AppInfo, this points the given PackageInfo's sourceDir and
     * publicSourceDir at the same path, so the size and icon below read that one file. The size is
     * the length of that file.
     */
    @SuppressLint("NewApi")
    public AppInfo createAppInfo(PackageInfo pack, PackageManager pm){
        AppInfo appInfo = new AppInfo(pack.packageName);
        appInfo.setInstalledDate(pack.firstInstallTime);
        appInfo.setVersionCode(pack.versionCode);
        appInfo.setPermissions(pack.requestedPermissions);
        appInfo.setPath(pack.applicationInfo.publicSourceDir);
        String appName = pm.getApplicationLabel(pack.applicationInfo).toString();
        appInfo.setAppName(appName);
        pack.applicationInfo.sourceDir = appInfo.getPath();
        pack.applicationInfo.publicSourceDir = appInfo.getPath();
        File appFile = new File(pack.applicationInfo.publicSourceDir);
        appInfo.setSize(appFile.length());
        // The icon is turned into a Bitmap so insertApp can store it as bytes in the BLOB column.
        Drawable icon = pm.getApplicationIcon(pack.applicationInfo);
        appInfo.setIcon(Utility.drawableToBitmap(icon));
        boolean isInstalled = Utility.isAppInstalled(context, pack.packageName);
        appInfo.setInstalled(isInstalled);
        appInfo.setSystemApp(Utility.isSystemApp(pack));

        return appInfo;
    }

    /**
     * Returns rows whose installed flag is 1, minus this app's own package. When a package has
     * several rows, only the first one the cursor yields is kept. Any exception is logged, and the
     * apps collected up to that point are returned. When no rows match, the list is empty.
     */
    public List<AppInfo> getInstalledApps(){
        ArrayList<AppInfo> appInfos = new ArrayList<>();
        // "1" matches the integer insertApp stores for installed apps.
        String selection = COLUMN_INSTALLED + "=?";
        String[] selectionArgs = { "1" };
        Cursor cursor = null;
        try {
            // The first nine columns must be in the order read by buildAppInfo
            cursor = getReadableDatabase().
                    query(TABLE_NAME,
                            new String[]{COLUMN_PACKAGE_NAME, COLUMN_PACKAGE_LABEL,
                                    COLUMN_APP_ICON, COLUMN_VERSION_CODE, COLUMN_PATH,
                                    COLUMN_CAPACITY, COLUMN_DATE,
                                    COLUMN_PERMISSION, COLUMN_INSTALLED, COLUMN_SYSTEM_APP},
                            selection,
                            selectionArgs, null, null, null);

            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        AppInfo app = buildAppInfo(cursor);
                        // The duplicate check scans the list built so far, so each row costs time
                        // in proportion to the number of apps already added.
                        if(!app.getPackageName().equals(context.getPackageName()) &&
                                appInfos.stream().noneMatch(a -> a.getPackageName().equals(app.getPackageName())))
                            appInfos.add(app);

                    } while (cursor.moveToNext());
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor even when reading a row throws.
            if (cursor != null) cursor.close();
        }

        return appInfos;
    }

    /**
     * Returns null when the package has no cached row. The cursor is not closed if the query or a
     * row read throws.
     */
    public AppInfo getAppInfo(String packageName){
        SQLiteDatabase db = getReadableDatabase();

        String selection = COLUMN_PACKAGE_NAME + "=?";
        String[] selectionArgs = { packageName };

        Cursor cursor = db.
                query(TABLE_NAME,
                        new String[]{COLUMN_PACKAGE_NAME, COLUMN_PACKAGE_LABEL,
                                COLUMN_APP_ICON, COLUMN_VERSION_CODE, COLUMN_PATH,
                                COLUMN_CAPACITY, COLUMN_DATE,
                                COLUMN_PERMISSION, COLUMN_INSTALLED},
                        selection,
                        selectionArgs, null, null, null);

        // The most recently inserted row wins
        AppInfo app=null;
        if (cursor.getCount() > 0) {
            if(cursor.moveToPosition(cursor.getCount()-1)){
                app = buildAppInfo(cursor);
            }
        }
        cursor.close();
        return app;
    }

    /**
     * Returns false for a null app or any exception, and true otherwise. A true result only means
     * nothing threw, since the row id from insert is not checked.
     */
    public boolean insertApp(AppInfo app){
        if(app == null)
            return false;
        try {
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put(COLUMN_PACKAGE_NAME, app.getPackageName());
            values.put(COLUMN_PACKAGE_LABEL, app.getAppName());
            values.put(COLUMN_APP_ICON, Utility.bitmapToBytes(app.getIcon()));
            values.put(COLUMN_VERSION_CODE, app.getVersionCode());
            values.put(COLUMN_PATH, app.getPath());
            values.put(COLUMN_CAPACITY, app.getSize());
            values.put(COLUMN_DATE, app.getInstalledDate());
            // Permissions are stored as one text value, and buildAppInfo splits it back on '#'.
            values.put(COLUMN_PERMISSION, app.getPermissionText().toString());
            // Booleans are stored as 1 and 0, the form the installed filter in getInstalledApps
            // matches.
            values.put(COLUMN_SYSTEM_APP, app.isSystemApp() ? Integer.valueOf("1") : Integer.valueOf("0"));
            values.put(COLUMN_INSTALLED, app.isInstalled() ? Integer.valueOf("1") : Integer.valueOf("0"));

            // Always adds a new row, with a fresh autoincrement id.
            db.insert(TABLE_NAME, null, values);
        }catch (Exception e){
            System.out.println("<<<checking AppCacheDBHelper.insertApp() e " + e);
            return false;
        }
        return true;
    }

    /**
     * Deletes only the rows matching the package name, version code and installed flag of the
     * given AppInfo, so rows for other versions of the same package remain. A null argument, which
     * getAppInfo returns when nothing is cached, does nothing.
     */
    public void deleteApp(AppInfo appInfo){
        if(appInfo == null)
            return;
        SQLiteDatabase db = getWritableDatabase();

        db.execSQL("DELETE FROM "+TABLE_NAME+" WHERE " +
                COLUMN_PACKAGE_NAME + "=? AND " +
                COLUMN_VERSION_CODE + "=? AND " +
                COLUMN_INSTALLED + "=?",
                new Object[]{appInfo.getPackageName(), appInfo.getVersionCode(), appInfo.isInstalled()});
    }

    /**
     * Drops every cached row and recreates the empty table, so an upgrade clears the cache.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    /**
     * The package name is not unique or indexed, which is why one package can appear in several
     * rows.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        String cretaeTable = "CREATE TABLE " + TABLE_NAME + " (" +
                COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                COLUMN_PACKAGE_NAME + " TEXT,"+
                COLUMN_PACKAGE_LABEL + " TEXT,"+
                COLUMN_APP_ICON + " BLOB," +
                COLUMN_VERSION_CODE + " INTEGER," +
                COLUMN_PATH + " TEXT," +
                COLUMN_CAPACITY + " BIGINT," +
                COLUMN_DATE + " BIGINT," +
                COLUMN_PERMISSION + " TEXT," +
                COLUMN_SYSTEM_APP + " INTEGER," +
                COLUMN_INSTALLED + " INTEGER" +
                ") ";
        db.execSQL(cretaeTable);
    }
}

/*
 * Holds one app's cached details for lists and the cache table. Some setters also derive a
 * companion value: setIcon wraps the bitmap in a drawable, setPermissions copies the array and
 * builds joined text, and setSize builds formatted size text. Objects sort by the public selected
 * flag alone.
 */
package com.app.batterysaver.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * compareTo orders unselected apps before selected ones and treats two apps with the same flag as
 * equal. For example, unselected compared with selected gives 0 - 1 = -1.
 */
public class AppInfo implements Serializable, Comparable<AppInfo> {

    private String packageName;
    private String appName;
    private Bitmap icon;
    private Drawable iconDrawable;
    private String path;
    private long size;
    private int versionCode;
    /**
     * Starts empty and stays empty unless setPermissions gets a non-null array.
     */
    private StringBuffer permissionText = new StringBuffer("");
    private String[] permissions;
    private String sizeText;
    private boolean checked;
    public boolean selected;
    private boolean installed;
    private long installedDate;
    private boolean systemApp;

    private boolean extraFlag, secondaryFlag;

    @Override
    public int compareTo(@NonNull AppInfo o) {
        return (selected ? 1 : 0) - (o.selected ? 1 : 0);
    }

    /**
     * Fields not set here, such as versionCode and installedDate, start at 0, and permissions
     * starts as null.
     */
    public AppInfo(String packageName) {
        this.packageName = packageName;
        this.appName="";
        this.icon=null;
        this.iconDrawable = null;
        this.checked=false;
        sizeText="";
        size=0;
        path="";
        secondaryFlag=false;
        installed=false;
        extraFlag=false;
        systemApp=false;

    }

    /**
     * Use this setter so the drawable returned by getIconDrawable always wraps the current bitmap.
     */
    public void setIcon(Bitmap icon) {
        this.icon = icon;
        iconDrawable = new BitmapDrawable(icon);
    }

    /**
     * A null array leaves both the earlier array and the earlier text unchanged. The clone keeps
     * later edits to the caller's array out of this object.
     */
    public void setPermissions(String[] permissions) {
        if(permissions!=null){
            this.permissions = permissions.clone();
            permissionText=Utility.joinPermissions(permissions);
        }
    }

    /**
     * sizeText is recomputed from the new byte count on every call.
     */
    public void setSize(long size) {
        this.size = size;
        sizeText = Utility.formatSize(size);
    }

    public Drawable getIconDrawable(){
        return iconDrawable;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public long getInstalledDate() {
        return installedDate;
    }

    public String getAppName() {
        return appName;
    }

    public long getSize() {
        return size;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPath() {
        return path;
    }

    /**
     * Returns the live buffer, so changes made through it alter this object's text.
     */
    public StringBuffer getPermissionText() {
        return permissionText;
    }

    public boolean isInstalled() {
        return installed;
    }

    public boolean isSystemApp() {
        return systemApp;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public void setInstalledDate(long installedDate) {
        this.installedDate = installedDate;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setSystemApp(boolean systemApp) {
        this.systemApp = systemApp;
    }

    public void setPath(String path) {
        this.path = path;
    }
}

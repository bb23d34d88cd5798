/*
 * Stores the app's settings in the default SharedPreferences for the given context. Each setter
 * writes one key through a single shared editor and commits it at once, and each getter reads one
 * key with a fixed default. Several keys have a getter here but no setter (media_path,
 * overlaypermission_status, _promotional_echo_notification), and several have a setter but no
 * getter (notificationtime, time_key, isSkipPermission, downloadbool, dummmydownload,
 * _delay_millis, _interval_millis). getTreeUri, setTreeUri and getSavedState reuse the
 * DOC_FILE_PATH and FILTER_NAME keys rather than keys of their own.
 */
package com.dorvitra.whatsdelete.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;

public class MediaPreferences {
    private SharedPreferences prefs;
    /**
     * Created once in the constructor and shared by every setter, so a value put by one setter is
     * committed by that same setter's commit call.
     */
    private SharedPreferences.Editor editor;
    private Context context;

    public MediaPreferences(@NonNull Context context) {
        // The preferences must be assigned before the next line, which gets the editor from
        // getPreferences() and would hit a null without it.
        this.setPreferences(PreferenceManager.getDefaultSharedPreferences(context));
        editor = this.getPreferences().edit();
        this.context = context;
    }

    public void setNotificationTime(long value) {
        editor.putLong("notificationtime", value);
        // commit() writes synchronously on the calling thread and returns whether the write
        // succeeded; that result is discarded here and in every other setter.
        editor.commit();
    }

    public void setSelectedNotification(int value) {
        editor.putInt("key_selected_notification", value);
        editor.commit();
    }

    public void setSelected(int value) {
        editor.putInt("key_selected", value);
        editor.commit();
    }

    public void setTime(long value) {
        editor.putLong("time_key", value);
        editor.commit();
    }

    public void setImageEnabled(boolean value) {
        editor.putBoolean("enable_image", value);
        editor.commit();
    }

    public void setSkipPermission(boolean value) {
        editor.putBoolean("isSkipPermission", value);
        editor.commit();
    }

    public void setDownloadEnabled(boolean value) {
        editor.putBoolean("downloadbool", value);
        editor.commit();
    }


    public void setDeleteNotificationChat(boolean value) {
        editor.putBoolean("_delete_notification_chat", value);
        editor.commit();
    }

    public void setDeleteNotificationMedia(boolean value) {
        editor.putBoolean("_delete_notification_media", value);
        editor.commit();
    }


    public void setAllowBackup(boolean value) {
        editor.putBoolean("allow_backup", value);
        editor.commit();
    }

    public void setChatDelete(boolean value) {
        editor.putBoolean("_chat_delete", value);
        editor.commit();
    }

    public void setDocFilePath(String value) {
        editor.putString("DOC_FILE_PATH", value);
        editor.commit();
    }

    public void setDummyDownload(boolean value) {
        editor.putBoolean("dummmydownload", value);
        editor.commit();
    }


    public void setFilterName(String value) {
        editor.putString("FILTER_NAME", value);
        editor.commit();
    }

    public void setInAppBindingConversation(int value) {
        editor.putInt("_inapp_binding_conversation", value);
        editor.commit();
    }

    public void setMediaType(String value) {
        editor.putString("MEDIA_TYPE", value);
        editor.commit();
    }

    public void setChatDeleteCount(int value) {
        editor.putInt("ChatDeleteCount", value);
        editor.commit();
    }

    private void setPreferences(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    private SharedPreferences getPreferences() {
        return prefs;
    }

    /**
     * "NA" stands for no path saved yet, and it is also what getTreeUri returns before any tree
     * URI is stored.
     */
    public String getDocFilePath() {
        return getPreferences().getString("DOC_FILE_PATH", "NA");
    }

    public String getFilterName() {
        return getPreferences().getString("FILTER_NAME", "filter_all");
    }

    public int getInAppBindingConversation() {
        return getPreferences().getInt("_inapp_binding_conversation", 0);
    }

    public String getMediaPath() {
        return getPreferences().getString("media_path", "NA");
    }

    public String getMediaType() {
        // When nothing is saved the default is a single space, so callers testing for an unset
        // type must compare against " ".
        return getPreferences().getString("MEDIA_TYPE", " ");
    }

    public int getChatDeleteCount() {
        return getPreferences().getInt("ChatDeleteCount", 0);
    }

    public int getSelectedNotification() {
        return prefs.getInt("key_selected_notification", 0);
    }

    /**
     * When unset this defaults to 1, whereas key_selected_notification defaults to 0.
     */
    public int getSelected() {
        return prefs.getInt("key_selected", 1);
    }

    public boolean isImageEnabled() {
        // Switches read with a default of true count as on until the user turns them off.
        return getPreferences().getBoolean("enable_image", true);
    }

    public boolean isOverlayPermissionGranted() {
        return getPreferences().getBoolean("overlaypermission_status", false);
    }

    public boolean isChatDelete() {
        return getPreferences().getBoolean("_chat_delete", true);
    }

    public boolean isDeleteNotificationChat() {
        return getPreferences().getBoolean("_delete_notification_chat", true);
    }

    public boolean isDeleteNotificationMedia() {
        return getPreferences().getBoolean("_delete_notification_media", true);
    }

    public boolean isPromotionalEchoNotification() {
        return getPreferences().getBoolean("_promotional_echo_notification", true);
    }

    public boolean isAllowBackup() {
        return getPreferences().getBoolean("allow_backup", true);
    }

    /**
     * Settings screen: media auto-delete switch (off until turned on) and its delay choice (index
     * 0..2 for 3, 5 or 10 s, with the millis beside it); the interval millis kept beside the index
     * getSelectedNotification.
     */
    public boolean isMediaAutoDeleteEnabled() {
        // Unlike the other switches, this one defaults to false, so auto-delete stays off until
        // setMediaAutoDeleteEnabled(true) is called.
        return getPreferences().getBoolean("_media_auto_delete", false);
    }

    public void setMediaAutoDeleteEnabled(boolean value) {
        editor.putBoolean("_media_auto_delete", value);
        editor.commit();
    }

    /**
     * Returns 0 when no index has been saved.
     */
    public int getDelayIndex() {
        return getPreferences().getInt("_delay_index", 0);
    }

    public void setDelayIndex(int value) {
        editor.putInt("_delay_index", value);
        editor.commit();
    }

    /**
     * The delay and interval millis are only written here, with no matching getter in this class.
     */
    public void setDelayMillis(int value) {
        editor.putInt("_delay_millis", value);
        editor.commit();
    }

    public void setIntervalMillis(int value) {
        editor.putInt("_interval_millis", value);
        editor.commit();
    }

    /**
     * The tree URI the folder picker granted (request 9090) for the messenger's documents folder;
     * kept on the documents-folder key, so "NA" means none yet.
     */
    public String getTreeUri() {
        // Reads the same key as getDocFilePath, so setTreeUri and setDocFilePath overwrite each
        // other; after setTreeUri("x"), getDocFilePath() also returns "x".
        return getDocFilePath();
    }

    public void setTreeUri(String value) {
        setDocFilePath(value);
    }

    /** The saved media filter the grid re-applies on resume. */
    public String getSavedState() {
        // Shares the FILTER_NAME key with getFilterName, so it returns "filter_all" until a filter
        // is saved with setFilterName.
        return getFilterName();
    }
}

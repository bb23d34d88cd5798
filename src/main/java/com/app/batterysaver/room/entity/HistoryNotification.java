/*
 * Room entity for historyRooms with the same columns and converter as JunkNotification. Room
 * builds rows through the no-argument constructor and fills them with the setters; the converter
 * turns the list to and from the JSON text column.
 */
package com.app.batterysaver.room.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.app.batterysaver.room.typeconverters.ConversationConverter;

import java.util.ArrayList;

/**
 * One row per app in historyRooms, written with the same list as the app's junkRooms row. The
 * package is the key, so a new insert replaces the app's row.
 */
@Entity(tableName = "historyRooms")
public class HistoryNotification {
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "pkgName")
    private String pkgName = "";

    @ColumnInfo(name = "last_message")
    private String lastMessage;

    @ColumnInfo(name = "time")
    private long time;

    @ColumnInfo(name = "allNotifications")
    @TypeConverters(ConversationConverter.class)
    private ArrayList<AppsNotifications> allNotifications = new ArrayList<>();

    public HistoryNotification() {
    }

    @NonNull
    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(@NonNull String pkgName) {
        this.pkgName = pkgName;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public ArrayList<AppsNotifications> getAllNotifications() {
        return allNotifications;
    }

    /**
     * Keeps the given list as it is, without copying it, and accepts null, which the nullable
     * column allows.
     */
    public void setAllNotifications(ArrayList<AppsNotifications> allNotifications) {
        this.allNotifications = allNotifications;
    }
}

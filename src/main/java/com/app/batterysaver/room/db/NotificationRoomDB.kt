/*
 * Declares the Room database, at schema version 1, that holds the junk, app-group and history
 * tables. Its single DAO is how the repository reaches all of them, and no schema file is
 * exported.
 */
package com.app.batterysaver.room.db

import androidx.room.Database
import androidx.room.RoomDatabase
import com.app.batterysaver.room.dao.NotificationDao
import com.app.batterysaver.room.entity.AppsGroup
import com.app.batterysaver.room.entity.HistoryNotification
import com.app.batterysaver.room.entity.JunkNotification

@Database(
    entities =
    [JunkNotification::class, AppsGroup::class, HistoryNotification::class],
    exportSchema = false,
    version = 1
)
abstract class NotificationRoomDB : RoomDatabase() {
    abstract fun notificationDao(): NotificationDao?
}

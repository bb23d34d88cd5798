/*
 * Room data-access interface over three tables: junk notifications looked up by package name,
 * notification history, and named app groups. The one-shot queries and writes return plain values
 * and run on the calling thread. The observe methods return LiveData that Room re-queries whenever
 * its table changes.
 */
package com.app.batterysaver.room.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.app.batterysaver.room.entity.AppsGroup
import com.app.batterysaver.room.entity.HistoryNotification
import com.app.batterysaver.room.entity.JunkNotification

@Dao
interface NotificationDao {

    /**
     * Newest rows come first, ordered by the time column.
     */
    @Query("SELECT * FROM junkRooms ORDER BY time desc")
    fun getAllJunk(): List<JunkNotification>?

    @Query("DELETE FROM junkRooms")
    fun deleteAllJunk()

    /**
     * If several rows share a pkgName, Room returns the first row the query yields.
     */
    @Query("SELECT * FROM junkRooms WHERE pkgName=:pkg")
    fun findJunkByPkg(pkg: String?): JunkNotification?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertJunk(junk: JunkNotification?)

    /**
     * Rows are matched by primary key, and an argument with no matching row changes nothing.
     */
    @Update
    fun updateJunk(junk: JunkNotification?)

    @Query("DELETE FROM junkRooms WHERE pkgName=:pkg")
    fun deleteJunkByPkg(pkg: String?)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertHistory(junk: HistoryNotification?)

    /**
     * Emits a fresh list after every write to historyRooms while it has an active observer.
     */
    @Query("SELECT * FROM historyRooms ORDER BY time desc")
    fun observeHistory(): LiveData<List<HistoryNotification>>?

    @Query("SELECT * FROM AppsGroup")
    fun observeAllAppsGroups(): LiveData<List<AppsGroup>>?

    @Query("SELECT * FROM AppsGroup WHERE groupName=:groupName")
    fun observeAppsGroup(groupName: String?): LiveData<AppsGroup>?

    @Insert
    fun insertAppsGroup(appsGroup: AppsGroup?)

    @Update
    fun updateAppsGroup(appsGroup: AppsGroup?)

    /**
     * Deletes by id alone; the other fields of the argument are not compared.
     */
    @Delete
    fun deleteAppsGroup(appsGroup: AppsGroup?)
}

/*
 * Builds a Room database file named junk_db and forwards each call to its DAO. Writes are handed
 * to anonymous AsyncTasks and return at once, so callers get no result or error from them.
 * AsyncTask's default serial executor runs these writes one at a time, in call order. getAllJunk
 * and findJunkByPkg query on the caller's thread, while the observe methods return LiveData that
 * Room loads off the main thread.
 */
package com.app.batterysaver.room.repository

import android.content.Context
import android.os.AsyncTask
import androidx.lifecycle.LiveData
import androidx.room.Room
import com.app.batterysaver.room.db.NotificationRoomDB
import com.app.batterysaver.room.entity.AppsGroup
import com.app.batterysaver.room.entity.HistoryNotification
import com.app.batterysaver.room.entity.JunkNotification

class NotificationRepo(context: Context?) {


    private var database: NotificationRoomDB?=null
    private val dbName="junk_db"

    /**
     * The context must be non-null, or the !! throws. Room opens the junk_db file only at the
     * first query, not here.
     */
    init {
        database = Room.databaseBuilder(
            context!!, NotificationRoomDB::class.java,dbName
        ).build()
    }

    /**
     * Runs synchronously, and because the builder does not allow main-thread queries, calling this
     * on the main thread throws.
     */
    fun getAllJunk(): List<JunkNotification>? {
        return database!!.notificationDao()!!.getAllJunk()
    }

    /**
     * Safe calls make this return null where the other methods would throw on a null DAO.
     */
    fun findJunkByPkg(pkg: String?): JunkNotification? {
        return database?.notificationDao()?.findJunkByPkg(pkg)
    }

    /**
     * Every write below follows this pattern: it runs the DAO call in doInBackground, and any
     * exception is raised on that background thread rather than reaching the caller.
     */
    fun deleteJunkByPkg(pkg: String?) {
        object : AsyncTask<Void, Void, Void>() {
            override fun doInBackground(vararg voids: Void?): Void? {
                database!!.notificationDao()!!.deleteJunkByPkg(pkg)
                return null
            }
        }.execute()
    }

    fun clearAll() {
        object : AsyncTask<Void, Void, Void>() {
            override fun doInBackground(vararg voids: Void?): Void? {
                database!!.notificationDao()!!.deleteAllJunk()
                return null
            }
        }.execute()
    }


    fun insertJunk(junk: JunkNotification?) {
        object : AsyncTask<Void, Void, Void>() {
            override fun doInBackground(vararg voids: Void?): Void? {
                database!!.notificationDao()!!.insertJunk(junk)
                return null
            }
        }.execute()
    }

    fun deleteAppsGroup(appsGroup: AppsGroup?) {
        object : AsyncTask<Void, Void, Void>() {
            override fun doInBackground(vararg voids: Void?): Void? {
                database!!.notificationDao()!!.deleteAppsGroup(appsGroup)
                return null
            }
        }.execute()
    }

    /**
     * Uses the default ABORT strategy, so an id that already exists makes the insert throw.
     */
    fun insertAppsGroup(appsGroup: AppsGroup?) {
        object : AsyncTask<Void, Void, Void>() {
            override fun doInBackground(vararg voids: Void?): Void? {
                // Logs the group name and app count to standard output before the insert.
                println("NotificationRepo.doInBackground "+appsGroup?.groupName+" "+appsGroup?.allApps?.size)
                database!!.notificationDao()!!
                    .insertAppsGroup(appsGroup)
                return null
            }
        }.execute()
    }

    fun updateAppsGroup(appsGroup: AppsGroup?) {
        object : AsyncTask<Void, Void, Void>() {
            override fun doInBackground(vararg voids: Void?): Void? {
                database!!.notificationDao()!!.updateAppsGroup(appsGroup)
                return null
            }
        }.execute()
    }

    /**
     * Room re-runs this query after any change to the AppsGroup table, but only while the LiveData
     * is observed.
     */
    fun observeAppsGroups(): LiveData<List<AppsGroup>>? {
        return database!!.notificationDao()!!.observeAllAppsGroups()
    }


    fun observeAppsGroup(groupName: String): LiveData<AppsGroup>? {
        return database!!.notificationDao()!!.observeAppsGroup(groupName)
    }



    fun insertHistory(junk: HistoryNotification?) {
        object : AsyncTask<Void, Void, Void>() {
            override fun doInBackground(vararg voids: Void?): Void? {
                database!!.notificationDao()!!.insertHistory(junk)
                return null
            }
        }.execute()
    }

    fun observeHistory(): LiveData<List<HistoryNotification>>? {
        return database!!.notificationDao()!!.observeHistory()
    }




    /**
     * Being nested, the class can read the private database field, but repo must be assigned
     * before execute(), or the lateinit access throws.
     */
    class UpdateNotificationList : AsyncTask<Void?, Void?, Void?>() {
        var junkNotification: JunkNotification? = null
        lateinit var repo: NotificationRepo
        override fun doInBackground(vararg voids: Void?): Void? {
            // Updates the row whose primary key matches junkNotification.
            repo.database?.notificationDao()?.updateJunk(junkNotification)
            return null
        }

    }



}

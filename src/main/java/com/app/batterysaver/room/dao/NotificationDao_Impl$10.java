package com.app.batterysaver.room.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import java.util.concurrent.Callable;

/**
 * Returns the first column of the first row as a String. It returns null when there is no row or
 * the value is NULL.
 */
class NotificationDao_Impl$10 implements Callable<String> {
    NotificationDao_Impl dao;
    RoomSQLiteQuery statement;

    @Override
    public String call() throws Exception {
        String s = null;
        Cursor cursor = DBUtil.query(this.dao.__db, this.statement, false, null);
        try {
            if (cursor.moveToFirst()) {
                if (!cursor.isNull(0)) {
                    s = cursor.getString(0);
                }
                String s1 = s;
                return s1;
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    @Override
    protected void finalize() {
        this.statement.release();
    }
}

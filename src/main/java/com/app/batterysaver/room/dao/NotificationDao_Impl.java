/*
 * Implements NotificationDao on a RoomDatabase over three tables. junkRooms and historyRooms each
 * hold rows of a package name, its last message, a time, and a notification list stored as one
 * string. AppsGroup holds named lists of apps. The constructor builds one insert, update or delete
 * adapter per entity, plus shared statements for the fixed junk queries. Each write method runs
 * its adapter or statement in a transaction that commits only if the write finishes. Reads map
 * cursor columns onto entities by name, and the observe methods return LiveData whose query reruns
 * when its table changes.
 */
package com.app.batterysaver.room.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.app.batterysaver.room.entity.AppsGroup;
import com.app.batterysaver.room.entity.HistoryNotification;
import com.app.batterysaver.room.entity.JunkNotification;
import com.app.batterysaver.room.typeconverters.ConversationConverter;
import com.app.batterysaver.room.typeconverters.StringListConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * All adapters and shared statements are bound to __db and built once, so one instance serves
 * every call. Any change to the three tables' columns must be matched in these query strings and
 * in their bind indices.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class NotificationDao_Impl implements NotificationDao {
    // Package-private so FirstStringCallable can run queries on the same database.
    final RoomDatabase __db;

    // The two notification tables use INSERT OR REPLACE, while AppsGroup uses INSERT OR ABORT, so
    // their conflict handling differs; see the queries below.
    private final EntityInsertionAdapter<JunkNotification> __insertionAdapterOfJunkNotification;

    private final EntityInsertionAdapter<AppsGroup> __insertionAdapterOfAppsGroup;

    private final EntityInsertionAdapter<HistoryNotification> __insertionAdapterOfHistoryNotification;

    // The delete and update adapters find rows by key column alone: id for AppsGroup and pkgName
    // for junkRooms.
    private final EntityDeletionOrUpdateAdapter<AppsGroup> __deletionAdapterOfAppsGroup;

    private final EntityDeletionOrUpdateAdapter<JunkNotification> __updateAdapterOfJunkNotification;

    private final EntityDeletionOrUpdateAdapter<AppsGroup> __updateAdapterOfAppsGroup;

    // Each shared statement is compiled once and lent out through acquire. The caller must hand it
    // back with release in a finally block so it can be lent out again.
    private final SharedSQLiteStatement __preparedStmtOfUpdateJunk;

    private final SharedSQLiteStatement __preparedStmtOfDeleteJunk;

    private final SharedSQLiteStatement __preparedStmtOfClearJunk;

    // The two converters are plain fields, and the bind and read code calls them directly.
    private final ConversationConverter __conversationConverter = new ConversationConverter();

    private final StringListConverter __stringListConverter = new StringListConverter();

    public NotificationDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfJunkNotification = new EntityInsertionAdapter<JunkNotification>(__db) {
            @Override
            public String createQuery() {
                // On a key conflict the stored row is replaced, so inserting a package that is
                // already present overwrites its whole row. Bind indices 1 to 4 follow the column
                // order written in this query.
                return "INSERT OR REPLACE INTO `junkRooms` (`pkgName`,`last_message`,`time`,`allNotifications`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, JunkNotification value) {
                if (value.getPkgName() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getPkgName());
                }
                if (value.getLastMessage() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getLastMessage());
                }
                // time has no null branch because it is always bound as a number with bindLong.
                stmt.bindLong(3, value.getTime());
                final String _tmp;
                // The notification list is stored as one string, and a null result from the
                // converter becomes SQL NULL.
                _tmp = __conversationConverter.fromConversationList(value.getAllNotifications());
                if (_tmp == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, _tmp);
                }
            }
        };
        this.__insertionAdapterOfAppsGroup = new EntityInsertionAdapter<AppsGroup>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL. A group whose getId() is 0 is therefore
                // inserted without an explicit id, while an id of 7 is stored as 7. OR ABORT makes
                // a conflicting row fail the statement and throw, rather than replace the old row.
                return "INSERT OR ABORT INTO `AppsGroup` (`id`,`groupName`,`allApps`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, AppsGroup value) {
                stmt.bindLong(1, value.getId());
                if (value.getGroupName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getGroupName());
                }
                final String _tmp;
                // allApps is joined into one string here and split back by splitToList on read, so
                // the two methods must agree on the format.
                _tmp = __stringListConverter.joinToString(value.getAllApps());
                if (_tmp == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, _tmp);
                }
            }
        };
        this.__insertionAdapterOfHistoryNotification = new EntityInsertionAdapter<HistoryNotification>(__db) {
            @Override
            public String createQuery() {
                // This uses the same column layout and replace-on-conflict rule as the junkRooms
                // insert above.
                return "INSERT OR REPLACE INTO `historyRooms` (`pkgName`,`last_message`,`time`,`allNotifications`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, HistoryNotification value) {
                if (value.getPkgName() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getPkgName());
                }
                if (value.getLastMessage() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getLastMessage());
                }
                stmt.bindLong(3, value.getTime());
                final String _tmp;
                _tmp = __conversationConverter.fromConversationList(value.getAllNotifications());
                if (_tmp == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, _tmp);
                }
            }
        };
        this.__deletionAdapterOfAppsGroup = new EntityDeletionOrUpdateAdapter<AppsGroup>(__db) {
            @Override
            public String createQuery() {
                // Only the id is read, so the other fields of the passed group have no effect on
                // which row is deleted.
                return "DELETE FROM `AppsGroup` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, AppsGroup value) {
                stmt.bindLong(1, value.getId());
            }
        };
        this.__updateAdapterOfJunkNotification = new EntityDeletionOrUpdateAdapter<JunkNotification>(__db) {
            @Override
            public String createQuery() {
                // pkgName is bound twice, as the new value at 1 and as the match key at 5, so an
                // update can't rename a package. It rewrites the row whose pkgName equals the
                // item's, and changes nothing if no such row exists.
                return "UPDATE OR ABORT `junkRooms` SET `pkgName` = ?,`last_message` = ?,`time` = ?,`allNotifications` = ? WHERE `pkgName` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, JunkNotification value) {
                if (value.getPkgName() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getPkgName());
                }
                if (value.getLastMessage() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getLastMessage());
                }
                stmt.bindLong(3, value.getTime());
                final String _tmp;
                _tmp = __conversationConverter.fromConversationList(value.getAllNotifications());
                if (_tmp == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, _tmp);
                }
                if (value.getPkgName() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getPkgName());
                }
            }
        };
        this.__updateAdapterOfAppsGroup = new EntityDeletionOrUpdateAdapter<AppsGroup>(__db) {
            @Override
            public String createQuery() {
                // id is bound at both 1 and 4, so the row is found by the group's own id and the
                // id itself never changes through an update.
                return "UPDATE OR ABORT `AppsGroup` SET `id` = ?,`groupName` = ?,`allApps` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, AppsGroup value) {
                stmt.bindLong(1, value.getId());
                if (value.getGroupName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getGroupName());
                }
                final String _tmp;
                _tmp = __stringListConverter.joinToString(value.getAllApps());
                if (_tmp == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, _tmp);
                }
                stmt.bindLong(4, value.getId());
            }
        };
        this.__preparedStmtOfUpdateJunk = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Parameters are bound in order: allNotifications first, then pkgName.
                final String _query = "UPDATE junkRooms SET allNotifications=? WHERE pkgName=?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteJunk = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM junkRooms WHERE pkgName=?";
                return _query;
            }
        };
        this.__preparedStmtOfClearJunk = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // With no WHERE clause, this removes every row in junkRooms.
                final String _query = "DELETE FROM junkRooms";
                return _query;
            }
        };
    }

    @Override
    public void insertJunk(JunkNotification item) {
        // This RoomDatabase check throws if the call happens inside a suspending transaction.
        // Every read and write method here starts with it.
        __db.assertNotSuspendingTransaction();
        // The insert runs in its own transaction. If insert throws, setTransactionSuccessful is
        // skipped, and endTransaction in the finally block rolls the insert back. The other
        // adapter-based writes follow the same pattern.
        __db.beginTransaction();
        try {
            __insertionAdapterOfJunkNotification.insert(item);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertAppsGroup(AppsGroup group) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfAppsGroup.insert(group);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertHistory(HistoryNotification item) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfHistoryNotification.insert(item);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAppsGroup(AppsGroup group) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle runs the delete for the group's id, so a group that isn't stored leaves the
            // table unchanged.
            __deletionAdapterOfAppsGroup.handle(group);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateJunk(JunkNotification item) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __updateAdapterOfJunkNotification.handle(item);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateAppsGroup(AppsGroup group) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __updateAdapterOfAppsGroup.handle(group);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteJunkByPkg(String pkg) {
        __db.assertNotSuspendingTransaction();
        // The shared statement is taken before binding and is only handed back after the
        // transaction has ended.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteJunk.acquire();
        int _argIndex = 1;
        // A null pkg binds NULL, and pkgName=NULL is never true in SQL, so in that case nothing is
        // deleted.
        if (pkg == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, pkg);
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteJunk.release(_stmt);
        }
    }

    @Override
    public void deleteAllJunk() {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearJunk.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfClearJunk.release(_stmt);
        }
    }

    @Override
    public List<JunkNotification> getAllJunk() {
        // Rows come newest first: a row with time 2000 comes before one with 1000. An empty table
        // gives an empty list, never null.
        final String _sql = "SELECT * FROM junkRooms ORDER BY time desc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Columns are looked up by name, so their order under SELECT * doesn't matter. A
            // missing column makes getColumnIndexOrThrow throw IllegalArgumentException.
            final int _cursorIndexOfPkgName = CursorUtil.getColumnIndexOrThrow(_cursor, "pkgName");
            final int _cursorIndexOfLastMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "last_message");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfAllNotifications = CursorUtil.getColumnIndexOrThrow(_cursor, "allNotifications");
            // The list is sized to the cursor's row count up front.
            final List<JunkNotification> _result = new ArrayList<JunkNotification>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final JunkNotification _item;
                _item = new JunkNotification();
                final String _tmpPkgName;
                if (_cursor.isNull(_cursorIndexOfPkgName)) {
                    _tmpPkgName = null;
                } else {
                    _tmpPkgName = _cursor.getString(_cursorIndexOfPkgName);
                }
                _item.setPkgName(_tmpPkgName);
                final String _tmpLast_message;
                if (_cursor.isNull(_cursorIndexOfLastMessage)) {
                    _tmpLast_message = null;
                } else {
                    _tmpLast_message = _cursor.getString(_cursorIndexOfLastMessage);
                }
                _item.setLastMessage(_tmpLast_message);
                final long _tmpTime;
                _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                _item.setTime(_tmpTime);
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfAllNotifications)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfAllNotifications);
                }
                // A NULL allNotifications column reaches the converter as null, and the converter
                // decides what list that becomes.
                _item.setAllNotifications(__conversationConverter.toConversationList(_tmp));
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled query released even when mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public JunkNotification findJunkByPkg(String pkg) {
        // Returns the entity for the first matching row, or null when no row matches. A null pkg
        // binds NULL and so always yields null.
        final String _sql = "SELECT * FROM junkRooms WHERE pkgName=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (pkg == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, pkg);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfPkgName = CursorUtil.getColumnIndexOrThrow(_cursor, "pkgName");
            final int _cursorIndexOfLastMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "last_message");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfAllNotifications = CursorUtil.getColumnIndexOrThrow(_cursor, "allNotifications");
            final JunkNotification _result;
            if(_cursor.moveToFirst()) {
                _result = new JunkNotification();
                final String _tmpPkgName;
                if (_cursor.isNull(_cursorIndexOfPkgName)) {
                    _tmpPkgName = null;
                } else {
                    _tmpPkgName = _cursor.getString(_cursorIndexOfPkgName);
                }
                _result.setPkgName(_tmpPkgName);
                final String _tmpLast_message;
                if (_cursor.isNull(_cursorIndexOfLastMessage)) {
                    _tmpLast_message = null;
                } else {
                    _tmpLast_message = _cursor.getString(_cursorIndexOfLastMessage);
                }
                _result.setLastMessage(_tmpLast_message);
                final long _tmpTime;
                _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                _result.setTime(_tmpTime);
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfAllNotifications)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfAllNotifications);
                }
                _result.setAllNotifications(__conversationConverter.toConversationList(_tmp));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public LiveData<List<HistoryNotification>> observeHistory() {
        final String _sql = "SELECT * FROM historyRooms ORDER BY time desc";
        // This query object is acquired once and reused on every rerun, so it is released only in
        // finalize, when the Callable is garbage-collected, not after each call.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The Callable runs again whenever a write invalidates historyRooms while the LiveData is
        // observed. The false argument means each rerun isn't wrapped in a transaction.
        return __db.getInvalidationTracker().createLiveData(new String[]{"historyRooms"}, false, new Callable<List<HistoryNotification>>() {
            @Override
            public List<HistoryNotification> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfPkgName = CursorUtil.getColumnIndexOrThrow(_cursor, "pkgName");
                    final int _cursorIndexOfLastMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "last_message");
                    final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
                    final int _cursorIndexOfAllNotifications = CursorUtil.getColumnIndexOrThrow(_cursor, "allNotifications");
                    final List<HistoryNotification> _result = new ArrayList<HistoryNotification>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final HistoryNotification _item;
                        _item = new HistoryNotification();
                        final String _tmpPkgName;
                        if (_cursor.isNull(_cursorIndexOfPkgName)) {
                            _tmpPkgName = null;
                        } else {
                            _tmpPkgName = _cursor.getString(_cursorIndexOfPkgName);
                        }
                        _item.setPkgName(_tmpPkgName);
                        final String _tmpLast_message;
                        if (_cursor.isNull(_cursorIndexOfLastMessage)) {
                            _tmpLast_message = null;
                        } else {
                            _tmpLast_message = _cursor.getString(_cursorIndexOfLastMessage);
                        }
                        _item.setLastMessage(_tmpLast_message);
                        final long _tmpTime;
                        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                        _item.setTime(_tmpTime);
                        final String _tmp;
                        if (_cursor.isNull(_cursorIndexOfAllNotifications)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfAllNotifications);
                        }
                        _item.setAllNotifications(__conversationConverter.toConversationList(_tmp));
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public LiveData<List<AppsGroup>> observeAllAppsGroups() {
        // With no ORDER BY, groups arrive in whatever order SQLite returns them.
        final String _sql = "SELECT * FROM AppsGroup";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return __db.getInvalidationTracker().createLiveData(new String[]{"AppsGroup"}, false, new Callable<List<AppsGroup>>() {
            @Override
            public List<AppsGroup> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
                    final int _cursorIndexOfAllApps = CursorUtil.getColumnIndexOrThrow(_cursor, "allApps");
                    final List<AppsGroup> _result = new ArrayList<AppsGroup>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final AppsGroup _item;
                        _item = new AppsGroup();
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        final String _tmpGroupName;
                        if (_cursor.isNull(_cursorIndexOfGroupName)) {
                            _tmpGroupName = null;
                        } else {
                            _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
                        }
                        _item.setGroupName(_tmpGroupName);
                        final String _tmp;
                        if (_cursor.isNull(_cursorIndexOfAllApps)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfAllApps);
                        }
                        final List<String> _tmpAllApps;
                        // splitToList rebuilds allApps from the joined string, and receives null
                        // when the column is NULL.
                        _tmpAllApps = __stringListConverter.splitToList(_tmp);
                        _item.setAllApps(_tmpAllApps);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public LiveData<AppsGroup> observeAppsGroup(String groupName) {
        // Emits the first group with this name, or null when there is none. A null groupName binds
        // NULL and so always emits null.
        final String _sql = "SELECT * FROM AppsGroup WHERE groupName=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (groupName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, groupName);
        }
        // The query reruns on any write to AppsGroup, including writes to other groups, so
        // observers may get the same group again.
        return __db.getInvalidationTracker().createLiveData(new String[]{"AppsGroup"}, false, new Callable<AppsGroup>() {
            @Override
            public AppsGroup call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
                    final int _cursorIndexOfAllApps = CursorUtil.getColumnIndexOrThrow(_cursor, "allApps");
                    final AppsGroup _result;
                    if(_cursor.moveToFirst()) {
                        _result = new AppsGroup();
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        _result.setId(_tmpId);
                        final String _tmpGroupName;
                        if (_cursor.isNull(_cursorIndexOfGroupName)) {
                            _tmpGroupName = null;
                        } else {
                            _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
                        }
                        _result.setGroupName(_tmpGroupName);
                        final String _tmp;
                        if (_cursor.isNull(_cursorIndexOfAllApps)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfAllApps);
                        }
                        final List<String> _tmpAllApps;
                        _tmpAllApps = __stringListConverter.splitToList(_tmp);
                        _result.setAllApps(_tmpAllApps);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The query bound to groupName lives as long as the LiveData's Callable and is
                // released here, not after each rerun.
                _statement.release();
            }
        });
    }

    public static List<Class<?>> getRequiredConverters() {
        // The converters are held as fields rather than declared to the database, so none are
        // listed here.
        return Collections.emptyList();
    }

    // call runs the statement and returns column 0 of the first row as a string. It returns null
    // when there are no rows or that value is NULL, and ignores other rows and columns. Both dao
    // and statement must be set before call runs, or call throws NullPointerException.
    static class FirstStringCallable implements Callable<String> {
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
                    return s;
                }
                return null;
            } finally {
                cursor.close();
            }
        }

        @Override
        protected void finalize() {
            // As with the LiveData Callables, the query is released only when this object is
            // garbage-collected, so one statement can serve repeated calls.
            this.statement.release();
        }
    }
}

/*
 * Creates, validates and opens the SQLite file behind NotificationRoomDB, with three tables:
 * junkRooms, AppsGroup and historyRooms. createOpenHelper wraps a RoomOpenHelper delegate, which
 * creates the tables on first open, checks their shape on every later open and wires the
 * invalidation tracker. The tracker gets the same three table names, so observed queries re-run
 * after writes. The DAO is made lazily once and shared by every caller.
 */
package com.app.batterysaver.room.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.app.batterysaver.room.dao.NotificationDao;
import com.app.batterysaver.room.dao.NotificationDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Written in the form Room 2.6.1 generates for NotificationRoomDB. Room.databaseBuilder loads it
 * by name. Its tables match the SQL of the hand-written NotificationDao_Impl, so AppsGroup's key
 * column is `id`.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class NotificationRoomDB_Impl extends NotificationRoomDB {
    // Volatile so the double-checked lock in notificationDao publishes a fully built instance to
    // other threads.
    private volatile NotificationDao _notificationDao;

    @Override
    @NonNull
    protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
        // Schema version 1. A file with another version goes through Room's migration path, and
        // dropAllTables runs when a destructive fallback is used.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
                // pkgName is the primary key, so an insert that replaces on conflict keeps one row
                // per app.
                db.execSQL("CREATE TABLE IF NOT EXISTS `junkRooms` (`pkgName` TEXT NOT NULL, `last_message` TEXT, `time` INTEGER NOT NULL, `allNotifications` TEXT, PRIMARY KEY(`pkgName`))");
                // AUTOINCREMENT means ids of deleted groups are never handed out again.
                db.execSQL("CREATE TABLE IF NOT EXISTS `AppsGroup` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `groupName` TEXT, `allApps` TEXT)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `historyRooms` (`pkgName` TEXT NOT NULL, `last_message` TEXT, `time` INTEGER NOT NULL, `allNotifications` TEXT, PRIMARY KEY(`pkgName`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Stores the identity hash that is passed again below, so later opens can tell
                // that the file matches this schema.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '06f7d52c7a609f4830e7966562e946e7')");
            }

            @Override
            public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `junkRooms`");
                db.execSQL("DROP TABLE IF EXISTS `AppsGroup`");
                db.execSQL("DROP TABLE IF EXISTS `historyRooms`");
                // Builder callbacks hear of a destructive migration only after all three tables
                // are dropped.
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(@NonNull final SupportSQLiteDatabase db) {
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(@NonNull final SupportSQLiteDatabase db) {
                // Must be set before the invalidation tracker is initialised, because the tracker
                // runs its setup on this connection.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
            }

            @Override
            @NonNull
            public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
                // Validation rebuilds each table as the entity expects it and compares it with
                // TableInfo.read of the real file; any difference in a column's name, type,
                // nullability or key position fails the open.
                final HashMap<String, TableInfo.Column> _columnsJunkRooms = new HashMap<String, TableInfo.Column>(4);
                // The fourth argument is the position in the primary key: 1 for the key column, 0
                // for the others.
                _columnsJunkRooms.put("pkgName", new TableInfo.Column("pkgName", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsJunkRooms.put("last_message", new TableInfo.Column("last_message", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsJunkRooms.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsJunkRooms.put("allNotifications", new TableInfo.Column("allNotifications", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final TableInfo _infoJunkRooms = new TableInfo("junkRooms", _columnsJunkRooms, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                final TableInfo _existingJunkRooms = TableInfo.read(db, "junkRooms");
                if (!_infoJunkRooms.equals(_existingJunkRooms)) {
                    // The failing result stops Room from opening the database, and the text shows
                    // the expected and the found table.
                    return new RoomOpenHelper.ValidationResult(false, "junkRooms(com.app.batterysaver.room.entity.JunkNotification).\n"
                            + " Expected:\n" + _infoJunkRooms + "\n"
                            + " Found:\n" + _existingJunkRooms);
                }
                final HashMap<String, TableInfo.Column> _columnsAppsGroup = new HashMap<String, TableInfo.Column>(3);
                _columnsAppsGroup.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAppsGroup.put("groupName", new TableInfo.Column("groupName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAppsGroup.put("allApps", new TableInfo.Column("allApps", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final TableInfo _infoAppsGroup = new TableInfo("AppsGroup", _columnsAppsGroup, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                final TableInfo _existingAppsGroup = TableInfo.read(db, "AppsGroup");
                if (!_infoAppsGroup.equals(_existingAppsGroup)) {
                    return new RoomOpenHelper.ValidationResult(false, "AppsGroup(com.app.batterysaver.room.entity.AppsGroup).\n"
                            + " Expected:\n" + _infoAppsGroup + "\n"
                            + " Found:\n" + _existingAppsGroup);
                }
                final HashMap<String, TableInfo.Column> _columnsHistoryRooms = new HashMap<String, TableInfo.Column>(4);
                _columnsHistoryRooms.put("pkgName", new TableInfo.Column("pkgName", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHistoryRooms.put("last_message", new TableInfo.Column("last_message", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHistoryRooms.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHistoryRooms.put("allNotifications", new TableInfo.Column("allNotifications", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final TableInfo _infoHistoryRooms = new TableInfo("historyRooms", _columnsHistoryRooms, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                final TableInfo _existingHistoryRooms = TableInfo.read(db, "historyRooms");
                if (!_infoHistoryRooms.equals(_existingHistoryRooms)) {
                    return new RoomOpenHelper.ValidationResult(false, "historyRooms(com.app.batterysaver.room.entity.HistoryNotification).\n"
                            + " Expected:\n" + _infoHistoryRooms + "\n"
                            + " Found:\n" + _existingHistoryRooms);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "06f7d52c7a609f4830e7966562e946e7", "d6ac3da4b1bc77160b301a54550f97e8");
        // The file name, context and SQLite factory all come from the Room builder's
        // configuration.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    @NonNull
    protected InvalidationTracker createInvalidationTracker() {
        // Empty because the schema has no FTS shadow tables and no views.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "junkRooms", "AppsGroup", "historyRooms");
    }

    @Override
    public void clearAllTables() {
        // Throws on the main thread unless the builder allowed main-thread queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All three deletes run in one transaction, so either all tables are emptied or none
            // is.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `junkRooms`");
            _db.execSQL("DELETE FROM `AppsGroup`");
            _db.execSQL("DELETE FROM `historyRooms`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs even when a delete failed. The checkpoint folds the WAL back into the main file
            // so that VACUUM can shrink it.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                // SQLite refuses VACUUM inside a transaction, so it is skipped while an outer
                // transaction is still open.
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    @NonNull
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // Tells Room which converter classes the DAO needs, so the builder can check that they
        // were supplied.
        _typeConvertersMap.put(NotificationDao.class, NotificationDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public NotificationDao notificationDao() {
        // Fast path without locking once the DAO exists; the second check inside the lock stops
        // two threads from each building one.
        if (_notificationDao != null) {
            return _notificationDao;
        } else {
            synchronized (this) {
                if (_notificationDao == null) {
                    _notificationDao = new NotificationDao_Impl(this);
                }
                return _notificationDao;
            }
        }
    }
}

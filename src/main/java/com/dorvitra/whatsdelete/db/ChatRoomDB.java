/*
 * Declares the Room schema at version 2 with Chat as its only entity and exposes ChatDao.
 * MIGRATION_1_2 must be registered when the database is built, or version-1 files are not upgraded
 * by it.
 */
package com.dorvitra.whatsdelete.db;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.dorvitra.whatsdelete.model.Chat;

import java.util.ArrayList;
import java.util.List;

/**
 * Room database "chatroom.db" holding the captured chats (table chatRooms).
 */
@Database(entities = {Chat.class}, version = 2, exportSchema = false)
public abstract class ChatRoomDB extends RoomDatabase {

    public abstract ChatDao chatDao();

    /**
     * Brings a version-1 table up to the current columns: every column of Chat that the old table
     * lacks is added, so the stored rows are kept.
     */
    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            List<String> columns = new ArrayList<>();
            try (Cursor cursor = database.query("PRAGMA table_info(chatRooms)")) {
                while (cursor.moveToNext()) {
                    columns.add(cursor.getString(cursor.getColumnIndex("name")));
                }
            }
            // Checking first is needed because SQLite fails ALTER TABLE ADD COLUMN for a column
            // that already exists.
            if (!columns.contains("last_message")) {
                database.execSQL("ALTER TABLE chatRooms ADD COLUMN last_message TEXT");
            }
            if (!columns.contains("allChats")) {
                database.execSQL("ALTER TABLE chatRooms ADD COLUMN allChats TEXT");
            }
            if (!columns.contains("dp")) {
                database.execSQL("ALTER TABLE chatRooms ADD COLUMN dp BLOB");
            }
            if (!columns.contains("time")) {
                // SQLite rejects adding a NOT NULL column without a default. Existing rows get
                // time 0, so getAllChats lists them before any newer chat.
                database.execSQL("ALTER TABLE chatRooms ADD COLUMN time INTEGER NOT NULL DEFAULT 0");
            }
        }
    };
}

/*
 * Room generates the SQL for these methods. Chats are looked up, updated and deleted by their name
 * column, and a chat's whole conversation history is stored as one text value in allChats.
 */
package com.dorvitra.whatsdelete.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.dorvitra.whatsdelete.model.Chat;

import java.util.List;

/**
 * Queries on table chatRooms, one row per chat keyed by name.
 */
@Dao
public interface ChatDao {

    /**
     * Saving a chat under a name already stored replaces that row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertChat(Chat chat);

    /**
     * The stored conversations of one chat as their JSON text; null when the chat is absent.
     */
    @Query("SELECT allChats FROM chatRooms WHERE name = :name")
    String fetchKey(String name);

    /**
     * Deleting a name that is not stored removes no rows.
     */
    @Query("DELETE FROM chatRooms WHERE name = :name")
    void deleteChat(String name);

    /**
     * Oldest first; the chat list reverses it.
     */
    @Query("SELECT * FROM chatRooms ORDER BY time")
    List<Chat> getAllChats();

    /**
     * Null when no chat has this name.
     */
    @Query("SELECT * FROM chatRooms WHERE name = :name")
    Chat getChat(String name);

    /**
     * The jid parameter is matched against the name column; no row changes if none matches.
     */
    @Query("UPDATE chatRooms SET last_message = :message WHERE name = :jid")
    void updateChat(String jid, String message);

    @Query("UPDATE chatRooms SET allChats = :json WHERE name = :name")
    void storeValue(String json, String name);
}

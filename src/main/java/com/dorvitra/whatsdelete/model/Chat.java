/*
 * Defines the Room table "chatRooms", with one row per chat keyed by its name. Each row holds the
 * last message text, a time value, a profile picture blob and the full conversation list, which
 * ConversationConverter maps to a single column value.
 */
package com.dorvitra.whatsdelete.model;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.dorvitra.whatsdelete.conversations.ConversationConverter;

import java.util.ArrayList;

@Entity(tableName = "chatRooms")
public class Chat {

    @TypeConverters(ConversationConverter.class)
    public ArrayList<Conversation> getConversations() {
        return conversations;
    }

    public byte[] getProfilePicture() {
        return profilePicture;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    /**
     * The name is the non-null primary key, so two stored chats cannot share a name.
     */
    @PrimaryKey
    @ColumnInfo(name = "name")
    @NonNull
    private String name;

    public void setConversations(ArrayList<Conversation> conversations) {
        this.conversations = conversations;
    }

    public void setProfilePicture(byte[] profilePicture) {
        this.profilePicture = profilePicture;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public void setName(@NonNull String name) {
        this.name = name;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @ColumnInfo(name = "last_message")
    private String lastMessage;
    @ColumnInfo(name = "allChats")
    @TypeConverters(ConversationConverter.class)
    private ArrayList<Conversation> conversations = new ArrayList<>();
    @ColumnInfo(name = "dp",typeAffinity = ColumnInfo.BLOB)
    private byte[] profilePicture = new byte[0];

    @ColumnInfo(name = "time")
    private long time;

    @NonNull
    public String getName() {
        return name;
    }

    public long getTime() {
        return time;
    }

}

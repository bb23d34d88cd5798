/*
 * Lets Room store a list of Conversation objects in a single text column by converting it to JSON
 * with Gson and back.
 */
package com.dorvitra.whatsdelete.conversations;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorvitra.whatsdelete.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class ConversationConverter {
    @TypeConverter
    public String toDatabaseString(List<Conversation> list) {
        // Null passes through unchanged in both directions, so a missing list stays null in the
        // column instead of turning into empty JSON.
        if (list == null) {
            return null;
        }
        return new Gson().toJson(list, new TypeToken<List<Conversation>>() {
        }.getType());
    }

    @TypeConverter
    public ArrayList<Conversation> fromDatabaseString(String json) {
        if (json == null) {
            return null;
        }
        // The return relies on Gson building an ArrayList for a List type.
        return new Gson().fromJson(json, new TypeToken<List<Conversation>>() {

        }.getType());
    }
}

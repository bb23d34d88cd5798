/*
 * Room type converter that stores a list of AppsNotifications as one JSON string using Gson and
 * parses that string back into a list. A null value passes through as null in both directions.
 */
package com.app.batterysaver.room.typeconverters

import androidx.room.TypeConverter
import com.app.batterysaver.room.entity.AppsNotifications
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class ConversationConverter {



    @TypeConverter
    fun fromConversationList(list: List<AppsNotifications>?): String? {
        if (list == null) {
            return null
        }
        val gson = Gson()
        val type =
            object : TypeToken<List<AppsNotifications>>() {}.type
        return gson.toJson(list, type)
    }

    @TypeConverter
    fun toConversationList(data: String?): ArrayList<AppsNotifications>? {
        if (data == null) {
            return null
        }
        val gson = Gson()
        val type =
            object : TypeToken<List<AppsNotifications>>() {}.type
        // For a List type token, Gson builds an ArrayList, which matches the declared return type.
        return gson.fromJson<ArrayList<AppsNotifications>>(data, type)
    }
}

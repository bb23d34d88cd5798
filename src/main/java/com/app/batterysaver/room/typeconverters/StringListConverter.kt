package com.app.batterysaver.room.typeconverters

import androidx.room.TypeConverter

/**
 * Example: ["a","b"] is stored as "a,b"; entries must not contain commas.
 */
class StringListConverter {
    @TypeConverter
    fun splitToList(value: String?): List<String>? {
        // An empty string, as joinToString stores an empty list, reads back as an empty list.
        return value?.let { if (it.isEmpty()) emptyList() else it.split(",") }
    }

    @TypeConverter
    fun joinToString(value: List<String>?): String? {
        return value?.joinToString(",")
    }
}

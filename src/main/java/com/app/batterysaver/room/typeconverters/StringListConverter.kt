package com.app.batterysaver.room.typeconverters

import androidx.room.TypeConverter

/**
 * Example: ["a","b"] is stored as "a,b"; entries must not contain commas.
 */
class StringListConverter {
    @TypeConverter
    fun splitToList(value: String?): List<String>? {
        return value?.split(",")
    }

    @TypeConverter
    fun joinToString(value: List<String>?): String? {
        return value?.joinToString(",")
    }
}

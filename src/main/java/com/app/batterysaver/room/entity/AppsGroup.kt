/*
 * Room entity for a named group of apps, whose package list is kept in one text column through
 * StringListConverter.
 */
package com.app.batterysaver.room.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.app.batterysaver.room.typeconverters.StringListConverter
import java.io.Serializable

@Entity
class AppsGroup : Serializable {

    /**
     * Leaving id at 0 lets Room assign a new id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id = 0

    @ColumnInfo(name = "groupName")
    var groupName: String? = null

    /**
     * Entries must not contain commas, because the stored text is split on every comma when it is
     * read back.
     */
    @ColumnInfo(name = "allApps")
    @TypeConverters(StringListConverter::class)
    var allApps: List<String>? = null


}

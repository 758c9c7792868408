package com.minelia.vss.bean

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/** One entry of the search history; a name is kept once. */
@Entity(tableName = "search_records", indices = [Index(value = ["name"], unique = true)])
data class SearchWord(
    var name: String?,
    @PrimaryKey(autoGenerate = true)
    var id: Long? = null
)

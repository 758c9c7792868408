package com.minelia.vss.bean

import androidx.room.Entity
import androidx.room.PrimaryKey

/** An alarm event a user has read. */
@Entity(tableName = "readEvent")
data class ReadEvent(
    @PrimaryKey(autoGenerate = true)
    var id: Long? = null,
    var eventId: String,
    var userId: String? = null
)

package com.minelia.vss.bean

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.minelia.vss.local.StringListConverter

/** A browse record: which devices (iotIds) were viewed, how, when and how often. */
@Entity(tableName = "browse")
@TypeConverters(StringListConverter::class)
data class Browse(
    var count: Int,
    var type: String,
    var time: Long,
    var iotIds: MutableList<String>,
    @PrimaryKey(autoGenerate = true)
    var id: Long? = null,
    var userId: String? = null
)

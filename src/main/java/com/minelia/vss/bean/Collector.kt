package com.minelia.vss.bean

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.minelia.vss.local.StringListConverter

/** A named favourites group of a user: the iot ids of the devices in it. */
@Entity(tableName = "collector")
@TypeConverters(StringListConverter::class)
data class Collector(
    var nickname: String,
    var iotIds: MutableList<String>,
    @PrimaryKey(autoGenerate = true)
    var id: Long? = null,
    var userId: String? = null
)

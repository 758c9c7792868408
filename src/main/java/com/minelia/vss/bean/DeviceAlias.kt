package com.minelia.vss.bean

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A name the user gave a Feiyan device (Room table alias). */
@Entity(tableName = "alias")
data class DeviceAlias(
    val alias: String,
    val userId: String?,
    @PrimaryKey val deviceId: String
)

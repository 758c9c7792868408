package com.minelia.vss.bean

import androidx.room.Entity
import androidx.room.PrimaryKey

/** The name a user gave to a cloud (Feiyan) device, keyed by the device's iot id. */
@Entity(tableName = "alias")
data class DeviceAlias(
    var alias: String,
    var userId: String?,
    @PrimaryKey(autoGenerate = false)
    var deviceId: String
)

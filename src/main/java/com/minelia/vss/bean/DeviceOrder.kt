package com.minelia.vss.bean

import androidx.room.Entity
import androidx.room.PrimaryKey

/** The order in which a user's devices are listed. */
@Entity(tableName = "device_order")
data class DeviceOrder(
    @PrimaryKey(autoGenerate = false)
    var uid: String,
    var orders: String
)

package com.minelia.vss.bean

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A local name for a device, keyed by its device id (the device name of PLG devices). */
@Entity(tableName = "renames")
data class Rename(
    @PrimaryKey(autoGenerate = false)
    var deviceId: String,
    var deviceName: String?
)

package com.minelia.vss.bean

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A Wi-Fi network the user typed in for device setup, with its password. */
@Entity(tableName = "wifiaccounts")
data class WiFiAccount(
    @PrimaryKey(autoGenerate = false)
    var account: String,
    var password: String
)

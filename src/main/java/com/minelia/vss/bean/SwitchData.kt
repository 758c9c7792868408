package com.minelia.vss.bean

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A network switch the user added: its serial number and the nickname shown for it. */
@Entity(tableName = "switch_data")
data class SwitchData(
    var nickName: String,
    var sn: String,
    @PrimaryKey(autoGenerate = true)
    var id: Int? = null
)

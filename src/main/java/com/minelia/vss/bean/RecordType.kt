package com.minelia.vss.bean

import com.galnenex.vestaadvanced.R

/** The record types a user can filter playback by, and the text shown for each. */
object RecordType {
    const val ALL = 0
    const val ALARM = 1
    const val MOTION = 2

    /** The values offered for a device of the NetSDK (PlgDevice, NetDevice). */
    @JvmField
    val values = listOf(ALL, ALARM, MOTION)

    /** The values offered for a Feiyan device, whose records are either all or alarm records. */
    @JvmField
    val feiyanValues = listOf(ALL, ALARM)

    /** The string resource naming a record type. */
    @JvmStatic
    fun getTypeDesc(value: Int): Int = when (value) {
        ALARM -> R.string.record_type_alarm
        MOTION -> R.string.record_type_motion
        else -> R.string.record_type_all
    }

    /** The string resource naming a Feiyan record type; motion falls under alarm there. */
    @JvmStatic
    fun getFeiYanTypeDesc(value: Int): Int = when (value) {
        ALARM, MOTION -> R.string.record_type_alarm
        else -> R.string.record_type_all
    }
}

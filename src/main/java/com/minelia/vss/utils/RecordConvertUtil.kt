package com.minelia.vss.utils

import com.company.NetSDK.NET_TIME
import com.minelia.vss.bean.RecordType
import java.util.Calendar

/**
 * Converts between the app's record conditions and the device SDKs' forms: epoch seconds and the
 * NetSDK's NET_TIME (read in the phone's zone), and the record type chosen in the app (RecordType)
 * and the type codes the NetSDK and the LinkVisual record queries take.
 */
object RecordConvertUtil {

    /** NetSDK record file types: all files, alarm files, motion detection files. */
    private const val NET_TYPE_ALL = 0
    private const val NET_TYPE_MOTION = 2
    private const val NET_TYPE_ALARM = 3

    /** LinkVisual record types: all records, alarm records. */
    private const val FEIYAN_TYPE_ALL = 99
    private const val FEIYAN_TYPE_ALARM = 1

    /** Epoch seconds of a device time, or 0 when the time is not set (year 0). */
    @JvmStatic
    fun getTime(time: NET_TIME?): Int {
        if (time == null || time.dwYear <= 0) return 0
        val calendar = Calendar.getInstance()
        calendar.clear()
        calendar.set(time.dwYear, time.dwMonth - 1, time.dwDay, time.dwHour, time.dwMinute, time.dwSecond)
        return (calendar.timeInMillis / 1000).toInt()
    }

    /** The device time of epoch seconds. */
    @JvmStatic
    fun getNetTime(seconds: Int): NET_TIME = getNetTime(seconds.toLong())

    /** The device time of epoch seconds. */
    @JvmStatic
    fun getNetTime(seconds: Long): NET_TIME {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = seconds * 1000L
        return NET_TIME().apply {
            dwYear = calendar.get(Calendar.YEAR)
            dwMonth = calendar.get(Calendar.MONTH) + 1
            dwDay = calendar.get(Calendar.DAY_OF_MONTH)
            dwHour = calendar.get(Calendar.HOUR_OF_DAY)
            dwMinute = calendar.get(Calendar.MINUTE)
            dwSecond = calendar.get(Calendar.SECOND)
        }
    }

    /** The NetSDK record file type of a RecordType value. */
    @JvmStatic
    fun getNetDeviceType(recordValue: Int): Int = when (recordValue) {
        RecordType.ALARM -> NET_TYPE_ALARM
        RecordType.MOTION -> NET_TYPE_MOTION
        else -> NET_TYPE_ALL
    }

    /** The LinkVisual record type of a RecordType value; motion records are alarm records there. */
    @JvmStatic
    fun getFeiyanDeviceType(recordValue: Int): Int = when (recordValue) {
        RecordType.ALARM, RecordType.MOTION -> FEIYAN_TYPE_ALARM
        else -> FEIYAN_TYPE_ALL
    }
}

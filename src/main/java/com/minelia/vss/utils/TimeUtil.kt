/*
 * Converts between epoch times and text in the yyyy-MM-dd HH:mm:ss style, builds clock-style
 * durations, and snaps times to the start of a minute, day or month. Most helpers build a new
 * SimpleDateFormat or Calendar per call in the device's default time zone. getNotInTimeRange and
 * reverseGetNotInTimeRange instead work on times of day in UTC: the first turns a start and an end
 * into the parts of the day outside them as HH:mm:ss pairs, and the second reads such pairs back
 * into milliseconds from midnight. getZoneStart and getZoneEnd build on convertByZone.
 */
package com.minelia.vss.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import kotlin.jvm.JvmStatic

object TimeUtil {

    @JvmStatic
    @Throws(ParseException::class)
    fun convertByZone(time: String, zone: String?): Int {
        // Returns epoch seconds, dropping the milliseconds; a null or empty zone leaves the
        // device's default zone in place. Text that does not fit the pattern throws
        // ParseException.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        if (!zone.isNullOrEmpty()) {
            sdf.timeZone = TimeZone.getTimeZone(zone)
        }
        val date = sdf.parse(time)
        return ((date?.time ?: 0L) / 1000).toInt()
    }

    @JvmStatic
    fun format(mills: Long): String {
        val d = Date(mills)
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        return sdf.format(d)
    }

    @JvmStatic
    fun format2(mills: Long): String {
        try {
            val d = Date(mills)
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            return sdf.format(d)
        } catch (e: Exception) {

        }
        return ""
    }


    @JvmStatic
    fun formatByFormat(mills: Long, formatString: String): String {
        val d = Date(mills)
        val sdf = SimpleDateFormat(formatString, Locale.getDefault())
        return sdf.format(d)
    }



    @JvmStatic
    fun getDateToString(i: Long): String {
        // Splits a count of seconds into clock fields without wrapping hours at 24: 3725 gives
        // 01:02:05 and 90000 gives 25:00:00.
        val hour = i / 3600
        val minute = i % 3600 / 60
        val second = i % 60
        val format = String.format("%02d:%02d:%02d", hour, minute, second)
        return format
    }

    @JvmStatic
    @Throws(ParseException::class)
    fun parse(time: String): Long {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        // The result is epoch milliseconds, read in the device's default zone.
        val parse = sdf.parse(time)
        return parse?.time ?: 0L
    }

    fun getCurrentTimeSet(time: Long): Long {
        val time2 = Calendar.getInstance().apply {
            timeInMillis = time
        }
        // Takes today's date in the default zone and gives it the hour, minute and second of time;
        // the milliseconds stay those of the current moment, so any input at 08:30:15 maps to
        // today at 08:30:15.
        val set = Calendar.getInstance()
        set.set(Calendar.HOUR_OF_DAY, time2[Calendar.HOUR_OF_DAY])
        set[Calendar.MINUTE] = time2[Calendar.MINUTE]
        set[Calendar.SECOND] = time2[Calendar.SECOND]
        return set.timeInMillis
    }


    fun getNotInTimeRange(startTime: Long, endTime: Long): List<Pair<String, String>> {
        // The ordering check below compares only the UTC time of day of each end, not their dates.
        val calendarStart = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply {
            timeInMillis = startTime
        }
        val startHour = calendarStart.get(Calendar.HOUR_OF_DAY)
        val startMinute = calendarStart.get(Calendar.MINUTE)
        val start_2 = calendarStart.get(Calendar.SECOND)

        val calendarEnd = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply {
            timeInMillis = endTime
        }
        val endHour = calendarEnd.get(Calendar.HOUR_OF_DAY)
        val endMinute = calendarEnd.get(Calendar.MINUTE)
        val end_2 = calendarEnd.get(Calendar.SECOND)

        // When start's time of day is later than end's, the ends are swapped and the method runs
        // again; equal times pass through without recursion.
        if (startHour > endHour || (startHour == endHour && startMinute > endMinute) || (startHour == endHour && startMinute == endMinute && start_2 > end_2)) {
            return getNotInTimeRange(endTime, startTime)
        }

        // Reuses calendarStart, moved to UTC midnight of start's day; endOfDay below is
        // 23:59:59.999 UTC of end's day.
        val startOfDay = calendarStart.apply {
            timeInMillis = startTime
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis

        val endOfDay = calendarEnd.apply {
            timeInMillis = endTime
            set(Calendar.HOUR_OF_DAY, 23)
            set(Calendar.MINUTE, 59)
            set(Calendar.SECOND, 59)
            set(Calendar.MILLISECOND, 999)
        }.timeInMillis



        val sdf = SimpleDateFormat("HH:mm:ss", Locale.getDefault()).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }

        val result = mutableListOf<Pair<String, String>>()

        //如果startTime不是一天的开始，则提取00:00:00到startTime之间的时间
        if (startTime > startOfDay) {
            val startStr1 = sdf.format(Date(startOfDay))
            val endStr1 = sdf.format(Date(startTime))
            result.add(Pair(startStr1, endStr1))
        }

        //如果endTime不是一天的结束，则提取endTime到23:59:59之间的时间
        if (endTime < endOfDay) {
            // The second range begins 59 seconds after endTime, e.g. start 08:00:00 and end
            // 18:00:00 give the pairs 00:00:00 to 08:00:00 and 18:00:59 to 23:59:59.
            val startStr2 = sdf.format(Date(endTime+59 * 1000))
            val endStr2 = sdf.format(Date(endOfDay))
            result.add(Pair(startStr2, endStr2))
        }

        // Empty when start is exactly UTC midnight and end is exactly the last millisecond of its
        // day.
        return result
    }


    //获取时间当天的零点时间
    fun getTimesDayFirst(time: Long): Long {
        // Uses the device's default zone, so the same instant can map to a different midnight
        // under another zone setting.
        val date = Date(time)
        val calendar = Calendar.getInstance().apply {
            setTime(date)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        return calendar.time.time
    }


    // 获取时间当天的第 n 天的零点时间（n 是正数或负数）
    fun getTimesDayFirstOfDays(time: Long, n: Int): Long {
        val date = Date(time)
        // Zeroes the clock fields first, then adds n days through Calendar, which rolls across
        // month and year ends, e.g. n = -1 on the first of a month gives midnight on the previous
        // month's last day.
        val calendar = Calendar.getInstance().apply {
            setTime(date)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
            add(Calendar.DAY_OF_MONTH, n)  // 加上 n 天
        }
        return calendar.time.time
    }

    //获取时间当月的第一天的零点时间
    fun getTimesFirst(time: Long): Long {
        val date = Date(time)
        val calendar = Calendar.getInstance().apply {
            setTime(date)
            set(Calendar.DAY_OF_MONTH, 1)  // 设置为当月的第一天
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        return calendar.time.time
    }

    //获取秒数为零的时间戳
    fun getTimesZero(time: Long): Long {
        val date = Date(time)
        val calendar = Calendar.getInstance().apply {
            setTime(date)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        return calendar.time.time
    }

    @Throws(ParseException::class)
    fun reverseGetNotInTimeRange(notInRange: MutableList<Pair<String, String>>): Pair<Long, Long> {
        // Parsing HH:mm:ss in UTC gives milliseconds from midnight, e.g. 08:00:00 becomes
        // 28,800,000.
        val sdf = SimpleDateFormat("HH:mm:ss", Locale.getDefault()).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }

        val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))

        val startTime: Long
        val endTime: Long

        // One pair is returned as it stands; with more, the result runs from the end of the first
        // pair to the start of the last. At least one pair is needed, as notInRange[0] is read in
        // either branch.
        if (notInRange.size == 1) {
            val (start, end) = notInRange[0]

            // 解析时间字符串
            val startTimeParsed = sdf.parse(start)  // 获取开始时间
            val endTimeParsed = sdf.parse(end)      // 获取结束时间

            startTime = startTimeParsed!!.time
            endTime = endTimeParsed!!.time
        } else {

            //parse方法获取到的时间基于  1970-01-01
            startTime = sdf.parse(notInRange[0].second).time
            // Example: 00:00:00 to 08:00:00 and 18:00:59 to 23:59:59 give (28,800,000,
            // 64,859,000); the 59 seconds added by getNotInTimeRange remain in the end value.
            endTime = sdf.parse(notInRange.last().first).time
        }

        return Pair(startTime, endTime)
    }

    @JvmStatic
    fun isSameDate(oneMillis: Long, twoMillis: Long): Boolean {
        // Compares whole days counted from the epoch in UTC, not the local calendar day: 0 and
        // 86,399,999 match, while 86,400,000 starts day 1. The divisor 86,400,000 fits in Int.
        return (oneMillis / (1000 * 60 * 60 * 24)) == (twoMillis / (1000 * 60 * 60 * 24))
    }

    @JvmStatic
    fun getZoneStart(time: String, zone: String?): Int {
        // time is a yyyy-MM-dd date; the result is the epoch second of its first moment in zone.
        return convertByZone(
            time = "$time 00:00:00",
            zone = zone
        )
    }

    @JvmStatic
    fun getZoneEnd(time: String, zone: String?): Int {
        // Gives the epoch second of the last whole second of that date in zone.
        return convertByZone(
            time = "$time 23:59:59",
            zone = zone
        )
    }


}

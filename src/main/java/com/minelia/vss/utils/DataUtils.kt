package com.minelia.vss.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Dates of events, as the record screen takes them. */
object DataUtils {

    /**
     * The day ("yyyy-MM-dd") of an event time given as "yyyy-MM-dd HH:mm:ss" (or only its date)
     * or as epoch milliseconds; today when the time is empty or cannot be read.
     */
    @JvmStatic
    fun strToData(time: String?): String {
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        if (time.isNullOrBlank()) return day.format(Date())
        val text = time.trim()
        text.toLongOrNull()?.let { return day.format(Date(it)) }
        return try {
            day.format(day.parse(text) ?: Date())
        } catch (e: Exception) {
            day.format(Date())
        }
    }
}

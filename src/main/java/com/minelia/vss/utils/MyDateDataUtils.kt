package com.minelia.vss.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object MyDateDataUtils {
    /** Epoch milliseconds as "yyyy-MM-dd HH:mm:ss" in the phone's zone. */
    @JvmStatic
    fun TimestampToDate(time: Long): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(time))
}

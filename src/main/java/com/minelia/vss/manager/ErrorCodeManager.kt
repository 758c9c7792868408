package com.minelia.vss.manager

import com.galnenex.vestaadvanced.R
import com.minelia.vss.main.App

/**
 * The message for a result code of the backend. A code without a message of its own gives an
 * empty text, which the callers replace by their generic error.
 */
class ErrorCodeManager private constructor() {

    companion object {
        @JvmField
        val instance = ErrorCodeManager()

        @JvmStatic
        fun getInstance(): ErrorCodeManager = instance
    }

    private val messages = mapOf(
        1019 to R.string.error_code_1019,
        2003 to R.string.error_code_2003,
        2013 to R.string.error_code_2013,
        2014 to R.string.error_code_2014,
        2017 to R.string.error_code_2017,
        2023 to R.string.error_code_2023,
        5002 to R.string.error_code_5002,
        5003 to R.string.error_code_5003,
        5004 to R.string.error_code_5004,
        5005 to R.string.error_code_5005,
        5006 to R.string.error_code_5006,
        6002 to R.string.error_code_6002,
        7012 to R.string.error_code_7012,
        7015 to R.string.error_code_7015,
        10000 to R.string.error_code_10000
    )

    fun getErrorMessage(code: Int?): String {
        val res = messages[code] ?: return ""
        return App.instance().getString(res)
    }
}

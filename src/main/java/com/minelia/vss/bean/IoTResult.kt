package com.minelia.vss.bean

/**
 * The outcome of a cloud (IoT) request: SuccessData with the reply's data, Result with the
 * cloud's code and message when it refused, Error when the request itself failed.
 */
open class IoTResult(val code: Int = SUCCESS, val message: String? = null) {

    companion object {
        const val SUCCESS = 200
    }

    /** The reply's data as JSON text, when there was a reply. */
    var dataJsonStr: String? = null

    fun isSuccess(): Boolean = code == SUCCESS

    class SuccessData(val data: Any?) : IoTResult()

    class Result<T>(code: Int, message: String? = null) : IoTResult(code, message)

    class Error(val throwable: Throwable) : IoTResult(-1, throwable.message)
}

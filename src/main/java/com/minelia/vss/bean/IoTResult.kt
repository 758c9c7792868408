package com.minelia.vss.bean

/**
 * The outcome of a cloud (IoT) request or a device job. A plain IoTResult holds the request's
 * code, message and the reply's data as JSON text; code 200 is success.
 */
open class IoTResult(
    val code: Int,
    val message: String?,
    val dataJsonStr: String? = null,
) {

    @get:JvmName("isSuccessValue")
    val isSuccess: Boolean get() = succeeded()

    fun isSuccess(): Boolean = succeeded()

    protected open fun succeeded(): Boolean = code == SUCCESS

    /** What the request was about, handed back with its outcome (the events a delete was for). */
    var extData: Any? = null

    /** A device job's answer: code 0 is success, any other code fails with its [message]. */
    class Result<T>(code: Int, message: String? = null) : IoTResult(code, message) {
        override fun succeeded(): Boolean = code == 0
    }

    /** A request that answered with [data] (its JSON text in [dataJsonStr] where known). */
    class SuccessData(override val data: Any?, dataJsonStr: String? = null) :
        IoTResult(SUCCESS, null, dataJsonStr)

    /** A request that failed with [throwable]. */
    class Error(val throwable: Throwable) : IoTResult(ERROR, throwable.message)

    companion object {
        const val SUCCESS = 200
        const val ERROR = -1
    }

    // evset: what the request read from the reply's data; null unless the request succeeded.
    open val data: Any? get() = null
}

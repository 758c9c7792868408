package com.minelia.vss.bean

/**
 * The backend's reply envelope: resultCode (200 is success), resultData and resultMessage. The
 * app's own results are built with code/data/message (or errMsg); YES and NO are the outcomes a
 * repeated call such as the guest login hands on.
 */
open class ApiResult<T>(
    code: Int = ERROR,
    data: T? = null,
    message: String? = null,
    errMsg: String? = null
) {
    companion object {
        const val SUCCESS = 200
        const val ERROR = -1
    }

    class YES<T>(val data: T?) : ApiResult<T>(SUCCESS, data)
    class NO(message: String?) : ApiResult<Any>(ERROR, message = message)

    @JvmField
    var resultCode: Int = code

    @JvmField
    var resultData: T? = data

    @JvmField
    var resultMessage: String? = message ?: errMsg

    val errMsg: String? get() = resultMessage

    @get:JvmName("isSuccessful")
    val isSuccess: Boolean get() = resultCode == SUCCESS

    fun isSuccess(): Boolean = resultCode == SUCCESS
    fun getResultCode(): Int = resultCode
    fun getResultData(): T? = resultData
    fun getResultMessage(): String? = resultMessage

    override fun toString(): String = "ApiResult(resultCode=$resultCode, resultData=$resultData, resultMessage=$resultMessage)"
}

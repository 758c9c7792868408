package com.minelia.vss.bean

/**
 * The backend's reply envelope: {"resultCode": 200, "resultData": …, "resultMessage": "…"}.
 * Moshi reads it by reflection (KotlinJsonAdapterFactory) through the primary constructor.
 *
 * Results made in the app carry their text in [errMsg], which also becomes [resultMessage] so
 * that screens reading resultMessage show it. Kotlin callers use both the property forms
 * (`isSuccess`, `resultCode`) and the getter forms (`isSuccess()`, `getResultCode()`), so the
 * properties' JVM getters are renamed to let both exist.
 */
data class ApiResult<T>(
    @get:JvmName("resultCodeValue")
    val resultCode: Int = ERROR,
    val resultData: T? = null,
    val errMsg: String? = null,
    val resultMessage: String? = errMsg,
) {

    /** The ShareVm form: `ApiResult(code = …, data = …)`. */
    constructor(code: Int, data: T?) : this(resultCode = code, resultData = data)

    /** A failure made in the app with its message: `ApiResult(message = …)`. */
    constructor(message: String?) : this(errMsg = message)

    @get:JvmName("isSuccessValue")
    val isSuccess: Boolean get() = resultCode == SUCCESS

    fun isSuccess(): Boolean = resultCode == SUCCESS

    fun getResultCode(): Int = resultCode

    val code: Int get() = resultCode

    val data: T? get() = resultData

    val message: String? get() = resultMessage

    /** A call that answered with data. */
    data class YES<T>(val data: T?)

    /** A call that answered with a failure code and the server's message. */
    data class NO(val resultCode: Int, val resultMessage: String?)

    companion object {
        const val SUCCESS = 200
        const val ERROR = -1
    }
}

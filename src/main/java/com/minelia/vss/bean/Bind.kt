/*
 * Closed set of bind outcomes: a method id, exported JSON text, share results, or time-limit
 * parameters with their result.
 */
package com.minelia.vss.bean

sealed class Bind {
    class BindMethod(
        val id: String = ""
    ):Bind()

    class BindExport(
        val jsonString: String = ""
    ):Bind()

    class Share(
        val shares: IoTResult,
    ) :Bind()
    class TimeLimit(
        val param: BindParam?,
        val result: IoTResult,
    ) :Bind()
}

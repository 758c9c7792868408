/*
 * Moshi share record with constructor defaults; isOpen sits outside the constructor, so an adapter
 * assigns it after construction.
 */
package com.minelia.vss.bean

import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class BatchShareDetailsBean(
    var device_id: String? = "",
    var authority: String? = "1",
    var time_limit: Long = 0L,
    var isSubDevice: Int? = 0,
    var name: String? = "",
): Serializable {

    var isOpen = false
}

/*
 * Holds one page of results: records plus optional total, current and size.
 */
package com.minelia.vss.bean

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlgPageData<T>(
    val total: String?,
    val records: List<T>,
    val current: Int?,
    val size: Int?
) {
}

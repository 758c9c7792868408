/*
 * Pairs a device name with its list of channel information entries.
 */
package com.minelia.vss.bean

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PushSwitch(
    val channelInfo: List<ChannelInfo>,
    val deviceName: String
) {
}

package com.minelia.vss.bean

import java.io.Serializable

/**
 * The backend's answer to a firmware query for a device: its current version and the firmwares
 * it may upgrade to. It travels to the upgrade tips screen as an intent extra.
 */
data class FirmwareResponse(
    var currentVersion: String? = null,
    var firmwares: List<Firmware>? = null,
) : Serializable {

    data class Firmware(
        var max_version: String? = null,
        var desc: String? = null,
    ) : Serializable
}

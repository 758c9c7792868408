/*
 * Serializable list entry with nullable Data payload, id, sn, name and model.
 */
package com.minelia.vss.bean

import java.io.Serializable

data class SwitchListData(
    var data: Data?,
    var id: Int?,
    var sn: String?,
    var name: String?,
    var model: String?,
) : Serializable

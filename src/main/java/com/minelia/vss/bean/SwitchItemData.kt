/*
 * Serializable pair of a nullable level and an isLan flag.
 */
package com.minelia.vss.bean

import java.io.Serializable

data class SwitchItemData(
    var level: Int?,
    var isLan: Boolean
):Serializable

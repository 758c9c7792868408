/*
 * Serializable holder of a non-null SwitchNetData and a non-null sn string.
 */
package com.minelia.vss.bean

import java.io.Serializable

data class SwitchNetBean(
    var data: SwitchNetData,
    var sn: String
):Serializable

package com.minelia.vss.bean

/**
 * A cloud (Feiyan) share: in the share list one per batch, in a batch's detail one per device.
 * [role] is "sender" for a batch the identity sent; [status] -1 waiting, 0 accepted, 1 refused,
 * 2 cancelled; [gmtCreate] in ms.
 */
data class Share(
    val batchId: String? = null,
    val role: String? = null,
    val initiatorAlias: String? = null,
    val receiverAlias: String = "",
    val iotId: String? = null,
    val deviceName: String = "",
    val productImage: String? = null,
    val status: Int = -1,
    val gmtCreate: Long = 0
)

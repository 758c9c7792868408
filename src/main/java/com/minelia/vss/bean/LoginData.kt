package com.minelia.vss.bean

/** What a login (account or guest) answers: the session token and the cloud sign-in data. */
data class LoginData(
    val token: String = "",
    val authCode: String = "",
    val phoneAreaCode: String? = null,
    val phoneAuthResult: String = "",
    val appkey: String = "",
    val jsessionId: String = "",
    val hmAcSha1: String = "",
    val serverType: Int = 0,
    val iotId: Int = 0,
    val sessionids: String = "",
    val userId: Int = 0,
    val account: String? = null
)

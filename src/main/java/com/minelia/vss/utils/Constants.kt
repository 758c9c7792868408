package com.minelia.vss.utils

object Constants {
    /** The SharedPreferences file of the login settings (server, country, language). */
    const val LOGINFILENAME = "Info_Login"
    const val SEVERDOMAIN = ".service-host.example"

    /** The login code of a phone that has stored none (no login yet). */
    const val NC = "nc"

    /** DataStore keys of a login: the account and token ones are the keys the rest of the app reads. */
    const val PHONENUMBER = "logAccount"
    const val TOKEN = "token"
    const val SESSIONID = "sessionId"
    const val APPKEY = "appKey"
    const val JSESSIONID = "jsessionId"
    const val HMACSHA1 = "hmacSha1"
    const val SERVERTYPE = "serverType"
    const val IOTID = "iotId"
    const val AUTHSESSION = "authSession"

    @JvmField var system_language: String = ""
}

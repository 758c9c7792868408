package com.minelia.vss.utils

object Constants {
    /** The SharedPreferences file of the login settings (server, country, language). */
    const val LOGINFILENAME = "Info_Login"
    const val SEVERDOMAIN = ".service-host.example"

    @JvmField var system_language: String = ""
}

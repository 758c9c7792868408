package com.minelia.vss.manager

import com.minelia.vss.remote.retrofit.retrofiturlmanager.RetrofitUrlManager
import com.minelia.vss.utils.Constants
import com.minelia.vss.utils.SharedPreferUtils

/** Keeps the backend address that the server setting saves, and applies it at start. */
object ServerInfoManager {

    private const val KEY = "server_address"

    @JvmStatic
    fun putServerInfo(url: String) {
        SharedPreferUtils.write(Constants.LOGINFILENAME, KEY, url)
        RetrofitUrlManager.getInstance().globalDomain = url
    }

    @JvmStatic
    fun init() {
        SharedPreferUtils.read(Constants.LOGINFILENAME, KEY, null)?.let {
            RetrofitUrlManager.getInstance().globalDomain = it
        }
    }
}

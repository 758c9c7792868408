package com.minelia.vss.remote.retrofit.retrofiturlmanager

import com.galnenex.vestaadvanced.BuildConfig
import com.minelia.vss.constants.ZnAppConstants
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor

/**
 * The backend address that every app request goes to. Retrofit is built once on BASE_URL; this
 * interceptor moves each request for that host to [globalDomain], which the server setting
 * changes at run time. The switch gateway's requests (ZnAppConstants.BASE_SWITCH_URL) move with
 * them to a server set there, and keep their own host while the address is the default.
 */
class RetrofitUrlManager private constructor() {

    companion object {
        private val instance = RetrofitUrlManager()

        @JvmStatic
        fun getInstance(): RetrofitUrlManager = instance
    }

    private val baseHost = BuildConfig.BASE_URL.toHttpUrl().host
    private val switchHost = ZnAppConstants.BASE_SWITCH_URL.toHttpUrl().host

    @Volatile
    var globalDomain: String = BuildConfig.BASE_URL

    val interceptor = Interceptor { chain ->
        val request = chain.request()
        val domain = globalDomain.toHttpUrl()
        val host = request.url.host
        if (host != baseHost && (host != switchHost || domain.host == baseHost)) {
            chain.proceed(request)
        } else {
            val url = request.url.newBuilder().scheme(domain.scheme).host(domain.host).port(domain.port).build()
            chain.proceed(request.newBuilder().url(url).build())
        }
    }
}

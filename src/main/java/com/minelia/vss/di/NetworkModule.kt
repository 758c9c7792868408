/*
 * Builds the HTTP stack once through Hilt. It makes an OkHttp client with timeouts and two
 * interceptors, a Retrofit on the build's base URL that parses bodies with Moshi, and the
 * ApiService proxy created from that Retrofit. Repositories also get the IO dispatcher from here
 * to run their calls on.
 */
package com.minelia.vss.di

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import com.galnenex.vestaadvanced.BuildConfig
import com.minelia.vss.remote.retrofit.ApiService
import com.minelia.vss.remote.retrofit.HeaderInterceptor
import com.minelia.vss.remote.retrofit.retrofiturlmanager.RetrofitUrlManager
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

@Module
@InstallIn(SingletonComponent::class)
class NetworkModule {

    /**
     * Interceptors run in the order they are added, so HeaderInterceptor handles each request
     * before RetrofitUrlManager's interceptor does.
     */
    @Provides
    @Singleton
    fun provideOkhttp(preference: DataStore<Preferences>): OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .addInterceptor(HeaderInterceptor(preference))
        .addInterceptor(RetrofitUrlManager.getInstance().interceptor)
        .build()

    /**
     * The converter's Moshi comes from calling MoshiModule directly, so it is a separate instance
     * from the injected one, built with the same setup.
     */
    @Provides
    @Singleton
    fun provideRetrofit(client: OkHttpClient): Retrofit = Retrofit.Builder()
        .baseUrl(BuildConfig.BASE_URL)
        .client(client)
        .addConverterFactory(MoshiConverterFactory.create(MoshiModule().provideMoshi()))
        .build()

    @Provides
    @Singleton
    fun provideApiService(retrofit: Retrofit): ApiService = retrofit.create(ApiService::class.java)

    /**
     * Not scoped, but Dispatchers.IO is a single shared object, so every injection gets the same
     * dispatcher.
     */
    @Provides
    fun provideCoroutineContext(): CoroutineContext = Dispatchers.IO
}

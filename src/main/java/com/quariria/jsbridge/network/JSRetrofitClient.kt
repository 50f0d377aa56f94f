/*
 * Builds the shared HTTP stack in one pass. The singleton's init configures OkHttp with timeouts,
 * a connection pool, a proxy choice and an interceptor chain, then builds Retrofit on that client,
 * and create hands out service proxies from it.
 */
package com.quariria.jsbridge.network

import android.util.Log
import com.quariria.jsbridge.cache.JSCache
import com.quariria.jsbridge.network.converter.JSConverterFactory
import com.quariria.jsbridge.network.interceptor.JSHeaderInterceptor
import com.quariria.jsbridge.network.interceptor.JSLevel
import com.quariria.jsbridge.network.interceptor.JSLoggingInterceptor
import com.quariria.jsbridge.network.interceptor.JSResponseInterceptor
import com.quariria.jsbridge.network.interceptor.JSSignInterceptor
import java.net.Proxy
import java.util.concurrent.TimeUnit
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import retrofit2.Retrofit

/**
 * Holds one OkHttpClient and one Retrofit shared by every service. Release type is read once, on
 * first access to instance; requests go to the base URL JSCache holds when they are made.
 */
class JSRetrofitClient {
    val okHttpClient: OkHttpClient
        get() = JSRetrofitClient.httpClient

    fun <T> create(service: Class<T>?): T {
        // A null service throws NullPointerException from the !! before Retrofit is reached.
        return JSRetrofitClient.retrofit.create(service!!)  ?: throw RuntimeException("Api service is null!")
    }

    companion object {

        /**
         * Both are assigned in init, httpClient first; the Retrofit builder reads httpClient
         * through okHttpClient, so reversing the order would throw
         * UninitializedPropertyAccessException.
         */
        private lateinit var httpClient: OkHttpClient
        private lateinit var retrofit: Retrofit
        val instance: JSRetrofitClient
            get() = SingletonHolder.INSTANCE
    }

    object SingletonHolder {
        val INSTANCE = JSRetrofitClient()
    }

    init {
        // Application interceptors run in the order they are added, so the URL rewrite happens
        // before the header, sign and response interceptors see the request; the logging
        // interceptor is a network interceptor and sees what goes on the wire, and OkHttp does not
        // silently resend after a connection failure.
        httpClient = OkHttpClient.Builder()
                .retryOnConnectionFailure(false)
                .connectTimeout(10, TimeUnit.SECONDS)
                .addNetworkInterceptor(JSLoggingInterceptor().apply {
                    debug = false
                    level = JSLevel.BASIC
                    type = Log.INFO
                    requestTag = "Request"
                    responseTag = "Response"
                })
                .proxy(
                        if (JSCache.instance.isReleaseType()) {
                            // NO_PROXY sends release traffic directly and ignores any system
                            // proxy, while null keeps OkHttp's default proxy selection.
                            Proxy.NO_PROXY
                        } else {
                            null
                        }
                )
                .addInterceptor { chain ->
                    // A later login's base URL replaces the one Retrofit was built with.
                    val url = chain.request().url.toString()
                    // Read at request time, when retrofit is already set. For example, with built
                    // X/api/ and current Y/api/, X/api/v1/x becomes Y/api/v1/x.
                    val built = retrofit.baseUrl().toString()
                    val current = JSCache.instance.baseUrl()
                    chain.proceed(if (current == built || !url.startsWith(built)) chain.request()
                            else chain.request().newBuilder().url(current + url.substring(built.length)).build())
                }
                .addInterceptor(JSHeaderInterceptor())
                .addInterceptor(JSSignInterceptor())
                .addInterceptor(JSResponseInterceptor())
                .writeTimeout(10L, TimeUnit.SECONDS)
                .readTimeout(10L, TimeUnit.SECONDS)
                .connectionPool(ConnectionPool(8, 15, TimeUnit.SECONDS))
                .build()

        retrofit = Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(JSConverterFactory.create())
                .baseUrl(JSCache.instance.baseUrl())
                .build()
    }
}

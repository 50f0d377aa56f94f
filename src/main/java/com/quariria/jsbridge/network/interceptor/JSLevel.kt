package com.quariria.jsbridge.network.interceptor

/**
 * How much of each call JSLoggingInterceptor writes: nothing, the request/response lines, the
 * headers too, or the bodies too.
 */
enum class JSLevel {
    NONE,
    BASIC,
    HEADERS,
    BODY
}

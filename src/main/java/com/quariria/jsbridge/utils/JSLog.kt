package com.quariria.jsbridge.utils

import android.util.Log

/**
 * Log output of the bridge under one tag; the two-argument forms name their own tag.
 */
object JSLog {
    private const val TAG = "QuaririaJS"

    @JvmStatic
    fun d(msg: String) = d(TAG, msg)

    @JvmStatic
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    @JvmStatic
    fun e(msg: String) = e(TAG, msg)

    @JvmStatic
    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}

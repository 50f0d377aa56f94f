package com.quariria.jsbridge.utils

import android.os.SystemClock

/**
 * Lets a call with a given key through at most once per window.
 */
object DebouncingUtils {
    private val lastCalls = HashMap<String, Long>()

    /**
     * True when no call with this key passed within the last [duration] ms; the call is then
     * recorded. A clock behind the last call (the host's restarts with each test) opens a new window.
     */
    @JvmStatic
    @Synchronized
    fun isValid(key: String, duration: Int): Boolean {
        val now = SystemClock.elapsedRealtime()
        val last = lastCalls[key]
        if (last != null && now - last in 0 until duration) return false
        lastCalls[key] = now
        return true
    }
}

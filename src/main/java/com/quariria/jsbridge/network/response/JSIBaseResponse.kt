/*
 * Contract for server response wrappers that expose a code, a message, a typed payload and a
 * success flag.
 */
package com.quariria.jsbridge.network.response

interface JSIBaseResponse<out T> {
    fun code(): Int
    fun message(): String
    fun data(): T
    val isSuccess: Boolean
}

/*
 * Generic reply envelope where code 0 means success and toString serializes the whole object with
 * Gson.
 */
package com.quariria.jsbridge.bean

import com.google.gson.Gson
import java.io.Serializable

data class Response<T>(var code: Int = 0,
                       val msg: String? = "",
                       var data: T? = null
) : Serializable {
    fun isSuccess() = code == 0

    override fun toString(): String = Gson().toJson(this)

}

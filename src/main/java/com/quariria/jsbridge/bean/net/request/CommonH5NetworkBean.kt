/*
 * Pairs a request path with a body map and checks the path.
 */
package com.quariria.jsbridge.bean.net.request

import java.util.HashMap

/**
 *  类名：通用网络请求
 */
data class CommonH5NetworkBean(val path: String?, val bodyMap: HashMap<Any, Any>) {
    fun isValid(): Boolean {
        // A null path skips this block and returns false.
        path?.let {
            return it.isNotEmpty()
        }
        return false
    }
}

/*
 * Forwards a url and parameter map to the repository only when the cached login state is LOGINED,
 * otherwise returning 1010. Failures pass their code and message through, and success wraps the
 * data with code 0.
 */
package com.quariria.jsbridge.extend

import com.quariria.jsbridge.bean.Response
import com.quariria.jsbridge.cache.JSCache
import com.quariria.jsbridge.state.LoginState

object CommonH5NetworkExtend : BaseExtend() {
    suspend fun commonH5Network(url: String,obj: HashMap<Any, Any>): Response<Any> {
        if (JSCache.instance.get().sdkLoginState != LoginState.LOGINED)
            return Response(1010)
        var result = cloudRepository.commonH5Network(url,obj)
        if (!result.isSuccess)
            return Response(result.code, result.message)
        return Response(0, data = result.data)
    }
}

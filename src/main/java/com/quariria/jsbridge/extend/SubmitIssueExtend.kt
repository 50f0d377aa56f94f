/*
 * Submits an issue map through the repository only when logged in, otherwise returning 1010.
 * Failures keep the repository's code and message, and success returns code 0 with the data.
 */
package com.quariria.jsbridge.extend

import com.quariria.jsbridge.bean.Response
import com.quariria.jsbridge.cache.JSCache
import com.quariria.jsbridge.state.LoginState

object SubmitIssueExtend : BaseExtend() {
    suspend fun submitIssue(obj: HashMap<Any, Any>): Response<Any> {
        if (JSCache.instance.get().sdkLoginState != LoginState.LOGINED)
            return Response(1010)
        var result = cloudRepository.submitIssue(obj)
        if (!result.isSuccess)
            return Response(result.code, result.message)
        return Response(0, data = result.data)
    }
}

/*
 * Command request with sn, tag and action; isValid requires non-empty sn and action, and never
 * looks at tag.
 */
package com.quariria.jsbridge.bean.js.request

data class CommandRequest(var sn: String, var tag: String, var action: String){
    fun isValid(): Boolean = sn.isNotEmpty() && (action.isNotEmpty() || action.isNotEmpty())
}

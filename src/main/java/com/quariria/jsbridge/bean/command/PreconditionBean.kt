/*
 * Links one command alias to its list of precondition items; both start empty.
 */
package com.quariria.jsbridge.bean.command

import java.io.Serializable

data class PreconditionBean(
    var commandAlias: String = "",
    var preconditionItemList: MutableList<PreconditionItemBean> = mutableListOf()
) : Serializable

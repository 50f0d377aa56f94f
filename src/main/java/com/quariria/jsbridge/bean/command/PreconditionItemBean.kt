/*
 * One precondition with an alias, a nullable code that defaults to -1, and discontent text.
 */
package com.quariria.jsbridge.bean.command

import java.io.Serializable

data class PreconditionItemBean(
    var alias: String,
    var code: Int? = -1,
    var discontent: String
) : Serializable

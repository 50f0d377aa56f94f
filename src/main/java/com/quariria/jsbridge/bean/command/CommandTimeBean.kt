/*
 * Three Long timings that default to 3000 for runtime and 2000 to 5000 for loading.
 */
package com.quariria.jsbridge.bean.command

import java.io.Serializable

data class CommandTimeBean(
    var runtime: Long = 3000L,
    var minLoadingTime: Long = 2000L,
    var maxLoadingTime: Long = 5000L
) : Serializable

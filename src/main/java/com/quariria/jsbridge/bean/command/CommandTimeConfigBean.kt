/*
 * Pairs an alias with ble and remote timings, with no defaults and no Serializable.
 */
package com.quariria.jsbridge.bean.command

data class CommandTimeConfigBean(
    val alias: String,
    val ble: CommandTimeBean,
    val remote: CommandTimeBean
)

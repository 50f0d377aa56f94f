/*
 * Holds one command's tag and value bytes, alias, group, separate ble and remote timings, and its
 * precondition items.
 */
package com.quariria.jsbridge.bean.command

import java.io.Serializable

data class CommandBean(
    var tag: Byte = 0,
    var value: Byte = 0,
    var alias: String = "",
    var group: String = "",
    val ble: CommandTimeBean = CommandTimeBean(),
    val remote: CommandTimeBean = CommandTimeBean(),
    var preConditionAlias: MutableList<PreconditionItemBean> = mutableListOf()
) : Serializable {
    fun getCommandBytes(): ByteArray {
        // Puts a fixed 1 between tag and value: tag 5 and value 2 give [5, 1, 2].
        return byteArrayOf(tag, 1, value)
    }
}

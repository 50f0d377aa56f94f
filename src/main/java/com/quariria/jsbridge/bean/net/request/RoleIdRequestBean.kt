/*
 * Wraps a role ID; isValid returns true only when roleId is non-empty.
 */
package com.quariria.jsbridge.bean.net.request

data class RoleIdRequestBean(val roleId: String) {
    fun isValid(): Boolean {
        return roleId.isNotEmpty()
    }
}

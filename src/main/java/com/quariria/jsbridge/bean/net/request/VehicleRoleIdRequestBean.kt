/*
 * Carries a role id; isValid rejects only an empty one.
 */
package com.quariria.jsbridge.bean.net.request

data class VehicleRoleIdRequestBean(val roleId: String) {
    fun isValid(): Boolean {
        return roleId.isNotEmpty()
    }
}

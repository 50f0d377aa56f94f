/*
 * Maps cloud request URLs to DiTing event uris, so that callers can tell which calls to trace and
 * under which event. A URL matches when its part before the first '?' ends with one of the listed
 * path suffixes. getPathUri walks the entries in the order written and returns the first match's
 * event uri, or 0 when none match.
 */
package com.quariria.jsbridge.utils

import com.quariria.jsbridge.diting.ConstantSdk.PBType.Event as E

/**
 * The cloud paths whose request and response are traced to DiTing, each with its event uri.
 */
object NetPathConstants {
    /**
     * A linked map keeps the order written, so if more than one suffix ever matched a URL, the
     * earliest entry would win.
     */
    private val PATHS = linkedMapOf(
        "authorize/v1/token/auto/login" to E.NetworkLogin,
        "user/a/v2/sms/captcha/send" to E.NetworkSendCaptcha,
        "user/a/v2/logout" to E.NetworkLogout,
        "vehicle/a/v1/checkBindingQRCode" to E.NetworkCheckBindingQRCode,
        "vehicle/a/v2/models" to E.NetworkModels,
        "vehicle/a/v1/bind" to E.NetworkBindVehicle,
        "vehicle/a/v1/changeVehicleModel" to E.NetworkModifyVehicleModel,
        "vehicle/a/v7/list" to E.NetworkVehicleByRoleId,
        "vehicle/a/v1/update" to E.NetworkVehicleUpdate,
        "vehicle/a/v2/unbind" to E.NetworkVehicleUnbind,
        "vehicle/a/v1/hide" to E.NetworkVehicleHide,
        "key/a/v1/key/download" to E.NetWorkDownloadKey,
        "vehicle/a/v1/role/share" to E.NetworkShareKey,
        "vehicle/a/v1/roles" to E.NetworkKeyList,
        "vehicle/a/v1/role/hide" to E.NetworkKeyHide,
        "vehicle/a/v2/key/revoke/apply" to E.NetworkKeyRevokeApply,
        "vehicle/a/v2/key/revoke/report" to E.NetworkKeyRevokeReport,
        "vehicle/a/v1/revokeVehicleKey" to E.NetworkKeyRevoke,
        "vehicle/a/v1/transfer" to E.NetworkKeyTransfer,
        "key/a/v1/vehicle/onlineStatus" to E.NetworkVehicleOnlineStatue,
        "key/a/v1/vehicle/stateData" to E.NetworkVehicleRemoteStatus,
        "key/a/v1/vehicle/remoteCmd" to E.NetworkRemoteCmd,
        "key/a/v1/vehicle/restart" to E.NetworkRestart,
        "vehicle/a/v1/saveVehicleConfig" to E.NetworkSaveVehicleConfig,
        "vehicle/a/v1/setVehicleConfig" to E.NetworkSetVehicleConfig
    )

    /**
     * The event uri of a traced path, or 0 when the url is not traced (query strings ignored).
     */
    @JvmStatic
    fun getPathUri(url: String): Int {
        // Example: a URL ending in vehicle/a/v1/bind?id=3 is cut to end in vehicle/a/v1/bind and
        // gets E.NetworkBindVehicle. A URL without '?' is kept whole.
        val path = url.substringBefore('?')
        for ((p, uri) in PATHS) {
            // Any host or base path before the suffix is accepted, but a trailing slash or extra
            // segment after the listed path prevents a match.
            if (path.endsWith(p)) return uri
        }
        // 0 stands for an untraced URL.
        return 0
    }
}

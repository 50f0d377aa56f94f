/*
 * Holds one APK install request's progress: its state, whether the permission page was opened, and
 * the call arguments and channel result to answer later.
 */
package com.calberix.helper.easy_app_installer.model

import com.calberix.helper.easy_app_installer.comments.InstallApkState
import io.flutter.plugin.common.MethodChannel

data class InstallApkModel(
    var isIntoOpenPermissionPage: Boolean = false,
    var currentState: InstallApkState = InstallApkState.NONE,
    var arguments: Map<*, *>? = null,
    var result: MethodChannel.Result? = null,
) {
    /**
     * Each null argument keeps this object's value, so copyWith cannot reset a field to null; for
     * example copyWith(state = s) keeps arguments and result.
     */
    fun copyWith(
        isIntoOpenPermissionPage: Boolean? = null,
        state: InstallApkState? = null,
        arguments: Map<*, *>? = null,
        result: MethodChannel.Result? = null,
    ) = InstallApkModel(
        isIntoOpenPermissionPage = isIntoOpenPermissionPage ?: this.isIntoOpenPermissionPage,
        currentState = state ?: this.currentState,
        arguments = arguments ?: this.arguments,
        result = result ?: this.result,
    )
}

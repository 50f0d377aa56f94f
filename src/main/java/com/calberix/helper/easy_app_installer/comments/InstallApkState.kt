package com.calberix.helper.easy_app_installer.comments

/**
 * Step of the APK install flow held by InstallApkModel; NONE before any install starts.
 */
enum class InstallApkState {
    NONE,
}

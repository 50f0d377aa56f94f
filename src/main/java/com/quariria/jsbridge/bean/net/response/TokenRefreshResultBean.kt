/*
 * Carries refreshed access and refresh tokens; isInvalid is true when either one is null or empty.
 */
package com.quariria.jsbridge.bean.net.response

data class TokenRefreshResultBean(
        val accessToken: String?,
        val refreshToken: String?
) {
        fun isInvalid(): Boolean {
                return accessToken.isNullOrEmpty() || refreshToken.isNullOrEmpty()
        }
}

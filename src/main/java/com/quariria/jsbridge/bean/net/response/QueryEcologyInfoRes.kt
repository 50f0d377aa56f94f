package com.quariria.jsbridge.bean.net.response

import java.io.Serializable

/**
 * Wraps a single encryptData string as a serializable response value.
 */
data class QueryEcologyInfoRes(
    val encryptData: String
) : Serializable

package com.quariria.jsbridge.bean.net.response

import java.io.Serializable

/**
 * Holds a picture URL and an integer open state.
 */
data class QueryHomePageSwitchRes(
    val picUrl:String,
    val openState:Int
):Serializable

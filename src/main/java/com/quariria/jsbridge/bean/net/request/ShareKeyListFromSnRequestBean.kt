package com.quariria.jsbridge.bean.net.request

/**
 * 根据sn查询分享列表
 */
data class ShareKeyListFromSnRequestBean(val sn: String? = null, val roleStatusList: List<Int>? = null)

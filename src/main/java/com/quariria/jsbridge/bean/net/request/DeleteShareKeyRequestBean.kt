package com.quariria.jsbridge.bean.net.request

/**
 * 类    名：删除分享钥匙
 */
data class DeleteShareKeyRequestBean(val sn: String, val roleId: String)

/*
 * Serializable key record read through predicates over the numeric keyStatus code and the 0/1
 * isFreeze and isOwner flags. convertStatus reuses isFrozen to build its display label.
 * readUserNickName reuses isMyCar to choose the display name from the WeChat nickname, the mobile
 * or shareMobile.
 */
package com.quariria.jsbridge.bean.db

import java.io.Serializable

data class KeyItemBean(
    var sn: String = "",
    val userId: String = "",
    val roleId: String? = "",
    var startTime: Long = 0,
    var endTime: Long = 0,
    val mobile: String = "",
    var keyStatus: Int = 0,
    var isFreeze: Int = 0,
    var isOwner: Int = 0, // 本人钥钥匙
    var userNickName: String? = "",
    var vehicleId: String = "",
    var vehicleName: String = "",
    var vehicleModelName: String = "",
    var vehicleModelId: String = "",
    var vehicleModelIcon: String? = "",

    var shareMobile: String = "",//分享人手机号
    var weiXinNickName: String? = "",
    var shareUserId: String = "",
    var shareUserNickName: String? = ""
) :
    Serializable {

    /**
     * 是否为钥匙的拥有者
     * */
    fun isMyCar(): Boolean {
        return isOwner == 1
    }

    /**
     * 是否为待领取
     * @return true 为待领取  false 为其他
     * */
    fun isUnclaimed(): Boolean {
        return 3 == keyStatus
    }

    /**
     * 是否为正在撤回
     * @return true 为正在撤回  false 为其他状态
     * */
    fun isRevoking(): Boolean {
        return 6 == keyStatus
    }

    fun isFrozen(): Boolean {
        return isFreeze == 1
    }

    /**
     * 当前控车是否可用（不限制钥匙是否审核）
     * 状态：使用中、待生效、待领取、撤回中
     * 不可用状态：已过期、已撤回
     * */
    fun isInUseState(): Boolean {
        // Codes 1, 2, 3 and 6 count as in use and 4 and 5 as unusable, so other codes such as 11
        // or 12 make both this method and isUnUseState return false.
        return keyStatus == 1 || keyStatus == 2 || keyStatus == 3 || keyStatus == 6
    }

    /**
     * 当前控车是否不可用（不限制钥匙是否审核）
     * 不可用状态：已过期、已撤回
     * */
    fun isUnUseState(): Boolean {
        return keyStatus == 4 || keyStatus == 5
    }

    fun convertStatus(): String {
        return when {
            // The freeze flag is checked first, so isFreeze=1 with keyStatus=1 shows 已冻结 and not
            // 使用中.
            isFrozen() -> {
                "已冻结"
            }
            keyStatus == 11 -> {
                "已解绑"
            }
            keyStatus == 12 -> {
                "已转移"
            }
            else -> {
                // Any code not matched here or above, such as 0, yields an empty label.
                when (keyStatus) {
                    1 -> {
                        "使用中"
                    }
                    2 -> {
                        "待生效"
                    }
                    3 -> {
                        "待领取"
                    }
                    4 -> {
                        "已过期"
                    }
                    5 -> {
                        "已撤回"
                    }
                    6 -> {
                        "撤回中"
                    }
                    else -> {
                        ""
                    }
                }
            }
        }
    }

    fun readUserNickName(): String {
        //微信昵称优先
        return if (!weiXinNickName.isNullOrEmpty()) {
            // The isNullOrEmpty check above ensures the value is non-null here.
            weiXinNickName!!
        } else {
            // A mobile of "13800001234" gives "1234". A mobile of four characters or fewer falls
            // back to userNickName, which may be null.
            val nickName = if (mobile.length > 4) {
                mobile.takeLast(4)
            } else {
                userNickName
            }
            //本人钥匙时，昵称显示为手机号后四位，否则就是分享人的手机号后四位
            if (isMyCar()) {
                // A null userNickName becomes the text "null" through toString.
                nickName.toString()
            } else {
                // For keys that are not the user's own, nickName is ignored. A shareMobile shorter
                // than four characters is returned whole.
                shareMobile.takeLast(4)
            }
        }


    }
}

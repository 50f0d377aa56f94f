package com.quariria.jsbridge.bean.command.metadata

/**
 * 前置条件别名
 */
object PreConditionAlias {


    const val windowOpen = "windowOpen" // 窗户开启

    const val windowClose = "windowClose" // 窗户关

    /**
     * Door and hood aliases have no case in getCommandNameWithPreCondition and map to "".
     */
    const val doorOpen = "doorOpen" // 门开启

    const val doorClose = "doorClose" // 门关闭

    const val unlock = "unlock" // 开锁

    const val trunkOpen = "trunkOpen" // 后备箱开启

    const val trunkClose = "trunkClose" //后备箱关闭

    const val hoodOpen = "hoodOpen" //前备箱开启

    const val hoodClose = "hoodClose" //前备箱关闭

    const val engineOn = "engineOn" // 引擎开

    const val engineOff = "engineOff" // 引擎关

    /**
     * Same value as Lock.ACTION_LOCK, so this alias passes through unchanged.
     */
    const val lock = "lock" // 关锁

}

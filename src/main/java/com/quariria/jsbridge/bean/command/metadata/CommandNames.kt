/*
 * Holds the string names of vehicle parts and their actions for commands, one nested object per
 * part. getCommandNameWithPreCondition links these names to PreConditionAlias by turning a
 * required state into the action that reaches it.
 */
package com.quariria.jsbridge.bean.command.metadata

object CommandNames {
    object Search {
        const val PART_NAME = "search"
        const val ACTION_SEARCH = "search"
    }

    object Skylight {
        const val PART_NAME = "skylight"
        const val ACTION_OPEN_SKYLIGHT = "openSkylight"
        const val ACTION_CLOSE_SKYLIGHT = "closeSkylight"
    }

    object Engine {
        const val PART_NAME = "engine"
        const val ACTION_START_ENGINE = "startEngine"
        const val ACTION_STOP_ENGINE = "stopEngine"
    }

    object Trunk {
        const val PART_NAME = "trunk"
        const val PART_NAME_ONLY_OPEN = "trunk_open"
        const val ACTION_OPEN_TRUNK = "openTrunk"
        const val ACTION_CLOSE_TRUNK = "closeTrunk"
    }

    object Lock {
        const val PART_NAME = "lock"

        //解锁
        const val ACTION_UNLOCK = "unlock"

        //上锁
        const val ACTION_LOCK = "lock"
    }

    object Window {
        const val PART_NAME = "window"

        //打开
        const val ACTION_OPEN_WINDOW = "openWindow"
        //关闭
        const val ACTION_CLOSE_WINDOW = "closeWindow"
    }

    /**
     * Returns the action that produces the state an alias names, e.g. "engineOn" gives
     * "startEngine". The doorOpen, doorClose, hoodOpen and hoodClose aliases have no case here, so
     * they and any unknown string give an empty string, which callers must check for.
     */
    fun getCommandNameWithPreCondition(pre: String): String = when (pre) {
        PreConditionAlias.unlock -> Lock.ACTION_UNLOCK
        PreConditionAlias.windowOpen -> Window.ACTION_OPEN_WINDOW
        PreConditionAlias.windowClose -> Window.ACTION_CLOSE_WINDOW
        PreConditionAlias.engineOn -> Engine.ACTION_START_ENGINE
        PreConditionAlias.engineOff -> Engine.ACTION_STOP_ENGINE
        PreConditionAlias.trunkOpen -> Trunk.ACTION_OPEN_TRUNK
        PreConditionAlias.trunkClose -> Trunk.ACTION_CLOSE_TRUNK
        PreConditionAlias.lock -> Lock.ACTION_LOCK
        else -> ""
    }
}

/*
 * Defines single-byte codes per controllable part: a TAG that identifies the part plus its state
 * values. In every object, 0x01 opens, unlocks or starts, and 0x00 closes, locks or stops.
 */
package com.quariria.jsbridge.bean.command.metadata

/**
 * 类描述：各个场景的控制值
 */
object CommandValues {

    object Lock {
        /**
         * TAG and UNLOCK are both 0x01, so the two can't be told apart by value alone.
         */
        const val TAG: Byte = 0x01
        const val LOCK: Byte = 0x00
        const val UNLOCK: Byte = 0x01
    }


    object Window {
        const val TAG: Byte = 0x02
        const val OPEN: Byte = 0x01
        const val CLOSE: Byte = 0x00
    }


    object Skylight {
        const val TAG: Byte = 0x03
        const val OPEN: Byte = 0x01
        const val CLOSE: Byte = 0x00
    }

    object Search {
        const val TAG: Byte = 0x04
        const val START: Byte = 0x01
        const val STOP: Byte = 0x00
    }

    object Trunk {
        const val TAG: Byte = 0x06
        const val OPEN: Byte = 0x01
        const val CLOSE: Byte = 0x00
    }

    object Engine {
        const val TAG: Byte = 0x08
        const val START: Byte = 0x01
        const val STOP: Byte = 0x00
    }
}

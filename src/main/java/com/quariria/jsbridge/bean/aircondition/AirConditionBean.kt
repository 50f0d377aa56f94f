/*
 * Holds optional air-volume and temperature ranges and exposes them as floats. Each getter parses
 * its string through toFloat and uses a default when the range is null: volume 1 to 7, temperature
 * 16 to 29, both with step 1.
 */
package com.quariria.jsbridge.bean.aircondition

import com.quariria.jsbridge.utils.toFloat
import java.io.Serializable

/**
 * 空调属性 空调包括温度和风量
 */
data class AirConditionBean(val airVolume: RangeBean? = RangeBean("7", "1", "1"),
                            val temperature: RangeBean? = RangeBean("29", "16", "1")) : Serializable {

    /**
     * Checks only that both ranges are present, not that their strings parse.
     */
    fun isValid() : Boolean = airVolume != null && temperature != null

    val airVolumeStep: Float
        get() = airVolume?.step?.toFloat() ?: 1.0f
    val maxAirVolume: Float
        get() = airVolume?.maxValue?.toFloat() ?: 7.0f
    /**
     * The minimum volume is raised to at least 1, so "0.5" yields 1f while "3" stays 3f.
     */
    val minAirVolume: Float
        get() = airVolume?.minValue?.toFloat()?.let {
            if (it < 1f) {
                1f
            } else {
                it
            }
        } ?: 1.0f

    val minTemperature: Float
        get() = temperature?.minValue?.toFloat() ?: 16.0f

    val maxTemperature: Float
        get() = temperature?.maxValue?.toFloat() ?: 29.0f

    val temperatureStep: Float
        get() = temperature?.step?.toFloat() ?: 1.0f
}

package com.quariria.jsbridge.bean.aircondition

import java.io.Serializable

/**
 * 数字范围属性
 */
@Suppress("CanBeParameter")
data class RangeBean( val maxValue: String,
                      val minValue: String,
                      val step : String): Serializable

package com.quariria.jsbridge.bean.net.response

/**
 * Pairs the next and remaining mileage counts as plain integers.
 */
data class QueryRemandMileageResponseBean(
        val nextMileageCount: Int,
        val remainMileageCount: Int
)

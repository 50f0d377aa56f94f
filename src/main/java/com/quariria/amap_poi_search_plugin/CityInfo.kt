/*
 * Carries three nullable code strings that describe one place.
 */
package com.quariria.amap_poi_search_plugin

data class CityInfo(
    var adCode: String?,
    var cityCode: String?,
    var provinceCode: String?
)

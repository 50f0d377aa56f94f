/*
 * Gson target for the startEnv JSON, with nullable points and integer codes interpreted by
 * GaodeNavigationUtil.
 */
package com.quariria.flutter_gaode_navigation

import com.amap.api.maps.model.Poi

data class NaviData(
    val startPoint: Poi?,
    val wayPoint: List<Poi>?,
    val endPoint: Poi?,
    val amapNaviType: Int,
    val amapPageType: Int?
) {}

/*
 * Drives the AMap navigation page and privacy flags from channel arguments. startNavi parses a
 * JSON string into NaviData and maps its integer codes to AMap enums before opening the route
 * page. exitNavi closes that page, and updatePrivacy sets the SDK's privacy flags.
 */
package com.quariria.flutter_gaode_navigation

import android.content.Context
import android.util.Log
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.AmapNaviPage
import com.amap.api.navi.AmapNaviParams
import com.amap.api.navi.AmapNaviType
import com.amap.api.navi.AmapPageType
import com.amap.api.navi.NaviSetting
import com.google.gson.Gson

object GaodeNavigationUtil {

    /**
     * The voice stop needs a context and is skipped when it is null, but the route page is closed
     * regardless.
     */
    fun exitNavi(context: Context?){
        context?.let {
            AMapNavi.getInstance(context).stopSpeak()
        }
        AmapNaviPage.getInstance().exitRouteActivity()
    }

    /**
     * Does nothing unless the arguments are a String and the context is non-null. Navigation type
     * 1 maps to WALK and 3 to RIDE; any other value, such as 2 or 0, maps to DRIVER. Page type 1
     * opens NAVI, and null or any other value opens ROUTE. A null endPoint only logs a warning,
     * while a null startPoint is passed through to AmapNaviParams.
     */
    fun startNavi(context: Context?, arguments: Any?) {
        if (arguments is String) {
            val gson = Gson()
            val fromJson = gson.fromJson(arguments, NaviData::class.java)
            context?.let {
                val startPoint = fromJson.startPoint
                val wayPoint = fromJson.wayPoint
                val endPoint = fromJson.endPoint
                val amapNaviType = when (fromJson.amapNaviType) {
                    1 -> {
                        AmapNaviType.WALK
                    }
                    3 -> {
                        AmapNaviType.RIDE
                    }
                    else -> {
                        AmapNaviType.DRIVER
                    }
                }
                val amapPageType = if (fromJson.amapPageType == 1) {
                    AmapPageType.NAVI
                } else {
                    AmapPageType.ROUTE
                }
                if (endPoint == null) {
                    Log.w("", "start|end is null")
                } else {
                    val params: AmapNaviParams =
                        AmapNaviParams(startPoint, wayPoint, endPoint, amapNaviType, amapPageType)
                    // 启动导航组件页面UI
                    AmapNaviPage.getInstance().showRouteActivity(it, params, null)
                }
            }
        }
    }

    /**
     * Keys that are missing or null default to false. A value that is not a Boolean throws
     * ClassCastException, which is caught and printed, so no flag is updated for that call. The
     * agree flag is set before the show flags.
     */
    fun updatePrivacy(context: Context?, arguments: Any?) {
        Log.d("GaodeNavigationUtil","updatePrivacy bool:${arguments is Map<*, *>}")
        if (arguments is Map<*,*> && context != null){
            try {
                val isContains = (arguments["isContains"] ?:false) as Boolean
                val isShow = (arguments["isShow"]?:false) as Boolean
                val isAgree = (arguments["isAgree"]?:false) as Boolean
                NaviSetting.updatePrivacyAgree(context,isAgree)
                NaviSetting.updatePrivacyShow(context,isContains,isShow);
            }catch (e:Exception){
                e.printStackTrace()
            }

        }
    }
}

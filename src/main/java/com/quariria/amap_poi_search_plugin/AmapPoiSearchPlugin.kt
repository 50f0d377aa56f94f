/*
 * Bridges a Flutter method channel to the AMap search services. onMethodCall routes each call by
 * name to a handler that reads a map of arguments, starts an asynchronous search, and answers the
 * same Result from inside the search listener. The POI handlers and both reverse-geocode handlers
 * register that listener on a new PoiSearchPlugin for each call, while routeSearch drives
 * RouteSearch directly. Replies are Gson JSON strings, or a plain duration for routes; missing
 * arguments, a non-success result code or a caught exception all reply null. The channel and
 * application context are shared fields set on attach.
 */
package com.quariria.amap_poi_search_plugin

import android.content.Context
import android.util.Log
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.core.ServiceSettings
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch.OnPoiSearchListener
import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.RouteSearch.DriveRouteQuery
import com.amap.api.services.route.WalkRouteResult
import com.google.gson.Gson
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import kotlin.text.replaceRange

class AmapPoiSearchPlugin : FlutterPlugin, MethodCallHandler {
    /**
     * Both fields stay null until onAttachedToEngine runs; handlers that pass context on depend on
     * that call having happened first.
     */
    var methodChannel: MethodChannel? = null
    var context: Context? = null

    /**
     * Argument map keys that the Dart side must use exactly; a misspelled key on either side reads
     * as an absent argument, and most handlers then reply null.
     */
    val CITY_KEY = "city_key"
    val PROVINCE_KEY = "province_key"
    val AD_KEY = "ad_key"
    val KEY_WORD = "key_word"
    val LONGITUDE_KEY_KEY = "longitude_key"
    val LATITUDE_KEY = "latitude_key"
    val FROM_LATITUDE_KEY = "from_latitude_key"
    val FROM_LONGITUDE_KEY = "from_longitude_key"
    val TO_LATITUDE_KEY = "to_latitude_key"
    val TO_LONGITUDE_KEY = "to_longitude_key"
    val ROUTE_MODE_KEY = "route_mode_key"
    val CUR_PAGE_KEY = "current_page_key"
    val POI_TYPE = "poi_type"
    val PAGE_SIZE_KEY = "page_size_key"
    val RADIUS_KEY = "radius_key"
    /**
     * The channel name here must match the one the Dart side opens, or no call reaches
     * onMethodCall.
     */
    override fun onAttachedToEngine(binding: FlutterPluginBinding) {
        methodChannel = MethodChannel(binding.binaryMessenger, "amap_poi_search_plugin")
        methodChannel?.setMethodCallHandler(this)
        context = binding.applicationContext
    }

    override fun onDetachedFromEngine(binding: FlutterPluginBinding) {
        methodChannel?.setMethodCallHandler(null)
    }

    /**
     * Each branch must answer result on every path. updatePrivacyStatement replies null after
     * applying settings, and unknown method names get notImplemented so the Dart future fails with
     * a missing-plugin error.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        Log.d("AmapPoiSearchPlugin","method=${call.method}")
        when (call.method) {
            "updatePrivacyStatement" -> {
                // The cast is unchecked, so a map holding a non-Boolean value only fails later, at
                // the Boolean casts inside updatePrivacyStatement.
                updatePrivacyStatement(call.arguments as Map<String, Boolean>)
                result.success(null)
            }

            //经纬度 关键字搜索
            "LatLonPointSearch" -> {
                poiBoundSearch(call, result)
            }

            //输入提示,搜索地址  Poi
            "PoiInput" -> {
                poiSearchHint(call, result)
            }

            //键路线规划
            "routeSearch" -> {
                routeSearch(call, result)
            }

            //地址， 经纬度
            "GeocodeSearch" -> {
                setGeocodeSearch(call, result)
            }

            //坐标查询
            "GeocodeToAddress" -> {
                this.setGeocodeToAddress(call, result)
            }


            else -> result.notImplemented()
        }
    }

    /**
     * 经纬度 ,找区域附件的地址
     */
    private fun poiBoundSearch(call: MethodCall, result: Result) {
        // A fresh PoiSearchPlugin is made per call, so the callback registered below captures only
        // this call's result.
        val poiSearchPlugin = PoiSearchPlugin()
        if (call.arguments is Map<*, *>) {
            val argumentMap = call.arguments as Map<String, Any?>
            var poiType: String? = null
            var city: String? = null
            var longitude: Double? = null
            var latitude: Double? =null
            // These initializers are overwritten by the if/else blocks below, which fall back to
            // 500, 20 and 1 when the keys are absent.
            var radius: Int? =500
            var pageSize: Int? =20
            var currentPage: Int? =1
            // These casts run before the try block. A present key must therefore hold a non-null
            // value of the expected type, or the exception leaves this method with no reply sent.
            if(argumentMap.containsKey(POI_TYPE)){
                poiType = argumentMap[POI_TYPE] as String
            }
            if(argumentMap.containsKey(CITY_KEY)){
                city = argumentMap[CITY_KEY] as String
            }   
            if(argumentMap.containsKey(LONGITUDE_KEY_KEY)){
                longitude = argumentMap[LONGITUDE_KEY_KEY] as Double?
            }          
            if(argumentMap.containsKey(LATITUDE_KEY)){
                latitude = argumentMap[LATITUDE_KEY] as Double?
            }
            if(argumentMap.containsKey(RADIUS_KEY)){
                radius = argumentMap[RADIUS_KEY] as Int
            }else{
                radius = 500
            }
            if(argumentMap.containsKey(PAGE_SIZE_KEY)){
                pageSize = argumentMap[PAGE_SIZE_KEY] as Int
            }else{
                pageSize = 20
            }
            if(argumentMap.containsKey(CUR_PAGE_KEY)){
                currentPage = argumentMap[CUR_PAGE_KEY] as Int
            }else{
                currentPage = 1
            }        

            try {
                // The listener is attached before the search starts, so it is already in place
                // when the asynchronous answer arrives.
                poiSearchPlugin.setPoiSearchResultCallback(object : OnPoiSearchListener {
                    override fun onPoiSearched(poiResult: PoiResult?, errorCode: Int) {
                        // On success the reply is a JSON array, which is "[]" when there are no
                        // POIs. Any other code replies null, so Dart cannot tell a failed search
                        // from bad arguments.
                        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
                            val poiItemList = poiResult?.pois
                            val addressInfoList = ArrayList<AddressBean>()
                            Log.d("AmapPoiSearchPlugin", "poiBoundSearch:" + Gson().toJson(poiItemList))
                            if (poiItemList != null) {
                                for (poiItem in poiItemList) {
                                    val provinceName = poiItem.provinceName
                                    val cityName = poiItem.cityName
                                    val adName = poiItem.adName
                                    val latLonPoint = poiItem.latLonPoint
                                    val title = poiItem.title
                                    val snippet = poiItem.snippet
                                    val distance = poiItem.distance
                                    // Positional AddressBean fields are longitude, latitude,
                                    // title, a full address built as province + city + district
                                    // name + snippet, the snippet, distance, an empty string, then
                                    // district, city and province names. A POI without a point
                                    // gets null coordinates.
                                    val addressInfo = AddressBean(latLonPoint?.longitude, latLonPoint?.latitude, title, provinceName + cityName + adName + snippet, snippet, distance, "", adName, cityName, provinceName)
                                    addressInfoList.add(addressInfo)
                                }
                            }
                            result.success(Gson().toJson(addressInfoList))
                        } else {

                            result.success(null)
                        }
                    }

                    // Left empty; the reply for this handler comes from onPoiSearched.
                    override fun onPoiItemSearched(poiItem: PoiItem?, i: Int) {}
                })
                // A search starts only when both coordinates are present; city and type fall back
                // to empty strings. The Int casts cannot fail because every branch above assigned
                // a value. result is also handed to setPoiBoundSearch.
                if (latitude != null && longitude != null) {
                    poiSearchPlugin.setPoiBoundSearch(latitude, longitude, if ((city != null)) city else "", if ((poiType != null)) poiType else "", radius as Int, pageSize as Int, currentPage as Int, context, result)
                } else {
                    result.success(null)
                }
            } catch (e: Exception) {
                result.success(null)
                e.printStackTrace()
            }
        } else {
            result.success(null)
        }
    }

    /**
     * poi 关键字搜索
     */
    private fun poiSearchHint(call: MethodCall, result: Result) {
        // Same flow as poiBoundSearch, but keyed on a search keyword instead of a centre point and
        // radius.
        val poiSearchPlugin = PoiSearchPlugin()
        if (call.arguments is Map<*, *>) {
            val argumentMap = call.arguments as Map<String, Any?>
            var poiKey: String? = null
            var poiType: String? = null
            var city: String? = null
            // Both start null but are always assigned below, with defaults of page 1 and 20 items
            // when the keys are missing.
            var curpage: Int? = null
            var pagesize: Int? = null
            if(argumentMap.containsKey(KEY_WORD)){
                // As in poiBoundSearch, these casts sit outside the try, so a null or wrongly
                // typed value throws without a reply.
                poiKey = argumentMap[KEY_WORD] as String
            }
            if(argumentMap.containsKey(POI_TYPE)){
                poiType = argumentMap[POI_TYPE] as String
            }
            if(argumentMap.containsKey(CITY_KEY)){
                city = argumentMap[CITY_KEY] as String
            }            
            if(argumentMap.containsKey(CUR_PAGE_KEY)){
                curpage = argumentMap[CUR_PAGE_KEY] as Int
            }else{
                curpage =1
            }
            if(argumentMap.containsKey(PAGE_SIZE_KEY)){
                pagesize = argumentMap[PAGE_SIZE_KEY] as Int
            }else{
                pagesize =20
            }
            Log.d("AmapPoiSearchPlugin",
                    "keyword:$poiKey  poiType:$poiType   curPage:$curpage  pageSize:$pagesize")

            try {
                poiSearchPlugin.setPoiSearchResultCallback(object : OnPoiSearchListener {
                    override fun onPoiSearched(poiResult: PoiResult?, errorCode: Int) {
                        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
                            val poiItemList = poiResult?.pois
                            val addressInfoList = ArrayList<AddressBean>()
                            if (poiItemList != null) {
                                for (poiItem in poiItemList) {
                                    // Logs each POI separately as JSON, which can be large for big
                                    // pages.
                                    Log.d("AmapPoiSearchPlugin", "poiSearchHint:" + Gson().toJson(poiItem))
                                    val latLonPoint = poiItem.latLonPoint
                                    val title = poiItem.title
                                    val snippet = poiItem.snippet
                                    val distance = poiItem.distance
                                    val adName = poiItem.adName
                                    val cityName = poiItem.cityName
                                    val provinceName = poiItem.provinceName

                                    // Builds the same AddressBean layout as poiBoundSearch, so
                                    // both searches give Dart identically shaped JSON.
                                    val addressInfoBean = AddressBean(latLonPoint?.longitude, latLonPoint?.latitude, title, provinceName + cityName + adName + snippet, snippet, distance, "", adName, cityName, provinceName)
                                    addressInfoList.add(addressInfoBean)
                                }
                            }
                            result.success(Gson().toJson(addressInfoList))
                        } else {

                            result.success(null)
                        }
                    }

                    override fun onPoiItemSearched(poiItem: PoiItem?, i: Int) {}
                })
                // Without a keyword the search is skipped and null is returned. context!! throws
                // if the plugin was never attached, and that is caught below and answered with
                // null.
                if (poiKey != null) {
                    poiSearchPlugin.setPoiKeySearch(poiKey, if ((city != null)) city else "", if ((poiType != null)) poiType else "", pagesize as Int, curpage as Int, context!!, result)
                } else {
                    result.success(null)
                }
            } catch (e: Exception) {
                result.success(null)
                e.printStackTrace()
            }
        } else {
            result.success(null)
        }
    }

    /**
     * 驾车路径规划
     */
    private fun routeSearch(call: MethodCall, result: Result) {
        // Replies with the duration of the first driving route between two points, or null.
        if (call.arguments is Map<*, *>) {
            //构造 DriveRouteQuery 对象，通过 DriveRouteQuery 对象设置属性。
            val argumentMap = call.arguments as Map<String, Any?>
            var fromLatitude: Double? = null
            var fromLongitude: Double? = null
            var toLatitude: Double? = null
            var toLongitude: Double? = null
            // Mode 0 is the default when the key is absent. The value is passed straight to
            // DriveRouteQuery as its mode argument.
            var routeMode: Int? = 0

            if(argumentMap.containsKey(FROM_LATITUDE_KEY)){
                // Coordinates must arrive as doubles. A Dart int here makes the cast throw outside
                // the try.
                fromLatitude = argumentMap[FROM_LATITUDE_KEY] as Double
            }
            if(argumentMap.containsKey(FROM_LONGITUDE_KEY)){
                fromLongitude = argumentMap[FROM_LONGITUDE_KEY] as Double
            }

            if(argumentMap.containsKey(TO_LATITUDE_KEY)){
                toLatitude = argumentMap[TO_LATITUDE_KEY] as Double
            }
            if(argumentMap.containsKey(TO_LONGITUDE_KEY)){
                toLongitude = argumentMap[TO_LONGITUDE_KEY] as Double
            }   
            
            if(argumentMap.containsKey(ROUTE_MODE_KEY)){
                routeMode = argumentMap[ROUTE_MODE_KEY] as Int
            }
            // All four coordinates are required. If any one is missing, no RouteSearch is created.
            if (fromLatitude != null && fromLongitude != null && toLatitude != null && toLongitude != null) {
                try {
                    val routeSearch = RouteSearch(context)
                    // LatLonPoint takes latitude first. Waypoints and avoid areas are null and the
                    // avoid road is an empty string, so the query carries only endpoints and mode.
                    val query = DriveRouteQuery(
                        RouteSearch.FromAndTo(LatLonPoint(fromLatitude, fromLongitude),
                            LatLonPoint(toLatitude, toLongitude)),
                        routeMode as Int, null, null, ""
                    )
                    // Only the driving callback does anything, because calculateDriveRouteAsyn is
                    // the only search started here.
                    routeSearch.setRouteSearchListener(object : RouteSearch.OnRouteSearchListener {
                        override fun onBusRouteSearched(busRouteResult: BusRouteResult?, errorCode: Int) {}
                        override fun onDriveRouteSearched(driveRouteResult: DriveRouteResult?, errorCode: Int) {
                            if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
                                val drivePaths = driveRouteResult?.paths
                                // When several routes come back, only the first path's duration is
                                // sent. An empty or missing path list replies null.
                                if ((drivePaths != null) && drivePaths.size > 0) {
                                    //只返回第一条规划路线耗时
                                    result.success(drivePaths[0].duration)
                                } else {
                                    result.success(null)
                                }
                            } else {
                                result.success(null)
                            }
                        }

                        override fun onRideRouteSearched(rideRouteResult: RideRouteResult?, errorCode: Int) {}
                        override fun onWalkRouteSearched(walkRouteResult: WalkRouteResult?, errorCode: Int) {}
                    })
                    // Returns at once; result is answered later from onDriveRouteSearched. A throw
                    // while building or starting the search replies null in the catch.
                    routeSearch.calculateDriveRouteAsyn(query)
                } catch (e: Exception) {
                    result.success(null)
                    e.printStackTrace()
                }
            } else {
                result.success(null)
            }
        } else {
            result.success(null)
        }
    }

    /**
     * 经纬度 转 地址信息
     */
    private fun setGeocodeSearch(call: MethodCall, result: Result) {
        // Reverse-geocodes a point into one AddressBean JSON object, echoing the caller's own
        // coordinates back in it.
        val poiSearchPlugin = PoiSearchPlugin()
        if (call.arguments is Map<*, *>) {
            val argumentMap = call.arguments as Map<String, Any?>
            // Kept as Any? and converted through Number, so Dart may send either ints or doubles
            // for the coordinates.
            var latitude: Any? = null//纬度
            var longitude: Any? = null
            if(argumentMap.containsKey(LATITUDE_KEY)){
                latitude = argumentMap[LATITUDE_KEY]
            }
            if(argumentMap.containsKey(LONGITUDE_KEY_KEY)){
                longitude = argumentMap[LONGITUDE_KEY_KEY]
            }
            try {
                poiSearchPlugin.setOnGeocodeToAddressListener(object : GeocodeSearch.OnGeocodeSearchListener {
                    override fun onRegeocodeSearched(regeocodeResult: RegeocodeResult?, resultCode: Int) {
                        // Only the regeocode callback is used. onGeocodeSearched stays empty
                        // because this handler asks for coordinates-to-address, not the reverse.
                        if (resultCode == AMapException.CODE_AMAP_SUCCESS) {

                            val regeocodeAddress = regeocodeResult?.regeocodeAddress
                            val streetNumber = regeocodeAddress?.streetNumber
                            Log.d("AmapPoiSearchPlugin", StringBuilder("setGeocodeSearch regeocodeAddress:")
                                    .append(regeocodeAddress?.streetNumber?.street)
                                    .append("   setNumber:")
                                    .append(regeocodeAddress?.streetNumber?.number).toString())
                            // 地址
                            val address = AddressBean((longitude as Number).toDouble(), (latitude as Number).toDouble(), "", regeocodeAddress?.formatAddress
                                    ?: "",
                                    (streetNumber?.street ?: "") + (streetNumber?.number ?: ""),
                                    null, regeocodeAddress?.township, regeocodeAddress?.district, regeocodeAddress?.city, regeocodeAddress?.province)

                            result.success(Gson().toJson(address))
                        } else {

                            result.success(null)
                        }
                    }

                    override fun onGeocodeSearched(geocodeResult: GeocodeResult?, i: Int) {}
                })
                if (latitude != null && longitude != null) {
                    // The order is latitude, then longitude. The listener set above must already
                    // be registered before this call.
                    poiSearchPlugin.setGeocodeToAddress((latitude as Number).toDouble(), (longitude as Number).toDouble(), context)

                } else {
                    result.success(null)
                }
            } catch (e: Exception) {
                result.success(null)
                e.printStackTrace()
            }
        } else {
            result.success(null)
        }
    }

    /**
     * 经纬度查询
     */
    private fun setGeocodeToAddress(call: MethodCall, result: Result) {
        // Reverse-geocodes a point but replies with CityInfo built from the six-character adCode
        // instead of an address.
        val poiSearchPlugin = PoiSearchPlugin()
        if (call.arguments is Map<*, *>) {
            val argumentMap = call.arguments as Map<String, Any?>
            var latitude: Any? = null//纬度
            var longitude: Any? = null
            if(argumentMap.containsKey(LATITUDE_KEY)){
                latitude = argumentMap[LATITUDE_KEY]
            }
            if(argumentMap.containsKey(LONGITUDE_KEY_KEY)){
                longitude = argumentMap[LONGITUDE_KEY_KEY]
            }
            try {
                poiSearchPlugin.setOnGeocodeToAddressListener(object : GeocodeSearch.OnGeocodeSearchListener {
                    override fun onRegeocodeSearched(regeocodeResult: RegeocodeResult?, resultCode: Int) {
                        // A non-success code answers null at once, so the adCode handling below
                        // runs only on success.
                        if (resultCode != AMapException.CODE_AMAP_SUCCESS) {
                            result.success(null)
                            return
                        }

                        val regeocodeAddress = regeocodeResult?.regeocodeAddress
                        Log.d("AmapPoiSearchPlugin", (StringBuilder("setGeocodeToAddress adCode:")
                                .append(regeocodeAddress?.adCode)
                                .append("   cityCode:")
                                .append(regeocodeAddress?.cityCode)).toString())
                        // adCode 须为 6 位
                        if ((regeocodeAddress?.adCode?.length == 6)) {
                            // The length check keeps both replaceRange ranges inside the string.
                            // CityInfo gets the code itself, then the code with its last two
                            // characters replaced by "00", then with its last four replaced by
                            // "0000". For example, "123456" gives "123456", "123400" and "120000".
                            val cityInfo = CityInfo(regeocodeAddress.adCode, regeocodeAddress.adCode.replaceRange(regeocodeAddress.adCode.length - 2, regeocodeAddress.adCode.length, "00"), regeocodeAddress.adCode.replaceRange(regeocodeAddress.adCode.length - 4, regeocodeAddress.adCode.length, "0000"))
                        result.success(Gson().toJson(cityInfo))
                        } else {
                            // A null adCode or any length other than six replies null.
                            Log.d("Utils", "adCode is invalid")
                            result.success(null)
                        }
                    }

                    override fun onGeocodeSearched(geocodeResult: GeocodeResult?, i: Int) {}
                })
                // Same start-up as setGeocodeSearch: both coordinates are needed and converted
                // through Number, otherwise null is replied.
                if (latitude != null && longitude != null) {
                    poiSearchPlugin.setGeocodeToAddress((latitude as Number).toDouble(), (longitude as Number).toDouble(), context)

                } else {
                    result.success(null)
                }

            } catch (e: Exception) {
                result.success(null)
                e.printStackTrace()
            }
        } else {
            result.success(null)
        }
    }

    /**
     * Applies the privacy settings in two independent steps. The show status is set only when both
     * hasContains and hasShow are present, and the agreement only when hasAgree is present.
     */
    private fun updatePrivacyStatement(privacyShowMap: Map<String, Boolean>?) {
        // A null map applies nothing. The caller still replies null either way.
        if ((privacyShowMap != null)) {
            if ((privacyShowMap.containsKey("hasContains") && privacyShowMap.containsKey("hasShow"))) {
                // A present key must hold a Boolean. A null value makes this cast throw, and it
                // sits outside the try blocks.
                val hasContains = privacyShowMap["hasContains"] as Boolean
                val hasShow = privacyShowMap["hasShow"] as Boolean
                try {
                    // Throwable is caught so that a failure inside the SDK call cannot escape the
                    // method-call handler before result is answered.
                    ServiceSettings.updatePrivacyShow(context, hasContains, hasShow)
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
            }
            if (privacyShowMap.containsKey("hasAgree")) {
                val hasAgree = privacyShowMap["hasAgree"] as Boolean
                try {
                    // Runs independently of the show-status step above, so consent can be updated
                    // alone.
                    ServiceSettings.updatePrivacyAgree(context, hasAgree)
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
            }
        }
    }
}

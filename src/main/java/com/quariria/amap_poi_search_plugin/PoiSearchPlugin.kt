/*
 * Wraps the AMap services SDK for three lookups: keyword POI search, POI search within a radius of
 * a point, and turning a coordinate into an address. A listener must be set through the setters
 * before a request is made; results then arrive asynchronously on that listener, not through the
 * MethodChannel result. The result is answered, with null, only when a PoiSearch cannot be built.
 * Each POI request builds a new PoiSearch and replaces the stored one.
 */
package com.quariria.amap_poi_search_plugin

import android.content.Context
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.poisearch.PoiSearch
import io.flutter.plugin.common.MethodChannel

class PoiSearchPlugin {

    // POI搜索 key/关键词查询
    private var poiSearch: PoiSearch? = null
    /**
     * Public, so it can be set directly as well as through setPoiSearchResultCallback.
     */
    var poiSearchListener: PoiSearch.OnPoiSearchListener? = null

    // 经纬度转地址(逆向)
    var geocodeToAddressListener: GeocodeSearch.OnGeocodeSearchListener? = null

    /**
     * 设置搜索关键词  key查询
     *
     * @param keyWord 搜索关键词  例如：“公园”、“香格里拉”等
     * @param city    当前位置的城市代码，例如：“北京、深圳市”等
     * @param poiType POI分类。例如搜索美食可输入"050000"或"美食"，搜索ATM可输入"160104"或"ATM"
     * @param pageSize 每页显示数量
     * @param pageNum 页码
     * @param context 当前类的上下文
     */
    fun setPoiKeySearch(
        keyWord: String,
        city: String,
        poiType: String,
        pageSize: Int,
        pageNum: Int,
        context: Context?,
        result: MethodChannel.Result
    ) {
        // With no context, nothing is searched and result is left unanswered.
        if(context == null) return
        val query = PoiSearch.Query(keyWord, poiType, city)
        query.pageSize = pageSize
        query.pageNum = pageNum
        try {
            poiSearch = PoiSearch(context, query)
        } catch (e: AMapException) {
            result.success(null)
            return
        }
        // Without a listener the query is built but never sent, and result is not answered.
        poiSearchListener?.let {
            poiSearch?.setOnPoiSearchListener(poiSearchListener)
            poiSearch?.searchPOIAsyn()
        }
    }

    /**
     * 设置搜索周边
     *
     * @param latitude  纬度
     * @param longitude 经度
     * @param city      当前位置的城市代码，例如：“北京、深圳市”等
     * @param poiType   POI分类。例如搜索美食可输入"050000"或"美食"，搜索ATM可输入"160104"或"ATM"
     * @param radius  查询范围
     * @param pageSize 每页显示数量
     * @param pageNum 页码
     * @param context 当前类的上下文
     */
    fun setPoiBoundSearch(
        latitude: Double,
        longitude: Double,
        city: String,
        poiType: String,
        radius: Int,
        pageSize: Int,
        pageNum: Int,
        context: Context?,
        result: MethodChannel.Result
    ) {
        if(context == null) return
        // The keyword is empty, so matches come only from poiType, city and the bound set below.
        val query = PoiSearch.Query("", poiType, city)
        query.pageSize = pageSize
        query.pageNum = pageNum
        try {
            poiSearch = PoiSearch(context, query)
        } catch (e: AMapException) {
            result.success(null)
            return
        }
        // The bound must be set before searchPOIAsyn, so the search covers radius around the given
        // point.
        poiSearch?.bound = PoiSearch.SearchBound(LatLonPoint(latitude, longitude), radius)
        poiSearchListener?.let {
            poiSearch?.setOnPoiSearchListener(poiSearchListener)
            poiSearch?.searchPOIAsyn()
        }
    }

    /**
     * 返回查询结果
     *
     * @param  poiSearchListener 搜索回调函数
     */
    fun setPoiSearchResultCallback(poiSearchListener: PoiSearch.OnPoiSearchListener) {
        // Must be called before either POI search method for that search to be sent.
        this.poiSearchListener = poiSearchListener
    }

    /**
     * 经纬度转文字描述
     *
     * @param  latitude 纬度
     * @param  longitude 经度
     * @param  context 上下文
     */
    @Throws(AMapException::class)
    fun setGeocodeToAddress(latitude: Double, longitude: Double, context: Context?) {
        if(context == null) return
        // A new GeocodeSearch is made for each call; any AMapException thrown here is not caught
        // and goes to the caller, as @Throws declares.
        val geocodeSearch = GeocodeSearch(context)
        geocodeToAddressListener?.let {
            geocodeSearch.setOnGeocodeSearchListener(geocodeToAddressListener)
            // 第一个参数表示一个Latlng(经纬度)，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
            val regeocodeQuery = RegeocodeQuery(LatLonPoint(latitude, longitude), 200f, "autonavi")
            // The address comes back through geocodeToAddressListener; this method returns
            // nothing.
            geocodeSearch.getFromLocationAsyn(regeocodeQuery)
        }
    }


    /**
     * 设置经纬度转地址监听
     *
     * @param geocodeSearchListener 经纬度转地址回调监听
     */
    fun setOnGeocodeToAddressListener(geocodeSearchListener: GeocodeSearch.OnGeocodeSearchListener) {
        // Must be called before setGeocodeToAddress, or that method sends no request.
        geocodeToAddressListener = geocodeSearchListener
    }
}

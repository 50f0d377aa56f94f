package com.quariria.amap_poi_search_plugin

import com.amap.api.services.core.PoiItem
import com.amap.api.services.help.Tip

/**
 * 描述：搜索回调监听
 */
interface PoiResultCallback {
    /**
     * Reports the outcome of a keyword or nearby search. resultCode comes from the failed search.
     */
    interface PoiSearchResultCallback {
        /**
         * 返回搜索结果
         *
         * @param poiItems 搜索到的结果
         */
        fun onPoiSuccess(poiItems: ArrayList<PoiItem>)

        /**
         * 搜索失败，展示结果即可
         *
         * @param resultCode 失败错误码
         */
        fun onPoiFailed(resultCode: Int)
    }

    /**
     * Reports the outcome of an input-hint lookup. Both the tips list and its elements may be
     * null.
     */
    interface PoiInputHintCallback {
        /**
         * 获取联想词数据
         *
         * @param tips 联想词结果集合
         */
        fun onPoiSuccess(tips: List<Tip?>?)

        /**
         * 联想词获取失败，请检查日志或者对照错误码表查找失败原因。
         *
         * @param resultCode 失败错误码
         */
        fun onPoiFailed(resultCode: Int)
    }
}

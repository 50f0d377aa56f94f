/*
 * Holds one place's coordinates, title, address parts and distance as mutable fields, any of which
 * may be null.
 */
package com.quariria.amap_poi_search_plugin

data class AddressBean(
    var longitude: Double?,
    var latitude: Double?,
    var title: String?,
    var formatAddress: String?,
    var street: String?,
    var distance: Int?,
    var township: String?,
    var ad: String?,
    var city: String?,
    var province: String?
)

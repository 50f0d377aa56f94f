// Stand-in for AMap map SDK's com.amap.api.maps.model.Poi (the SDK ships Arm-only native code): a named place that
// navigation starts at, passes or ends at. The app reads it from JSON ({"name", "coordinate": {"latitude",
// "longitude"}, "poiid"}).
package com.amap.api.maps.model;

public class Poi {
    private final String name;
    private final LatLng coordinate;
    private final String poiid;

    public Poi(String name, LatLng coordinate, String poiid) {
        this.name = name;
        this.coordinate = coordinate;
        this.poiid = poiid;
    }

    public String getName() {
        return name;
    }

    public LatLng getCoordinate() {
        return coordinate;
    }

    public String getPoiid() {
        return poiid;
    }

    @Override
    public String toString() {
        return name + "(" + coordinate + ")";
    }
}

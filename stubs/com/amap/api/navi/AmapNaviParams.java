// Stand-in for AMap navigation SDK's com.amap.api.navi.AmapNaviParams (the SDK ships Arm-only native code): what
// the navigation page is asked to show.
package com.amap.api.navi;

import com.amap.api.maps.model.Poi;
import java.util.List;

public class AmapNaviParams {
    private final Poi start;
    private final List<Poi> ways;
    private final Poi end;
    private final AmapNaviType naviType;
    private final AmapPageType pageType;

    public AmapNaviParams(Poi start, List<Poi> ways, Poi end, AmapNaviType naviType, AmapPageType pageType) {
        this.start = start;
        this.ways = ways;
        this.end = end;
        this.naviType = naviType;
        this.pageType = pageType;
    }

    public Poi getStart() {
        return start;
    }

    public List<Poi> getWays() {
        return ways;
    }

    public Poi getEnd() {
        return end;
    }

    public AmapNaviType getNaviType() {
        return naviType;
    }

    public AmapPageType getPageType() {
        return pageType;
    }

    @Override
    public String toString() {
        return naviType + " " + pageType + " from " + (start == null ? "current location" : start)
                + (ways == null || ways.isEmpty() ? "" : " via " + ways) + " to " + end;
    }
}

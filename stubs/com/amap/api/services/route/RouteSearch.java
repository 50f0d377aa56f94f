// Stand-in for AMap search SDK's com.amap.api.services.route.RouteSearch (the SDK needs AMap's servers, and with
// them their road network): drive routes only. The one path planned runs from the start through the passed-by
// points to the end; its length is the great-circle length of that line times ROAD_FACTOR, its duration that
// length at AVERAGE_SPEED_M_S. A missing or off-the-earth point answers CODE_AMAP_CLIENT_INVALID_PARAMETER.
package com.amap.api.services.route;

import android.content.Context;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiStore;
import com.amap.api.services.core.ServiceSettings;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RouteSearch {
    /** How much longer a road is than the straight line, on average. */
    static final double ROAD_FACTOR = 1.3;
    /** 36 km/h: town driving. */
    static final double AVERAGE_SPEED_M_S = 10.0;

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public LatLonPoint getFrom() {
            return from;
        }

        public LatLonPoint getTo() {
            return to;
        }
    }

    public static class DriveRouteQuery {
        private final FromAndTo fromAndTo;
        private final int mode;
        private final List<LatLonPoint> passedByPoints;
        private final List<List<LatLonPoint>> avoidPolygons;
        private final String avoidRoad;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
            this.passedByPoints = passedByPoints;
            this.avoidPolygons = avoidPolygons;
            this.avoidRoad = avoidRoad;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }

        public int getMode() {
            return mode;
        }

        public List<LatLonPoint> getPassedByPoints() {
            return passedByPoints;
        }

        public List<List<LatLonPoint>> getAvoidpolygons() {
            return avoidPolygons;
        }

        public String getAvoidRoad() {
            return avoidRoad;
        }
    }

    private OnRouteSearchListener listener;

    public RouteSearch(Context context) throws AMapException {
        ServiceSettings.checkPrivacy(context);
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        final OnRouteSearchListener l = listener;
        PoiStore.async(() -> {
            DriveRouteResult result = null;
            int code = AMapException.CODE_AMAP_SUCCESS;
            List<LatLonPoint> line = query == null || query.getFromAndTo() == null ? null : line(query);
            if (line == null) {
                code = AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER;
            } else {
                double straight = 0;
                for (int i = 1; i < line.size(); i++) {
                    straight += PoiStore.distance(line.get(i - 1), line.get(i));
                }
                double road = straight * ROAD_FACTOR;
                result = new DriveRouteResult(query, Collections.singletonList(
                        new DrivePath((float) road, Math.round(road / AVERAGE_SPEED_M_S))));
            }
            final DriveRouteResult r = result;
            final int c = code;
            return () -> {
                if (l != null) {
                    l.onDriveRouteSearched(r, c);
                }
            };
        });
    }

    /** Start, passed-by points, end; null when one of them is missing or not on the earth. */
    private static List<LatLonPoint> line(DriveRouteQuery query) {
        List<LatLonPoint> line = new ArrayList<>();
        line.add(query.getFromAndTo().getFrom());
        if (query.getPassedByPoints() != null) {
            line.addAll(query.getPassedByPoints());
        }
        line.add(query.getFromAndTo().getTo());
        for (LatLonPoint p : line) {
            if (!PoiStore.isValid(p)) {
                return null;
            }
        }
        return line;
    }
}

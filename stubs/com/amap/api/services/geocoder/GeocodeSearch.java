// Stand-in for AMap search SDK's com.amap.api.services.geocoder.GeocodeSearch (the SDK needs AMap's servers):
// point-to-address on the data of PoiStore. The administrative area (province, city, district, adcode, township)
// is that of the nearest POI of the data, if one lies within 50 km; the street and number are those of the nearest
// POI within the query's radius. A point outside the data's reach gets an empty address, as a point at sea does from
// the SDK; a point off the earth gets CODE_AMAP_CLIENT_INVALID_PARAMETER. The point is taken as it is, whatever its
// coordinate type.
package com.amap.api.services.geocoder;

import android.content.Context;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiStore;
import com.amap.api.services.core.ServiceSettings;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    public static final String GPS = "gps";
    private static final double AREA_REACH_M = 50000;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int resultCode);

        void onGeocodeSearched(GeocodeResult result, int resultCode);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) throws AMapException {
        ServiceSettings.checkPrivacy(context);
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        final OnGeocodeSearchListener l = listener;
        PoiStore.async(() -> {
            RegeocodeResult result = null;
            int code = AMapException.CODE_AMAP_SUCCESS;
            if (query == null || !PoiStore.isValid(query.getPoint())) {
                code = AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER;
            } else {
                result = new RegeocodeResult(query, locate(query));
            }
            final RegeocodeResult r = result;
            final int c = code;
            return () -> {
                if (l != null) {
                    l.onRegeocodeSearched(r, c);
                }
            };
        });
    }

    private static RegeocodeAddress locate(RegeocodeQuery query) {
        PoiStore.Entry nearest = null;
        double best = Double.MAX_VALUE;
        for (PoiStore.Entry e : PoiStore.all()) {
            double d = PoiStore.distance(query.getPoint(), e.point);
            if (d < best) {
                best = d;
                nearest = e;
            }
        }
        if (nearest == null || best > AREA_REACH_M) {
            return new RegeocodeAddress("", "", "", "", "", "", "", new StreetNumber("", ""));
        }
        boolean onStreet = best <= query.getRadius();
        String street = onStreet ? nearest.street : "";
        String number = onStreet ? nearest.number : "";
        String city = nearest.city.equals(nearest.province) ? "" : nearest.city;
        String formatAddress = nearest.province + city + nearest.district + nearest.township + street + number;
        return new RegeocodeAddress(formatAddress, nearest.province, nearest.city, nearest.cityCode, nearest.district,
                nearest.adCode, nearest.township, new StreetNumber(street, number));
    }
}

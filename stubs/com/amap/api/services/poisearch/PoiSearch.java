// Stand-in for AMap search SDK's com.amap.api.services.poisearch.PoiSearch (the SDK needs AMap's servers): keyword
// and around-a-point search, done on the POI data of PoiStore. A keyword matches a POI's name, type or address
// ("a|b" matches either); a type is a name or a 6-digit type code ("050000" is the whole 05 group); a city is a name,
// a city code or an adcode and limits the search to it; a bound keeps the POIs within its radius, nearest first.
// Pages are counted from 1. A search without keyword, type or bound, or with a bad page or bound, answers
// CODE_AMAP_CLIENT_INVALID_PARAMETER, as the SDK does.
package com.amap.api.services.poisearch;

import android.content.Context;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.PoiStore;
import com.amap.api.services.core.ServiceSettings;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int errorCode);

        void onPoiItemSearched(PoiItem item, int errorCode);
    }

    public static class Query {
        private final String queryString;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;

        public Query(String queryString, String category, String city) {
            this.queryString = queryString;
            this.category = category;
            this.city = city;
        }

        public String getQueryString() {
            return queryString;
        }

        public String getCategory() {
            return category;
        }

        public String getCity() {
            return city;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getPageNum() {
            return pageNum;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int range;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.range = radiusInMeters;
        }

        public LatLonPoint getCenter() {
            return center;
        }

        public int getRange() {
            return range;
        }
    }

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) throws AMapException {
        ServiceSettings.checkPrivacy(context);
        this.query = query;
    }

    public SearchBound getBound() {
        return bound;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        final OnPoiSearchListener l = listener;
        final Query q = query;
        final SearchBound b = bound;
        PoiStore.async(() -> {
            PoiResult result = null;
            int code = AMapException.CODE_AMAP_SUCCESS;
            try {
                result = search(q, b);
            } catch (AMapException e) {
                code = e.getErrorCode();
            }
            final PoiResult r = result;
            final int c = code;
            return () -> {
                if (l != null) {
                    l.onPoiSearched(r, c);
                }
            };
        });
    }

    private static PoiResult search(Query q, SearchBound b) throws AMapException {
        String keyword = trim(q.getQueryString());
        String category = trim(q.getCategory());
        String city = trim(q.getCity());
        if ((b == null && keyword.isEmpty() && category.isEmpty()) || q.getPageSize() < 1 || q.getPageNum() < 1
                || (b != null && (!PoiStore.isValid(b.getCenter()) || b.getRange() <= 0))) {
            throw new AMapException("invalid parameter", AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
        }
        List<PoiItem> found = new ArrayList<>();
        for (PoiStore.Entry e : PoiStore.all()) {
            if ((!keyword.isEmpty() && !matchesKeyword(e, keyword)) || (!category.isEmpty() && !matchesType(e, category))
                    || (!city.isEmpty() && !matchesCity(e, city))) {
                continue;
            }
            PoiItem item = e.toPoiItem();
            if (b != null) {
                double d = PoiStore.distance(b.getCenter(), e.point);
                if (d > b.getRange()) {
                    continue;
                }
                item.setDistance((int) Math.round(d));
            }
            found.add(item);
        }
        if (b != null) {
            found.sort(Comparator.comparingInt(PoiItem::getDistance));
        }
        int from = Math.min(found.size(), (q.getPageNum() - 1) * q.getPageSize());
        int to = Math.min(found.size(), from + q.getPageSize());
        int pages = (found.size() + q.getPageSize() - 1) / q.getPageSize();
        return new PoiResult(new ArrayList<>(found.subList(from, to)), pages);
    }

    private static boolean matchesKeyword(PoiStore.Entry e, String keyword) {
        for (String word : keyword.split("\\|")) {
            String w = word.trim().toLowerCase(Locale.ROOT);
            if (!w.isEmpty() && (e.title.toLowerCase(Locale.ROOT).contains(w) || e.typeName.contains(w)
                    || e.address().contains(w))) {
                return true;
            }
        }
        return false;
    }

    private static boolean matchesType(PoiStore.Entry e, String category) {
        for (String type : category.split("\\|")) {
            String t = type.trim();
            if (t.matches("\\d{6}")) {
                String prefix = t;
                while (prefix.endsWith("00")) {
                    prefix = prefix.substring(0, prefix.length() - 2);
                }
                if (e.typeCode.startsWith(prefix)) {
                    return true;
                }
            } else if (!t.isEmpty() && e.typeName.contains(t)) {
                return true;
            }
        }
        return false;
    }

    private static boolean matchesCity(PoiStore.Entry e, String city) {
        if (city.equals(e.cityCode)) {
            return true;
        }
        if (city.matches("\\d{6}")) {
            int keep = city.endsWith("0000") ? 2 : city.endsWith("00") ? 4 : 6;
            return e.adCode.startsWith(city.substring(0, keep));
        }
        return stripCity(city).equals(stripCity(e.city)) || city.equals(e.district);
    }

    private static String stripCity(String name) {
        return name.endsWith("市") ? name.substring(0, name.length() - 1) : name;
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }
}

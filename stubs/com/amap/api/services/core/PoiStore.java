// Stand-in for the POI data behind AMap's search servers (not reachable here): the POIs of pois.tsv beside this
// file, with their administrative areas, and what the search stand-ins share (distance on the earth, the
// SDK's asynchronous answer on the main thread).
package com.amap.api.services.core;

import android.os.Handler;
import android.os.Looper;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PoiStore {
    /** One line of pois.tsv. */
    public static final class Entry {
        public final String id;
        public final String title;
        public final String typeName;
        public final String typeCode;
        public final LatLonPoint point;
        public final String province;
        public final String city;
        public final String cityCode;
        public final String district;
        public final String adCode;
        public final String township;
        public final String street;
        public final String number;

        Entry(String[] f) {
            id = f[0];
            title = f[1];
            typeName = f[2];
            typeCode = f[3];
            point = new LatLonPoint(Double.parseDouble(f[4]), Double.parseDouble(f[5]));
            province = f[6];
            city = f[7];
            cityCode = f[8];
            district = f[9];
            adCode = f[10];
            township = f[11];
            street = f[12];
            number = f[13];
        }

        public String address() {
            return street + number;
        }

        public PoiItem toPoiItem() {
            PoiItem item = new PoiItem(id, point, title, address());
            item.setTypeDes(typeName);
            item.setProvinceName(province);
            item.setCityName(city);
            item.setAdName(district);
            return item;
        }
    }

    private static final double EARTH_RADIUS_M = 6371000.0;
    private static List<Entry> entries;

    private PoiStore() {
    }

    public static synchronized List<Entry> all() {
        if (entries == null) {
            List<Entry> list = new ArrayList<>();
            try (InputStream in = PoiStore.class.getResourceAsStream("pois.tsv")) {
                if (in == null) {
                    throw new IllegalStateException("pois.tsv is not on the class path");
                }
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                for (String line; (line = reader.readLine()) != null; ) {
                    if (!line.isEmpty() && !line.startsWith("#")) {
                        list.add(new Entry(line.split("\t", -1)));
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            entries = Collections.unmodifiableList(list);
        }
        return entries;
    }

    /** Great-circle distance in metres. */
    public static double distance(LatLonPoint a, LatLonPoint b) {
        double dLat = Math.toRadians(b.getLatitude() - a.getLatitude());
        double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.getLatitude()))
                * Math.cos(Math.toRadians(b.getLatitude())) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }

    public static boolean isValid(LatLonPoint p) {
        return p != null && Math.abs(p.getLatitude()) <= 90 && Math.abs(p.getLongitude()) <= 180;
    }

    /** As the SDK's *Asyn calls: the work runs on a worker thread and its answer is handed to the main thread. */
    public static void async(java.util.function.Supplier<Runnable> work) {
        Handler main = new Handler(Looper.getMainLooper());
        Thread worker = new Thread(() -> main.post(work.get()), "amap-search");
        worker.setDaemon(true);
        worker.start();
    }
}

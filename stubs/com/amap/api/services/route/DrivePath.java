// Stand-in for AMap search SDK's com.amap.api.services.route.DrivePath (the SDK needs AMap's servers): one planned
// drive and its time in seconds.
package com.amap.api.services.route;

public class DrivePath {
    private final long duration;

    DrivePath(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }
}

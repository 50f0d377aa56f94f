package com.quariria.key.components.implementation.http.request;

/**
 * The analytics strategy of one vehicle (getTrackStrategy), by its sn.
 */
public class GetStrategyRequest extends BaseRequest {

    private final String sn;

    public GetStrategyRequest(String sn) {
        this.sn = sn;
    }

    public String getSn() {
        return sn;
    }

    @Override
    public String toString() {
        return "{\"sn\":\"" + sn + "\"}";
    }
}

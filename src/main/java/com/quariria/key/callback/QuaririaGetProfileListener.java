/*
 * Returns a vehicle's profile map, keyed by integer, with a result code.
 */
package com.quariria.key.callback;

import java.util.Map;

public interface QuaririaGetProfileListener {
    void onGetProfile(String vin, Map<Integer, Boolean> profileMap, int code);
}

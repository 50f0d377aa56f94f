/*
 * Supplies the name of the root-id header and builds its per-request value.
 */
package com.quariria.nokeeu.key.components.implementation.http;

import java.util.Random;

public class RootIdGetter {
    private static final long HOUR = 1000 * 60 * 60;
    public static String ROOT_ID = "X-Quariria-RootId";

    public static String getRootId(String userId) {
        long now = System.currentTimeMillis();
        // Example: at 7,200,000 ms for user "u1" this gives "default7200000-u1-2-N", where 2 is
        // whole hours since the epoch and N is a random number from 0 to 99.
        return "default" + now
                + "-" + userId
                + "-" + (now / HOUR)
                + "-" + new Random().nextInt(100)
                ;
    }
}

/*
 * Builds event parameters, storing every value as a string in a map that is created on first use.
 * AresEx reads that map through getAll and adds configuration params to it.
 */
package com.quariria.ares.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ParseValue {

    private Map<String, String> map;

    /**
     * Returns the live map rather than a copy, so anything added by the caller (as AresEx does)
     * changes this ParseValue.
     */
    public Map<String, String> getAll() {
        if (null == map) {
            map = new ConcurrentHashMap<>();
        }
        return map;
    }

    public ParseValue put(String key,Object value) {
        if (null == map) {
            map = new ConcurrentHashMap<>();
        }
        // String.valueOf turns a null value into the text "null", so no null value is stored; a
        // null key throws NullPointerException, because ConcurrentHashMap rejects null keys.
        map.put(key, String.valueOf(value));
        return this;
    }
}

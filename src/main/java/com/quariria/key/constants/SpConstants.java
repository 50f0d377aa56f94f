/*
 * Key names for values kept in SharedPreferences; the per-vehicle getters append the vehicle id to
 * a fixed prefix with no separator, while the public HPK key is one shared name.
 */
package com.quariria.key.constants;

/**
 * 存储在SharedPreferences中的key值
 */
public class SpConstants {
    public static final String LAST_CONNECT_CONFIG = "last_connect_confit_flat";
    public static final String EVENT_SN = "analysis_event";
    public static final String LOCAL_VEHICLE_LIST = "local_vehicle_list";
    public static final String KEY_TICKET = "key_ticket";
    public static final String KEY_ENCKEY = "enckey_key";
    public static final String KEY_ACCESS_ENCKEY_HASH = "access_enckey_hash";
    public static final String PUBLIC_HPK = "public_key_hpk";

    /**
     * For vehicle id "V1" this gives "key_ticketV1"; a null id gives "key_ticketnull" by Java
     * string concatenation.
     */
    public static String getKeyTicket(String vehicleId) {
        return KEY_TICKET + vehicleId;
    }

    public static String getKeyEnckey(String vehicleId) {
        return KEY_ENCKEY + vehicleId;
    }

    public static String getAccessKeyEnckey(String vehicleId) {
        return KEY_ACCESS_ENCKEY_HASH + vehicleId;
    }

    public static String getPublicHpkKey() {
        return PUBLIC_HPK;
    }
}

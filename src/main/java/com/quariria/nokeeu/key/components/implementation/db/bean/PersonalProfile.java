/*
 * Mutable holder for one row of DBManager's profile table: user id, VIN and profile text.
 * DBManager fills it when reading and skips saving it when the user id or VIN is null.
 */
package com.quariria.nokeeu.key.components.implementation.db.bean;

/**
 * The personal profile bits of a user's vehicle.
 */
public class PersonalProfile {
    private String userId;
    private String vin;
    private String profile;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }
}

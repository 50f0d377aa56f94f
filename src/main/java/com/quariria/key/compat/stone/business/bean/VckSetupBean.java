/*
 * Carries a setup request for one vehicle: its id, an int type and an open/closed flag. All three
 * are set in the constructor, and toString renders the bean as JSON through Gson.
 */
package com.quariria.key.compat.stone.business.bean;

import com.google.gson.Gson;

public class VckSetupBean {
    
    private String vehicleId;
    private int type;
    private boolean isOpen;
    
    public VckSetupBean(String vin, int type, boolean isOpen) {
        this.vehicleId = vin;
        this.type = type;
        this.isOpen = isOpen;
    }
    
    public int getType() {
        return type;
    }
    
    public String getVin() {
        return vehicleId;
    }
    
    public boolean isOpen() {
        return isOpen;
    }
    
    public void setOpen(boolean open) {
        isOpen = open;
    }
    
    public void setType(int type) {
        this.type = type;
    }
    
    public void setVin(String vin) {
        this.vehicleId = vin;
    }
    
    @Override
    public String toString() {
        // Gson names the keys after the fields, so the output carries vehicleId, type and isOpen.
        // A new Gson instance is built on every call.
        return new Gson().toJson(this);
    }
    
}

/*
 * An eagerly created singleton that holds one list of ConfigFeatureItem. Package code swaps in a
 * whole new list through initConfigFeatureList, which keeps the caller's list object rather than
 * copying it, and the getter is private.
 */
package com.quariria.nokeeu.key.config;

import com.quariria.nokeeu.key.config.bean.ConfigFeatureItem;

import java.util.ArrayList;

public class QuaririaSDKConfigList {

    private ArrayList<ConfigFeatureItem> allConfigFeatureList = new ArrayList<>();

    private static QuaririaSDKConfigList instance;

    static {
        instance = new QuaririaSDKConfigList();
    }

    private QuaririaSDKConfigList() {
    }

    private ArrayList<ConfigFeatureItem> getAllConfigFeatureList() {
        return allConfigFeatureList;
    }

    public static QuaririaSDKConfigList getInstance() {
        return instance;
    }

    void initConfigFeatureList(ArrayList<ConfigFeatureItem> allConfigFeatureList) {
        this.allConfigFeatureList = allConfigFeatureList;
    }

    void updateConfig() {

    }
}

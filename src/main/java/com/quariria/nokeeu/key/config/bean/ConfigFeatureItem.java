package com.quariria.nokeeu.key.config.bean;

/**
 * An entry of the SDK feature list (QuaririaSDKConfigList); no field is read yet.
 */
public class ConfigFeatureItem {
}

package com.quariria.nokeeu.key.config.bean;

public class ConfigFeatureItem {
}

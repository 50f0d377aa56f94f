package com.quariria.nokeeu.key.sdk;

public class SDKFeature {
}

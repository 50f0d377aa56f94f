package com.quariria.nokeeu.key.proxy;

public class QuaririaSDKNetworkProxy {
}

package com.quariria.nokeeu.key.cache;

public class OfflineUsageCache {
}

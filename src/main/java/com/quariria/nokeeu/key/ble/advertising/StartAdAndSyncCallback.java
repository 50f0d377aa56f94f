package com.quariria.nokeeu.key.ble.advertising;

public class StartAdAndSyncCallback {
}

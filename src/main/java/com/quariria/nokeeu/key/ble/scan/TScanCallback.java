package com.quariria.nokeeu.key.ble.scan;

public class TScanCallback {
}

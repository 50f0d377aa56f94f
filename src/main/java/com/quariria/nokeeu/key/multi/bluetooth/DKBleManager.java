package com.quariria.nokeeu.key.multi.bluetooth;

public class DKBleManager {
}

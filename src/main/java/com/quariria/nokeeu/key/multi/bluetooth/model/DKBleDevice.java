package com.quariria.nokeeu.key.multi.bluetooth.model;

public class DKBleDevice {
}

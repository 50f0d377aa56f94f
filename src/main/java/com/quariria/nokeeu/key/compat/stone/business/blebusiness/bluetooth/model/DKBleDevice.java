package com.quariria.nokeeu.key.compat.stone.business.blebusiness.bluetooth.model;

public class DKBleDevice {
}

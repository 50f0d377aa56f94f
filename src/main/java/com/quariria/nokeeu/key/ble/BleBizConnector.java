package com.quariria.nokeeu.key.ble;

public class BleBizConnector {
}

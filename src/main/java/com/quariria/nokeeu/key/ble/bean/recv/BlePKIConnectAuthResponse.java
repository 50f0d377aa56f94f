package com.quariria.nokeeu.key.ble.bean.recv;

public class BlePKIConnectAuthResponse {
}

package com.quariria.nokeeu.key.ble.bean.send;

public class BleCustomPlaintextRequest {
}

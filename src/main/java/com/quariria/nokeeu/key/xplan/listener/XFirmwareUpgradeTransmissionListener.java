package com.quariria.nokeeu.key.xplan.listener;

public class XFirmwareUpgradeTransmissionListener {
}

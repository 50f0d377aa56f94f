package com.quariria.nokeeu.key.xplan.common;

public class DataTransportBridgeManager {
}

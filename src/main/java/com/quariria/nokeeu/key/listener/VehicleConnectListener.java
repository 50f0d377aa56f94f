package com.quariria.nokeeu.key.listener;

public class VehicleConnectListener {
}

package com.quariria.nokeeu.key.compat.stone.business.listener;

public class VehicleWarnListener {
}

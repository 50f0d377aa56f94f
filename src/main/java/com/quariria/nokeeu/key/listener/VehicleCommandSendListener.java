package com.quariria.nokeeu.key.listener;

/**
 * Progress and result of one vehicle command (passed with XKeyApi.sendVehicleCommand).
 */
public class VehicleCommandSendListener extends VehicleCommandListener {
}

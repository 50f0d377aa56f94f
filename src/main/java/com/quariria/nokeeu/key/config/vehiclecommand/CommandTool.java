package com.quariria.nokeeu.key.config.vehiclecommand;

public class CommandTool {
}

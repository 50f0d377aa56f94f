package com.quariria.nokeeu.key.config.vehiclecommand.special;

public class SpecialCommand {
}

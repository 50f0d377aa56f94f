package com.quariria.nokeeu.key.config.vehiclecommand.bean;

public class CommandBean {
}

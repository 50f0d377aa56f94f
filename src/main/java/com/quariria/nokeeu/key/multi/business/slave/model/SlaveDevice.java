package com.quariria.nokeeu.key.multi.business.slave.model;

public class SlaveDevice {
}

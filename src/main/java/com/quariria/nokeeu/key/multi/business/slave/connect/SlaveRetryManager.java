package com.quariria.nokeeu.key.multi.business.slave.connect;

public class SlaveRetryManager {
}

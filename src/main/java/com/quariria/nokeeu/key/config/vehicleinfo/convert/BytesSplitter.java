package com.quariria.nokeeu.key.config.vehicleinfo.convert;

public class BytesSplitter {
}

/*
 * Default bridge: an empty bridge key and a null reply for any data.
 */
package com.quariria.key.xplan.listener;

public class XDataTransportBridge {

	public static final String KEY_RANGE_DATA = "x-no_key-rangeData";

	public String getBridgeKey() {
		return "";
	}

	public Object onDataReturn(String data) {
		return null;
	}

}

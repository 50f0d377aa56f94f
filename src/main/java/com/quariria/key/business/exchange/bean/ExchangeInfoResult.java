/*
 * Carries the outcome of an information exchange: the vehicle's BleInformationResponse on success,
 * or null when the exchange failed.
 */
package com.quariria.key.business.exchange.bean;

import com.quariria.key.ble.bean.recv.BleInformationResponse;

public final class ExchangeInfoResult {

    private BleInformationResponse response;


    public final BleInformationResponse getResponse() {
        return response;
    }

    public final void setResponse(BleInformationResponse response) {
        this.response = response;
    }
}

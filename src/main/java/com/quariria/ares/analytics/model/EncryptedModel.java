package com.quariria.ares.analytics.model;

/**
 * An encrypted record as addRecord stores it: the transaction id in clear and the model's JSON
 * as the encrypt callback returned it.
 */
public class EncryptedModel {
    public String msg_id;
    public String payload;

    public EncryptedModel(String msgId, String payload) {
        this.msg_id = msgId;
        this.payload = payload;
    }
}

/*
 * Wraps one list of KeyInfoBean entries; setKeyInfo stores the caller's list reference as
 * keyInfos, and getKeyInfos returns that same reference.
 */
package com.quariria.key.components.implementation.http.response.bean;

import java.util.ArrayList;

public class GetKeysBean {

    private ArrayList<KeyInfoBean> keyInfos;

    public ArrayList<KeyInfoBean> getKeyInfos() {
        return keyInfos;
    }

    public void setKeyInfo(ArrayList<KeyInfoBean> keyInfos) {
        this.keyInfos = keyInfos;
    }
}

/*
 * Carries a list of keyInfoId strings; the field is public, so callers can set it directly or
 * through the setter.
 */
package com.quariria.key.components.implementation.http.response.bean;

import java.util.List;

public class NeedDelKeyBean {
    public List<String> getKeyInfoIds() {
        return keyInfoIds;
    }

    public void setKeyInfoIds(List<String> keyInfoIds) {
        this.keyInfoIds = keyInfoIds;
    }

    public List<String> keyInfoIds;
}

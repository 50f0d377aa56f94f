/*
 * Read-only bean with one integer status, which is 0 when never set.
 */
package com.quariria.nokeeu.key.components.implementation.http.response.bean;

public class StatusBean {
    private int status;

    public int getStatus() {
        return status;
    }
}

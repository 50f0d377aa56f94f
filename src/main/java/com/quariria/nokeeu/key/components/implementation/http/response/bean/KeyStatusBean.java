package com.quariria.nokeeu.key.components.implementation.http.response.bean;

/**
 * An unset keyState reads as 0, which cannot be told apart from a state explicitly set to 0.
 */
public class KeyStatusBean {

    public int keyState;

    public int getKeyState() {
        return keyState;
    }

    public void setKeyState(int keyState) {
        this.keyState = keyState;
    }
}

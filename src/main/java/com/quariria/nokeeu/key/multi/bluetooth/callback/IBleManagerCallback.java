package com.quariria.nokeeu.key.multi.bluetooth.callback;

public interface IBleManagerCallback {
}

package com.quariria.nokeeu.key.compat.stone.callback;

public class VckPersonalProfileCallback {
}

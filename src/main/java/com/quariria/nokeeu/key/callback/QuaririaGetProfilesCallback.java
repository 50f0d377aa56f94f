package com.quariria.nokeeu.key.callback;

public class QuaririaGetProfilesCallback {
}

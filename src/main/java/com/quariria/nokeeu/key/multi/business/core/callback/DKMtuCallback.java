package com.quariria.nokeeu.key.multi.business.core.callback;

public class DKMtuCallback {
}

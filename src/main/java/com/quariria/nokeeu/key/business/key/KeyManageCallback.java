package com.quariria.nokeeu.key.business.key;

public class KeyManageCallback {
}

package com.quariria.nokeeu.key.business.activate;

public class ActivateCallbackCompat {
}

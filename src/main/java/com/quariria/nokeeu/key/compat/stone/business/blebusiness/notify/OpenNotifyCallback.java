package com.quariria.nokeeu.key.compat.stone.business.blebusiness.notify;

public class OpenNotifyCallback {
}

package com.quariria.nokeeu.key.security.callback;

public class TaExecuteCallback {
}

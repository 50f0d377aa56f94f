package com.quariria.nokeeu.security.operator.callback;

public class SecurityTAInstallCallback {
}

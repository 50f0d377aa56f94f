package com.quariria.nokeeu.security.operator.keystore;

public class QuaririaKey {
}

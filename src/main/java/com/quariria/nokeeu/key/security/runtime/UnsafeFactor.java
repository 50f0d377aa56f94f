package com.quariria.nokeeu.key.security.runtime;

public class UnsafeFactor {
}

package com.quariria.nokeeu.security.internal;

public class Marshallable {
}

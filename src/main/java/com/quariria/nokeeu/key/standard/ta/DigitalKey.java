package com.quariria.nokeeu.key.standard.ta;

public class DigitalKey {
}

package com.quariria.nokeeu.key.multi;

public class MultiConnect {
}

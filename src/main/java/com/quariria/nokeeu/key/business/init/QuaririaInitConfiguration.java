package com.quariria.nokeeu.key.business.init;

public class QuaririaInitConfiguration {
}

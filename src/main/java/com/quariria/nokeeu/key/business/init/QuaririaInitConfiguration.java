package com.quariria.nokeeu.key.business.init;

/**
 * Start-up options passed to Dharma.init; no option is read yet.
 */
public class QuaririaInitConfiguration {
}

package com.quariria.nokeeu.key.multi;

/**
 * Per-vehicle state of a multi-module connection (MultiConnectManger); no member is used yet.
 */
public class MultiConnect {
}

package com.quariria.nokeeu.key.business.lite.auth;

/**
 * Per-vehicle state of the light authentication (LiteAuthManager); no member is used yet.
 */
public class LiteAuth {
}

package com.quariria.nokeeu.key.business.lite.auth;

public class LiteAuth {
}

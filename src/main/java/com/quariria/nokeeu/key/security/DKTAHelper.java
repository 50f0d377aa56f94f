package com.quariria.nokeeu.key.security;

public class DKTAHelper {
}

package com.quariria.nokeeu.security;

public class SecurityEngine {
}

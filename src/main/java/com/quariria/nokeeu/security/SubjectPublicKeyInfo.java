package com.quariria.nokeeu.security;

public class SubjectPublicKeyInfo {
}

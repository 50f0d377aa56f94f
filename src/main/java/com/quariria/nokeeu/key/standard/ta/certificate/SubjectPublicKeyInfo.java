package com.quariria.nokeeu.key.standard.ta.certificate;

public class SubjectPublicKeyInfo {
}

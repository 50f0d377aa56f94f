package com.quariria.nokeeu.security;

public class CertificateInfo {
}

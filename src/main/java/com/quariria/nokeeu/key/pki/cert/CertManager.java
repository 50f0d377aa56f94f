package com.quariria.nokeeu.key.pki.cert;

public class CertManager {
}

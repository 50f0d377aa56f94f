package com.quariria.nokeeu.key.pki.bean;

public class DigitalCert {
}

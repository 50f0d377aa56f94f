package com.quariria.nokeeu.key.business.bean;

public class QuaririaSharedSecureKey {
}

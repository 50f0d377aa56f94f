package com.quariria.nokeeu.security.attestation;

public class AttestationApplicationId {
}

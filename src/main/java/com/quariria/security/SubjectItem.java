package com.quariria.security;

/**
 * One entry of a certificate request's subject, handed to the native engine by nativeCreateCSR.
 */
public class SubjectItem {
}

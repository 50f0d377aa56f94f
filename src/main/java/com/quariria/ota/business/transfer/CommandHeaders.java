/*
 * Constant byte prefixes: the three A arrays share the first three of their four bytes, and the
 * three B arrays share the first two of their three bytes.
 */
package com.quariria.ota.business.transfer;

public final class CommandHeaders {
    public static final byte[] headerA0 = {(byte)1, (byte)0, (byte)1, (byte)0};
    public static final byte[] headerA1 = {(byte)1, (byte)0, (byte)1, (byte)1};
    public static final byte[] headerA2 = {(byte)1, (byte)0, (byte)1, (byte)2};

    public static final byte[] headerB0 = {(byte)34, (byte)241, (byte)130};
    public static final byte[] headerB1 = {(byte)34, (byte)241, (byte)132};
    public static final byte[] headerB2 = {(byte)34, (byte)241, (byte)133};


}

/*
 * Names the two purposes an access key alias can be built for.
 */
package com.quariria.security;

public final class AccessKeys {
    public enum KeyPurpose {
        Enc,
        Hmac,
    }
}

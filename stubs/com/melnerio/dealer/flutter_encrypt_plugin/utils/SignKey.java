// Stand-in for the app's signing key used by SignUtils (provisioned outside the tree, not available): a random
// key made once per process, so signatures are real HMACs that differ per input but are not the product's.
package com.melnerio.dealer.flutter_encrypt_plugin.utils;

import java.security.SecureRandom;

public final class SignKey {
    private static final byte[] KEY = new byte[32];

    static {
        new SecureRandom().nextBytes(KEY);
    }

    private SignKey() {
    }

    public static byte[] bytes() {
        return KEY.clone();
    }
}

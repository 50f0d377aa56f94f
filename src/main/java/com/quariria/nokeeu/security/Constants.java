package com.quariria.nokeeu.security;

public class Constants {
    public enum Algorithm {
        ALGORITHM_INVALID,
        ALGORITHM_AES128_CBC_HMACSHA256,
        ALGORITHM_AES128_CBC_HMACSHA256_80
    }

    /**
     * Certificate kinds and their numbers on the wire and in the server's certificate lists.
     */
    public enum QuaririaCertificateType {
        ROOT_OEM(1),
        OEM_CA(2),
        VEHICLE(3),
        SE_ROOT_CA(4),
        SE_ROOT(5),
        DEVICE(6);

        private final int type;

        QuaririaCertificateType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }
}

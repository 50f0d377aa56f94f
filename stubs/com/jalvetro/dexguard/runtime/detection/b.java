// Stand-in for the runtime-protection library's file-hash matcher (obfuscated as `b`; the library is
// not served by Maven Central). Only the member RootDetectorService calls.
package com.jalvetro.dexguard.runtime.detection;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

public final class b {

    private b() {
    }

    /** 1 when the CRC-32 of the stream's contents (as a signed int) is one of the given hashes, else 0. */
    public static int b(InputStream stream, long[] hashes) throws IOException {
        CRC32 crc = new CRC32();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = stream.read(buffer)) != -1) {
            crc.update(buffer, 0, read);
        }
        long value = (int) crc.getValue();
        for (long hash : hashes) {
            if (hash == value) {
                return 1;
            }
        }
        return 0;
    }
}

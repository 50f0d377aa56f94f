/*
 * Calls the encryption plugin's signValue, nonce and timestamp methods from the Dart side of a
 * started app and checks the format and variation of the replies. Each call is a JSON item naming
 * the channel and method, with args when needed. run sends a whole batch, and the replies come
 * back as lines in call order, read through reply.
 */
package com.melnerio.dealer.flutter_encrypt_plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import host.AppHost;
import host.DartDriver;
import java.io.OutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EncryptTest {
    /**
     * This is an open JSON prefix; each call appends the method name, the closing quote and any
     * args.
     */
    private static final String CHANNEL = "{\"channel\":\"flutter_encrypt_plugin\",\"method\":\"";

    /**
     * Returns the text after the success marker. On an error line indexOf gives -1, so the
     * substring starts at index 11 and the caller's assertion is what fails.
     */
    private static String reply(DartDriver dart, int line) {
        String text = dart.lines().get(line);
        return text.substring(text.indexOf(" -> success ") + " -> success ".length());
    }

    private DartDriver run(String calls) throws Exception {
        DartDriver dart = AppHost.dartSide(AppHost.startLauncher(), new PrintStream(OutputStream.nullOutputStream()));
        dart.run("[" + calls + "]");
        return dart;
    }

    @Test
    public void signValueSignsEachInput() throws Exception {
        DartDriver dart = run(CHANNEL + "signValue\",\"args\":\"a=1\"}," + CHANNEL + "signValue\",\"args\":\"a=1\"},"
                + CHANNEL + "signValue\",\"args\":\"a=2\"}");
        // The signature is 64 lowercase hex digits, or 32 bytes; equal inputs must give equal
        // values and different inputs different values.
        assertTrue(reply(dart, 0).matches("[0-9a-f]{64}"));
        assertEquals(reply(dart, 0), reply(dart, 1));
        assertNotEquals(reply(dart, 0), reply(dart, 2));
    }

    @Test
    public void nonceIsSixteenHexEncodedWordsThatChange() throws Exception {
        DartDriver dart = run(CHANNEL + "nonce\"}," + CHANNEL + "nonce\"}");
        // The nonce is sixteen two-digit hex pairs, or 16 bytes; the value itself is the failure
        // message.
        assertTrue(reply(dart, 0), reply(dart, 0).matches("([0-9a-f]{2}){16}"));
        assertNotEquals(reply(dart, 0), reply(dart, 1));
    }

    @Test
    public void timestampIsUtc() throws Exception {
        // Minute precision lets the check tolerate seconds passing during the call.
        SimpleDateFormat utc = new SimpleDateFormat("yyyyMMdd'T'HHmm");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        TimeZone deviceZone = TimeZone.getDefault();
        // At UTC+8 a stamp written in local time would be eight hours off UTC; finally restores
        // the device zone even if the call throws.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        String before = utc.format(new Date());
        DartDriver dart;
        try {
            dart = run(CHANNEL + "timestamp\"}");
        } finally {
            TimeZone.setDefault(deviceZone);
        }
        String after = utc.format(new Date());
        String stamp = reply(dart, 0);
        // The stamp is eight digits, T, six digits and Z, with seconds included.
        assertTrue(stamp, stamp.matches("\\d{8}T\\d{6}Z"));
        // The call may cross a minute boundary, for example 1259 before and 1300 after, so the
        // stamp may start with either.
        assertTrue(stamp, stamp.startsWith(before) || stamp.startsWith(after));
    }

    @Test
    public void timestampHasLatinDigitsInAPersianLocale() throws Exception {
        // The engine starts before the locale changes, so only the timestamp call runs under the
        // Persian locale.
        DartDriver dart = AppHost.dartSide(AppHost.startLauncher(), new PrintStream(OutputStream.nullOutputStream()));
        Locale deviceLocale = Locale.getDefault();
        // This locale formats with non-Latin digits by default, so a formatter that follows the
        // default locale would fail the [0-9] match.
        Locale.setDefault(new Locale("fa", "IR"));
        try {
            dart.run("[" + CHANNEL + "timestamp\"}]");
        } finally {
            Locale.setDefault(deviceLocale);
        }
        String stamp = reply(dart, 0);
        assertTrue(stamp, stamp.matches("[0-9]{8}T[0-9]{6}Z"));
    }
}

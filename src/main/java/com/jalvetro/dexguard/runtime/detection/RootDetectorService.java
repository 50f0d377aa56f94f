/*
 * Bound service that runs a file check on request. onBind hands out a Messenger whose main-looper
 * handler passes each message's arg1 through b and a, then replies with the result in arg1. a
 * opens files whose paths come from c and passes each stream to b.b with the long arrays c or d,
 * counting a nonzero result as a match; it also scans directory entries. A match XORs the input
 * with a nonzero mask, so a changed reply signals a match. The static counters g and f_3 are
 * advanced along the way, and their parity picks between branches.
 */
package com.jalvetro.dexguard.runtime.detection;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import app.strings.decoder.state.DecoderState;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class RootDetectorService extends Service {
    /**
     * Counter paired with f_3; every update takes a sum % 128, so both stay in 0..127.
     */
    private static int g = 1;
    /**
     * Character table that c slices: each call copies is[1] chars starting at index is[0].
     */
    private static char[] e = {};
    /**
     * Array passed to b.b with the first file, each directory-entry file and the third file.
     */
    private static final long[] c = {472001035L, -601740789L};
    /**
     * Array passed to b.b with the second file only.
     */
    private static final long[] d = {221583250L};
    private static int f_3;
    /**
     * Messenger built by onBind; each bind replaces it.
     */
    private Messenger a_4;
    /**
     * Reply target of the latest message; handleMessage overwrites it before each reply, so all
     * messages share it.
     */
    Messenger b_3;

    static {
        // f_3 starts at 124 % 128 = 124; 124 is even, so 64 is selected and the guarded block is
        // skipped.
        int i = 1 + 123;
        f_3 = i % 128;
        if ((i % 2 != 0 ? 51 : 64) != 64) {
            try {
                int i1 = 73 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    // Checks files against the stored hashes; returns the argument changed when one matches.
    private static int a(int i) {
        try {
            long[] c = RootDetectorService.c;
            int i1 = 0;
            c(false, "", new int[]{});
            c_2.b();
            int i2;
            matched: {
                firstDone: {
                    BufferedInputStream stream;
                    IOException e;
                    try {
                        // First file: if it cannot be opened, control goes straight to the second
                        // file.
                        stream = new BufferedInputStream(new FileInputStream(c(true,
                                "",
                                new int[]{})));
                    } catch (IOException e1) {
                        e = e1;
                        break firstDone;
                    }
                    firstNoMatch: {
                        try {
                            // A zero result means no match; the stream is still closed before
                            // moving on.
                            if (b.b(stream, c) == 0) {
                                break firstNoMatch;
                            }
                            c(true, "",
                                    new int[]{});
                            c_2.b();
                            // A match flips bits with 0xf0, so i = 5 gives 245; every mask used is
                            // nonzero, so a match always makes the result differ from i.
                            i2 = i ^ 0xf0;
                        } catch (Throwable e1) {
                            try {
                                // The stream is closed before rethrowing; an IOException, from the
                                // close or the original error, is absorbed and the second file is
                                // checked, while any other error leaves the method.
                                stream.close();
                                throw e1;
                            } catch (IOException e2) {
                                e = e2;
                                break firstDone;
                            }
                        }
                        try {
                            stream.close();
                            // Leaving matched here skips the second file, the directory scan and
                            // the reset to i at the end of the block.
                            break matched;
                        } catch (IOException e1) {
                            e = e1;
                            break firstDone;
                        }
                    }
                    try {
                        stream.close();
                    } catch (IOException e1) {
                        e = e1;
                        break firstDone;
                    }
                    int i3 = f_3 + 65;
                    g = i3 % 128;
                    int i4 = i3 % 2;
                }
                // Holds the second file's b.b result; a zero value lets the directory scan run.
                int i3 = 0;
                secondMatched: {
                    secondDone: {
                        BufferedInputStream stream;
                        try {
                            stream = new BufferedInputStream(new FileInputStream(c(true,
                                    "",
                                    new int[]{})));
                        } catch (IOException e) {
                            break secondDone;
                        }
                        secondCloseFailed: {
                            Throwable e;
                            IOException e1;
                            secondFailed: {
                                int i4;
                                try {
                                    i3 = b.b(stream, d);
                                    i4 = i3 != 0 ? 69 : 57;
                                } catch (Throwable e2) {
                                    e = e2;
                                    // Reset to 0 so that, when the error is an IOException
                                    // absorbed below, the directory scan still runs.
                                    i3 = 0;
                                    break secondFailed;
                                }
                                if (i4 != 57) {
                                    try {
                                        c(true, "",
                                                new int[]{});
                                        c_2.b();
                                    } catch (Throwable e2) {
                                        e = e2;
                                        break secondFailed;
                                    }
                                    try {
                                        stream.close();
                                        // A match here only skips the directory scan: control
                                        // leaves through the end of matched, where i2 is reset to
                                        // i, so this file never changes the value returned.
                                        break secondMatched;
                                    } catch (IOException e2) {
                                        e1 = e2;
                                        break secondCloseFailed;
                                    }
                                }
                                try {
                                    stream.close();
                                    break secondDone;
                                } catch (IOException e2) {
                                    e1 = e2;
                                    break secondCloseFailed;
                                }
                            }
                            try {
                                stream.close();
                                throw e;
                            } catch (IOException e2) {
                                e1 = e2;
                            }
                        }
                    }
                    if (i3 == 0) {
                        // Entries come from listFiles with an a filter; each entry's absolute path
                        // plus a suffix from c names the file to check.
                        File[] files = new File(c(true, "", new int[]{}))
                                .listFiles(new com.jalvetro.dexguard.runtime.detection.a());
                        int length = files.length;
                        int i4 = f_3 + 101;
                        g = i4 % 128;
                        int i5 = i4 % 2;
                        for (int i6 = 0; i6 < length; i6++) {
                            File file = files[i6];
                            BufferedInputStream stream;
                            IOException e;
                            try {
                                stream = new BufferedInputStream(new FileInputStream(new StringBuilder()
                                        .append(file.getAbsolutePath())
                                        .append(c(false, "", new int[]{})).toString()));
                            } catch (IOException e1) {
                                e = e1;
                                // An entry whose file cannot be opened is skipped.
                                continue;
                            }
                            entryNoMatch: {
                                try {
                                    if (b.b(stream, c) == 0) {
                                        break entryNoMatch;
                                    }
                                    c(false, "",
                                            new int[]{});
                                    c_2.b();
                                    // An entry match uses mask 0xf1 (i = 5 gives 244), and the
                                    // scan stops at the first matching entry.
                                    i2 = i ^ 0xf1;
                                } catch (Throwable e1) {
                                    try {
                                        stream.close();
                                        throw e1;
                                    } catch (IOException e2) {
                                        e = e2;
                                        continue;
                                    }
                                }
                                try {
                                    stream.close();
                                    break matched;
                                } catch (IOException e1) {
                                    e = e1;
                                    continue;
                                }
                            }
                            try {
                                stream.close();
                            } catch (IOException e1) {
                                e = e1;
                            }
                        }
                    }
                }
                // Reached without a change: no match in the first file or the scan, or a match
                // only in the second file.
                i2 = i;
            }
            // A changed value is returned at once, so the third file is checked only when i2 still
            // equals i.
            if ((i2 != i ? 90 : 2) != 2) {
                int i3 = g + 11;
                f_3 = i3 % 128;
                int i4 = i3 % 2;
                return i2;
            }
            int i3;
            thirdMatched: {
                thirdNoMatch: {
                    thirdDone: {
                        BufferedInputStream stream;
                        IOException e;
                        try {
                            stream = new BufferedInputStream(new FileInputStream(c(false,
                                    "",
                                    new int[]{})));
                        } catch (IOException e1) {
                            e = e1;
                            break thirdDone;
                        }
                        Throwable e1;
                        thirdFailed: {
                            int i4;
                            try {
                                // The third file is checked against c again; 1 marks a match.
                                i4 = b.b(stream, c) != 0 ? 1 : 0;
                            } catch (Throwable e2) {
                                e1 = e2;
                                break thirdFailed;
                            }
                            if (i4 != 1) {
                                try {
                                    stream.close();
                                    break thirdNoMatch;
                                } catch (IOException e2) {
                                    e = e2;
                                    break thirdDone;
                                }
                            }
                            int i5 = f_3 + 83;
                            g = i5 % 128;
                            // Counter parity picks the mask: an odd f_3 + 83 gives 0xf2 (i = 5
                            // gives 247), an even one gives 0x584f (i = 5 gives 22602).
                            if ((i5 % 2 == 0 ? 1 : 0) != 1) {
                                try {
                                    c(true, "",
                                            new int[]{});
                                    c_2.b();
                                    i3 = i ^ 0xf2;
                                } catch (Throwable e2) {
                                    e1 = e2;
                                    break thirdFailed;
                                }
                            } else {
                                try {
                                    c(true, "",
                                            new int[]{});
                                    c_2.b();
                                    i3 = i ^ 0x584f;
                                } catch (Throwable e2) {
                                    e1 = e2;
                                    break thirdFailed;
                                }
                            }
                            try {
                                stream.close();
                            } catch (IOException e2) {
                                e = e2;
                                break thirdDone;
                            }
                            int i6 = g + 99;
                            f_3 = i6 % 128;
                            int i7 = i6 % 2;
                            break thirdMatched;
                        }
                        try {
                            stream.close();
                            throw e1;
                        } catch (IOException e2) {
                            e = e2;
                        }
                    }
                }
                // No match, or a read that failed with an IOException, leaves the value unchanged.
                i3 = i;
            }
            // i1 is still 0 here, so this returns i3 exactly when the third file changed it.
            if ((i3 != i ? 1 : i1) != 0) {
                return i3;
            }
            int i4 = g + 81;
            f_3 = i4 % 128;
            if ((i4 % 2 != 0 ? 73 : 55) != 73) {
                // When nothing matched and g + 81 is even, the input comes back unchanged.
                return i;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        } catch (Throwable undeclared$) {
            // rethrow$ passes any error, checked or not, to the caller as it is.
            throw rethrow$(undeclared$);
        }
    }

    // Decodes an obfuscated string from a slice of the shared character table.
    private static String c(boolean z, String s, int[] is) {
        try {
            // Each byte of s is a flag for the mixing step, so s must encode to at least is[1]
            // bytes.
            byte[] bytes = s.getBytes("");
            // The lock serialises callers because DecoderState.index is a shared static loop
            // counter that every pass rewrites.
            synchronized (DecoderState.lock) {
                // is holds start, length, subtrahend and rotation in that order, so it needs at
                // least four entries.
                int i = is[0];
                int i1 = is[1];
                int i2 = is[2];
                int i3 = is[3];
                char[] e = RootDetectorService.e;
                char[] cs = new char[i1];
                // The slice of is[1] chars from index is[0] must lie inside e.
                System.arraycopy(e, i, cs, 0, i1);
                if (bytes != null) {
                    char[] cs1 = new char[i1];
                    DecoderState.index = 0;
                    char c = '\0';
                    while (true) {
                        int a1 = DecoderState.index;
                        if (a1 >= i1) {
                            break;
                        }
                        if (bytes[a1] == 1) {
                            // Each output is twice the input char, plus 1 when its flag byte is 1,
                            // minus the previous output: inputs 10 and 20 with flags 0 and 1 give
                            // 20, then 40 + 1 - 20 = 21.
                            cs1[a1] = (char) (cs[a1] * 2 + 1 - c);
                        } else {
                            cs1[a1] = (char) (cs[a1] * 2 - c);
                        }
                        c = cs1[a1];
                        a1++;
                        DecoderState.index = a1;
                    }
                    cs = cs1;
                }
                // Rotates left by is[3]: with length 5 and is[3] = 2, abcde becomes cdeab.
                if (i3 > 0) {
                    char[] cs1 = new char[i1];
                    System.arraycopy(cs, 0, cs1, 0, i1);
                    int i4 = i1 - i3;
                    System.arraycopy(cs1, 0, cs, i4, i3);
                    System.arraycopy(cs1, i3, cs, 0, i4);
                }
                // When z is set the order is reversed, so abc becomes cba.
                if (z) {
                    char[] cs1 = new char[i1];
                    DecoderState.index = 0;
                    while (true) {
                        int a1 = DecoderState.index;
                        if (a1 >= i1) {
                            break;
                        }
                        cs1[a1] = cs[i1 - a1 - 1];
                        a1++;
                        DecoderState.index = a1;
                    }
                    cs = cs1;
                }
                if (i2 > 0) {
                    DecoderState.index = 0;
                    while (true) {
                        int a1 = DecoderState.index;
                        if (a1 >= i1) {
                            break;
                        }
                        // Subtracts is[2] from every char; the compound assignment wraps modulo
                        // 65536.
                        cs[a1] -= is[2];
                        a1++;
                        DecoderState.index = a1;
                    }
                }
                return new String(cs);
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Counter parity decides whether a's result is inspected: on the first call g is 1, so i1 =
     * 34, which is even, and a runs on that path.
     */
    public int b(int i) {
        int i1 = g + 33;
        f_3 = i1 % 128;
        if ((i1 % 2 != 0 ? 84 : 99) != 84) {
            int a1 = a(i);
            // An unchanged value means no file matched, so i is returned as it is.
            if ((a1 != i ? 95 : 62) != 95) {
                return i;
            }
            int i2 = f_3 + 59;
            g = i2 % 128;
            if ((i2 % 2 == 0 ? 81 : 89) != 81) {
                // A changed value goes back to the caller when f_3 + 59 is odd.
                return a1;
            }
            try {
                int i3 = 29 / 0;
                return a1;
            } catch (Throwable e) {
                throw e;
            }
        }
        a(i);
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind builds a new handler on the main looper and replaces a_4, so messages are
        // handled one at a time on the main thread.
        IBinder binder = (a_4 = new Messenger(new a(Looper.getMainLooper()))).getBinder();
        int i = f_3 + 21;
        g = i % 128;
        int i1 = i % 2;
        return binder;
    }

    /**
     * The unchecked generic cast lets the caught Throwable, checked or not, propagate unchanged;
     * no RuntimeException is ever returned.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Handler that runs one check per message and replies through the sender's Messenger.
     */
    final class a extends Handler {
        private static int b;
        /**
         * Handler counters; c starts at 1, b at 0, and both stay in 0..127.
         */
        private static int c = 1;
        private RootDetectorService a;

        public a(Looper looper) {
            super(looper);
            a = RootDetectorService.this;
        }

        @Override
        public final void handleMessage(Message message) {
            // On the first message c = 1 gives i = 22, so b becomes 22.
            int i = c + 22 - 1;
            b = i % 128;
            int i1 = i % 2;
            RootDetectorService a1 = a;
            // replyTo is stored on the service before the check, and the reply is sent through
            // that stored field.
            a1.b_3 = message.replyTo;
            int b1 = a1.b(message.arg1);
            try {
                // The reply carries what = 1, arg1 = the check result and arg2 = 0, with no target
                // handler and no payload.
                Message message1 = Message.obtain(null, 1, b1, 0, null);
                a.b_3.send(message1);
            } catch (RemoteException e) {
                // If delivery fails, the stack trace is printed and the counter update below is
                // skipped.
                e.printStackTrace();
                return;
            }
            // With b = 22, i2 = 31 and c becomes 31; 31 is odd, so the guarded block is skipped
            // and the method returns.
            int i2 = b + 10 - 1;
            c = i2 % 128;
            if ((i2 % 2 == 0 ? 25 : 91) != 91) {
                try {
                    int i3 = 0 / 0;
                    return;
                } catch (Throwable e) {
                    throw e;
                }
            }
        }
    }
}

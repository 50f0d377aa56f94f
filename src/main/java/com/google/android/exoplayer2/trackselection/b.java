/*
 * Comparator that orders Format objects by bitrate, highest first: for bitrates 500 and 800 it
 * returns 800 - 500 = 300, so the 800 one sorts earlier.
 */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.Format;

import java.util.Comparator;

public final class b implements Comparator {
    public static final b a = new b();

    private b() {
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        Format format = (Format) obj;
        Format format2 = (Format) obj2;
        return format2.bitrate - format.bitrate;
    }
}

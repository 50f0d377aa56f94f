/*
 * Default onSeekFinished for a timestamp seeker; it does nothing.
 */
package com.google.android.exoplayer2.extractor;

public final class d_2 {
    public static void $default$onSeekFinished(BinarySearchSeeker.TimestampSeeker timestampSeeker) {
    }
}

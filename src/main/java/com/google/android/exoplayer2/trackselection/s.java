/*
 * No-op defaults for track-selection callbacks: discontinuity, play-when-ready changes and
 * rebuffering do nothing, and shouldCancelChunkLoad returns false, so by default no chunk load in
 * progress is cancelled.
 */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.chunk.Chunk;

import java.util.List;

public final class s {
    public static void $default$onDiscontinuity(ExoTrackSelection exoTrackSelection) {
    }

    public static void $default$onPlayWhenReadyChanged(ExoTrackSelection exoTrackSelection, boolean z) {
    }

    public static void $default$onRebuffer(ExoTrackSelection exoTrackSelection) {
    }

    public static boolean $default$shouldCancelChunkLoad(ExoTrackSelection exoTrackSelection, long j, Chunk chunk, List list) {
        return false;
    }
}

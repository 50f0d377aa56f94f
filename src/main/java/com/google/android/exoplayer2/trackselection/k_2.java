/*
 * Track-info factory for audio. It captures a selector, its parameters and a flag, and for each
 * track group calls AudioTrackInfo.createForTrackGroup with them plus a predicate that sends each
 * Format, together with the captured selector, to DefaultTrackSelector.a.
 */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroup;

import java.util.List;
import java.util.Objects;

public final class k_2 implements DefaultTrackSelector.TrackInfo.Factory {
    public final DefaultTrackSelector a;
    public final DefaultTrackSelector.Parameters b;
    public final boolean c;

    public k_2(DefaultTrackSelector defaultTrackSelector, DefaultTrackSelector.Parameters parameters, boolean z) {
        this.a = defaultTrackSelector;
        this.b = parameters;
        this.c = z;
    }

    @Override // com.google.android.exoplayer2.trackselection.DefaultTrackSelector.TrackInfo.Factory
    public final List create(int i, TrackGroup trackGroup, int[] iArr) {
        DefaultTrackSelector defaultTrackSelector = this.a;
        DefaultTrackSelector.Parameters parameters = this.b;
        boolean z = this.c;
        // Throws NullPointerException during create, before the lambda is built, if no selector
        // was captured.
        Objects.requireNonNull(defaultTrackSelector);
        return DefaultTrackSelector.AudioTrackInfo.createForTrackGroup(i, trackGroup, parameters, iArr, z,
                format -> DefaultTrackSelector.a(defaultTrackSelector, format));
    }
}

/*
 * Track-info factory that captures selector parameters and a string when built. For each track
 * group it passes the group index, the group, those parameters, the int array and the string to
 * TextTrackInfo.createForTrackGroup, and returns that list.
 */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroup;

import java.util.List;

public final class j_2 implements DefaultTrackSelector.TrackInfo.Factory {
    public final DefaultTrackSelector.Parameters a;
    public final String b;

    public j_2(DefaultTrackSelector.Parameters parameters, String str) {
        this.a = parameters;
        this.b = str;
    }

    @Override // com.google.android.exoplayer2.trackselection.DefaultTrackSelector.TrackInfo.Factory
    public final List create(int i, TrackGroup trackGroup, int[] iArr) {
        DefaultTrackSelector.Parameters parameters = this.a;
        String str = this.b;
        int i2 = DefaultTrackSelector.SELECTION_ELIGIBILITY_NO;
        return DefaultTrackSelector.TextTrackInfo.createForTrackGroup(i, trackGroup, parameters, iArr, str);
    }
}

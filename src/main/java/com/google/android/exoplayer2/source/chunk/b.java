/*
 * Singleton chunk extractor factory that builds a MediaParserChunkExtractor for each track, except
 * when the container MIME type is a text type; then it logs a warning and returns null.
 */
package com.google.android.exoplayer2.source.chunk;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.analytics.PlayerId;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.util.Log;
import com.google.android.exoplayer2.util.MimeTypes;

import java.util.List;

public final class b implements ChunkExtractor.Factory {
    public static final b a = new b();

    private b() {
    }

    @Override // com.google.android.exoplayer2.source.chunk.ChunkExtractor.Factory
    public final ChunkExtractor createProgressiveMediaExtractor(int i, Format format, boolean z, List list, TrackOutput trackOutput, PlayerId playerId) {
        ChunkExtractor.Factory factory = MediaParserChunkExtractor.FACTORY;
        if (MimeTypes.isText(format.containerMimeType)) {
            Log.w("MediaPrsrChunkExtractor", "Ignoring an unsupported text track.");
            // A null return means this track gets no extractor; z and trackOutput are never passed
            // on in either branch.
            return null;
        }
        return new MediaParserChunkExtractor(i, format, list, playerId);
    }
}

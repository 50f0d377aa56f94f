/*
 * Singleton extractors factory that supplies no extractors: both overloads return an empty array,
 * the URI overload by going through the shared default helper.
 */
package com.google.android.exoplayer2.extractor;

import android.net.Uri;

import java.util.Map;

public final class c_2 implements ExtractorsFactory {
    public static final c_2 a = new c_2();

    private c_2() {
    }

    @Override // com.google.android.exoplayer2.extractor.ExtractorsFactory
    public final Extractor[] createExtractors() {
        return new Extractor[0];
    }

    @Override // com.google.android.exoplayer2.extractor.ExtractorsFactory
    public Extractor[] createExtractors(Uri uri, Map map) {
        // Ignores uri and map and falls back to the no-argument overload.
        return e_2.$default$createExtractors(this, uri, map);
    }
}

/*
 * Default URI-aware createExtractors that ignores the URI and map and calls the no-argument
 * overload.
 */
package com.google.android.exoplayer2.extractor;

import android.net.Uri;

import java.util.Map;

public final class e_2 {
    public static Extractor[] $default$createExtractors(ExtractorsFactory extractorsFactory, Uri uri, Map map) {
        return extractorsFactory.createExtractors();
    }
}

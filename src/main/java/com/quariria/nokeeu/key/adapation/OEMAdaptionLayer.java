package com.quariria.nokeeu.key.adapation;

/**
 * The OEM series the SDK is built for; it selects OEM-specific layouts such as the personal
 * profile bits.
 */
public class OEMAdaptionLayer {
    public enum Series {
        GAC,
        GAC_AFTER,
        FAW
    }

    private static final Series SERIES = Series.GAC;

    public static Series getSeries() {
        return SERIES;
    }
}

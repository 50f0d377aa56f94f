package com.kernal.smartvision.config;

/**
 * The scan box of the VIN / phone-number screen, as fractions of the screen: where it starts and how big it is.
 * A VIN box is wide and low; a phone-number box narrower.
 */
public class ScanArea {
    public static final int TYPE_VIN = 1;
    public static final int TYPE_PHONE = 2;
    public static final int PORTRAIT = 1;
    public static final int LANDSCAPE = 2;

    private final int type;
    private final int orientation;

    public float leftRatio;
    public float topRatio;
    public float widthRatio;
    public float heightRatio;

    /** type: TYPE_VIN or TYPE_PHONE; orientation: PORTRAIT or LANDSCAPE. */
    public ScanArea(int type, int orientation) {
        this.type = type;
        this.orientation = orientation;
    }

    /** Fills in the ratios for the type and orientation; the box is centred horizontally. */
    public ScanArea build() {
        boolean phone = type == TYPE_PHONE;
        if (orientation == LANDSCAPE) {
            widthRatio = phone ? 0.5f : 0.7f;
            heightRatio = phone ? 0.15f : 0.2f;
            topRatio = 0.4f;
        } else {
            widthRatio = phone ? 0.6f : 0.8f;
            heightRatio = phone ? 0.1f : 0.2f;
            topRatio = 0.3f;
        }
        leftRatio = (1f - widthRatio) / 2f;
        return this;
    }
}

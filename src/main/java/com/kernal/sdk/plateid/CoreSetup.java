package com.kernal.sdk.plateid;

import java.io.Serializable;

/**
 * How a plate screen runs: preview size, the engine's thresholds and accepted plate kinds, the developer code, and
 * whether frames are recognised continuously or on a capture tap. Sent to the screen as the intent extra
 * "coreSetup".
 */
public class CoreSetup implements Serializable {
    /** Preview size asked of the camera, landscape (width > height). */
    public int previewWidth = 1920;
    public int previewHeight = 1080;
    /** Shows the capture button. */
    public boolean showTakePicButton;
    /** false: every preview frame is recognised; true: only the frame after a capture tap. */
    public boolean coreNetwork;

    public int nOCRTh;
    public int plateLocateTh;
    /** Province preferred when a plate's first character is unclear; empty for none. */
    public String province = "";
    public int individual;
    public int twoRowYellow;
    public int armPolice;
    public int twoRowArmy;
    public int tractor;
    public int embassy;
    public int armPolice2;
    public int consulate;
    public int newEnergy;
    /** The developer code the engine recognises under. */
    public String devCode;

    /** Engine configuration name (see PlateSetupConfig). */
    public String config;
    public boolean enabled = true;
}

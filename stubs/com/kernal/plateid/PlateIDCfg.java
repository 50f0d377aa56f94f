// Stand-in for the plate-recognition engine's com.kernal.plateid.PlateIDCfg (a vendor's native SDK, not served):
// the per-frame settings the camera handler fills in (search region, rotation, scale).
package com.kernal.plateid;

public class PlateIDCfg {
    public int left;
    public int top;
    public int right;
    public int bottom;
    /** 0..3: quarter turns of the frame; 4: unknown. */
    public int bRotate;
    public int scale;
}

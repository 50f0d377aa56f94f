// Stand-in for the plate-recognition engine's com.kernal.plateid.PlateRecognitionParameter (a vendor's native SDK,
// not served): one frame to recognise and the developer code it is recognised under.
package com.kernal.plateid;

public class PlateRecognitionParameter {
    public byte[] picByte;
    public int width;
    public int height;
    public String devCode;
    public PlateIDCfg plateIDCfg = new PlateIDCfg();
}

package com.kernal.sdk.plateid.recog;

/**
 * State of the plate screen's camera, made when the screen is created.
 */
public class CameraState {
}

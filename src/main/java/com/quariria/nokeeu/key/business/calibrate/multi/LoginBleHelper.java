package com.quariria.nokeeu.key.business.calibrate.multi;

public class LoginBleHelper {
}

/*
 * Default callback whose onResult does nothing; subclasses override it to receive the pairing
 * status code.
 */
package com.quariria.key.ble.bondstate;

/**
 *
 *
 * 检查配对状态的返回值回调
 */

public class BondStateCallback {


    public void onResult(int pairStatus){
    }

}

/*
 * Declares a listener that reports either a risk code with message, or a passed check.
 */
package com.quariria.key.api.safety;

public interface SafetyCheckCallback {

    interface SecurityCheckListener{

        void onRisk(int code, String msg);

        void onPassed();
    }

}

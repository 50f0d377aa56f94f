package com.quariria.key.business;

/**
 * Whether the SDK is signed in: its init (the app's authorisation) has succeeded.
 */
public final class LoginState {

    private LoginState() {
    }

    public static boolean isLoggedIn() {
        return InitBusiness2.isInited();
    }
}

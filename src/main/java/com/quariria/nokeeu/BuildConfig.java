package com.quariria.nokeeu;

import com.quariria.key.sdk.SDKFeature;

/**
 * Build-time switches of the nokeeu SDK.
 */
public final class BuildConfig {
    public static final boolean FEATURE_IS_LEGACY_VERSION = false;
    public static final boolean FEATURE_RUNTIME_CHECK = true;
    public static final SDKFeature.FEATURE_SECURITY_TYPE FEATURE_SECURITY_TYPE_2 = SDKFeature.FEATURE_SECURITY_TYPE.QuariRiaTA_TRUST_KEY;
}

/*
 * Holds one lazily created TrustKeyAuthWrapper, whose generate returns a new TrustKeyAuth on each
 * call for the BaseMultiton parent; init uses double-checked locking on the volatile field, so
 * concurrent first calls create just one wrapper.
 */
package com.quariria.key.xplan.auth;

import com.quariria.key.framework.BaseMultiton;

public class TrustKeyAuthWrapper extends BaseMultiton<TrustKeyAuth> {
    private static volatile TrustKeyAuthWrapper instance = null;

    private TrustKeyAuthWrapper() {
    }

    public static TrustKeyAuthWrapper init() {
        if (instance == null) {
            synchronized (TrustKeyAuthWrapper.class) {
                if (instance == null) {
                    instance = new TrustKeyAuthWrapper();
                }
            }
        }
        return instance;
    }

    @Override
    protected TrustKeyAuth generate() {
        return new TrustKeyAuth();
    }
}

package com.quariria.key.xplan.auth;

import com.quariria.key.exception.QuaririaException;

/**
 * Failures carry QuaririaException codes from TrustKeyAuth, such as 5007 when a send fails, or 2002,
 * 2025 and 5002 from session parsing.
 */
public interface TrustKeyAuthCallback {
    void onTrustKeyAuthSuccess();
    void onTrustKeyAuthFailure(QuaririaException exception);
}

/*
 * Numbers deployment environments 1 to 4 from development to production; the annotation is kept in
 * source only.
 */
package com.quariria.key.config.vehicle;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface QuaririaEnvironment {
    int QUARIRIA_ENVIRONMENT_DEV = 1;
    int QUARIRIA_ENVIRONMENT_UAT = 2;
    int QUARIRIA_ENVIRONMENT_PREPRODUCTION = 3;
    int QUARIRIA_ENVIRONMENT_PRODUCTION = 4;
}

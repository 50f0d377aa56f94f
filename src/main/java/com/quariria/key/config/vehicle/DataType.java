/*
 * Holds codes 0 to 2 for request, response and event data.
 */
package com.quariria.key.config.vehicle;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface DataType {
    int TYPE_REQUEST = 0;
    int TYPE_RESPONSE = 1;
    int TYPE_EVENT = 2;
}

/*
 * Marker annotation kept at run time, so reflection can detect it.
 */
package com.quariria.nokeeu.key.components.dependence.database.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface PrimaryKey {
}

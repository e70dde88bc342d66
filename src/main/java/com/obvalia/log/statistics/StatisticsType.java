/*
 * Source-only marker for int stat type values; it declares no allowed values.
 */
package com.obvalia.log.statistics;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface StatisticsType {
}

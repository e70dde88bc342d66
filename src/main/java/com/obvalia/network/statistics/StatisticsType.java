/*
 * Source-retained marker annotation for the int type codes of statistics.
 */
package com.obvalia.network.statistics;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface StatisticsType {
}

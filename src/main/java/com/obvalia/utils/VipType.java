/*
 * Source-retained int annotation, meta-annotated with IntRange at its default bounds.
 */
package com.obvalia.utils;

import androidx.annotation.IntRange;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@IntRange()
public @interface VipType {
}

/*
 * Declares a source-only marker annotation for parameters and methods that carries IntRange with
 * its default bounds and has no members.
 */
package com.rendavel.junior.model;

import androidx.annotation.IntRange;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@IntRange
@Target({ElementType.PARAMETER, ElementType.METHOD})
@Retention(RetentionPolicy.SOURCE)
public @interface TopCardType {
}

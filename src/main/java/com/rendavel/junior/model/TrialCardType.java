/*
 * Declares a source-only marker annotation for parameters and methods that has no members and puts
 * no range on values.
 */
package com.rendavel.junior.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.PARAMETER, ElementType.METHOD})
@Retention(RetentionPolicy.SOURCE)
public @interface TrialCardType {
}

/*
 * Marker annotation without members, for parameters and fields; SOURCE retention discards it at
 * compile time.
 */
package com.obvalia.account.entity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.PARAMETER, ElementType.FIELD})
@Retention(RetentionPolicy.SOURCE)
public @interface OpenLoginType {
}

/*
 * A marker annotation with no members, kept in source only and not in bytecode.
 */
package com.rendavel.face.entity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface TeacherType {
}

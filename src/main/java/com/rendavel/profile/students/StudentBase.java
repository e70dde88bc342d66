/*
 * Declares an empty abstract base type with no members.
 */
package com.rendavel.profile.students;

public abstract class StudentBase {
}

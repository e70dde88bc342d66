/*
 * Declares an empty class with no fields or methods.
 */
package com.rendavel.junior.operation;

public class ClassroomOperation {
}

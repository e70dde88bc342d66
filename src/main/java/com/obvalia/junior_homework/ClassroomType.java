/*
 * Declares an empty public class with no fields or methods.
 */
package com.obvalia.junior_homework;

public class ClassroomType {
}

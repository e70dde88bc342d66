/*
 * Empty class declaration with no fields, methods or behaviour.
 */
package com.obvalia.talk.baseservice.course;

public class Course {
}

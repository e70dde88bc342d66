/*
 * Empty class with no constants, fields or methods.
 */
package com.rendavel.classroom.log;

public class Constants {
}

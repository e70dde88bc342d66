/*
 * Declares an empty public class with no fields, methods or declared constructors.
 */
package com.obvalia.intensive_reading;

public class BR {
}

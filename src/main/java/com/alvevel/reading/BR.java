/*
 * Declares an empty public class with no fields or methods.
 */
package com.alvevel.reading;

public class BR {
}

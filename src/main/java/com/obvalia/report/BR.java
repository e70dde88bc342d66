/*
 * Declares an empty public class with no fields or methods.
 */
package com.obvalia.report;

public class BR {
}

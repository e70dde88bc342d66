/*
 * Declares an empty class with no fields or methods.
 */
package com.obvalia.base.appointment;

public class BR {
}

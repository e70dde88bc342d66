/*
 * Empty class in the cabin package, declaring no fields or methods.
 */
package com.obvalia.cabin;

public class BR {
}

/*
 * An empty interface; it declares no error codes or methods.
 */
package com.obvalia.fishpay;

public interface PayError {
}

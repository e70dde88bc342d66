/*
 * Public class in the wallet package with an empty body.
 */
package com.obvalia.wallet;

public class BR {
}

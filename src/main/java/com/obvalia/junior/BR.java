/*
 * Binding variable ids for this module; it declares none.
 */
package com.obvalia.junior;

public class BR {
}

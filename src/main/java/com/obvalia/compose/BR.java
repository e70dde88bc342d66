/*
 * Binding resource id holder for the compose module; declares no ids.
 */
package com.obvalia.compose;

public class BR {
}

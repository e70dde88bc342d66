/*
 * Binding variable id; its value matches this mapper's "info" entry.
 */
package com.obvalia.junior.badge;

public class BR {
    public static final int info = 2;
}

/*
 * Declares no binding-property id constants; the class body is empty.
 */
package com.obvalia.permission;

public class BR {
}

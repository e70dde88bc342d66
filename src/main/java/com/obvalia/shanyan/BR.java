/*
 * Declares no binding-variable ids; the class body is empty.
 */
package com.obvalia.shanyan;

public class BR {
}

/*
 * Empty class with no binding variable ids, fields or methods.
 */
package com.rendavel.rating;

public class BR {
}

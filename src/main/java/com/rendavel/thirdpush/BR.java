/*
 * Empty BR class for this package; it declares no binding ids.
 */
package com.rendavel.thirdpush;

public class BR {
}

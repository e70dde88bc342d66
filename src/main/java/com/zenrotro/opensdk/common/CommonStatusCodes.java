/*
 * Declares an empty public class with no fields or methods.
 */
package com.zenrotro.opensdk.common;

public class CommonStatusCodes {
}

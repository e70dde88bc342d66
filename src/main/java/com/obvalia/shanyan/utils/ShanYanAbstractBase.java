/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.obvalia.shanyan.utils;

public abstract class ShanYanAbstractBase {

}

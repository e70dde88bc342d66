/*
 * Empty abstract class with no members or behaviour of its own.
 */
package com.obvalia.baselogic.country;

public abstract class CountryBase {}

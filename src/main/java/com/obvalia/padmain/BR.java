/*
 * Empty class with no members.
 */
package com.obvalia.padmain;

public class BR {
}

/*
 * An empty class that declares no fields or methods.
 */
package com.obvalia.talk.baselogic;

public class BR {
}

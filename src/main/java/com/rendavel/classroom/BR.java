/*
 * Empty class body; it declares no binding ids or other members.
 */
package com.rendavel.classroom;

public class BR {
}

/*
 * Binding resource ids for the course module; all = 0 is the id that stands for every property.
 */
package com.obvalia.course;

public class BR {
    public static final int all = 0;
}

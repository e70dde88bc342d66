/*
 * Empty class with no fields or methods.
 */
package cn.obvalia.common.advertise;

public class BR {
}

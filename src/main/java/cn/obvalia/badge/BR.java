/*
 * Public class that declares no fields or methods.
 */
package cn.obvalia.badge;

public class BR {
}

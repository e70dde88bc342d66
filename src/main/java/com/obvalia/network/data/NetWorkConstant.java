/*
 * Declares a constant holder class that has no members yet.
 */
package com.obvalia.network.data;

public class NetWorkConstant {
}

/*
 * Public class that declares no members.
 */
package com.obvalia.network;

public class NetWorkConstant {
}

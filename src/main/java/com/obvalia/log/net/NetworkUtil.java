/*
 * Deprecated class that declares no members.
 */
package com.obvalia.log.net;

@Deprecated
public class NetworkUtil {

}

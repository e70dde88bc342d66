/*
 * Package-private class that declares no members.
 */
package com.obvalia.network;

class HttpCodeHelper {
}

/*
 * Declares an empty abstract base type with no fields or methods.
 */
package com.obvalia.baselogic.serverconfig;

public abstract class ServerConfigBase {
}

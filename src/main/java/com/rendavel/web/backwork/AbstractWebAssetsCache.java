/*
 * Declares an abstract class with no members of its own.
 */
package com.rendavel.web.backwork;

public abstract class AbstractWebAssetsCache {
}

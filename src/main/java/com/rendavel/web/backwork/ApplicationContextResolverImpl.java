/*
 * Declares a final class with no members that implements the context-resolver interface.
 */
package com.rendavel.web.backwork;

public final class ApplicationContextResolverImpl
        implements WebAssetsInitialization.ApplicationContextResolver {
}

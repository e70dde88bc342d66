/*
 * Declares a final class with no members that implements the manager-closer interface.
 */
package com.rendavel.web.backwork;

public final class ManagerCloserImpl
        implements WebAssetsInitialization.ManagerCloser {
}

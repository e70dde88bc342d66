/*
 * Declares a final class with no members that implements the manager-factory interface.
 */
package com.rendavel.web.backwork;

public final class ManagerFactoryImpl
        implements WebAssetsInitialization.ManagerFactory {

}

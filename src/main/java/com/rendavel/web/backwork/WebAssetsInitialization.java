/*
 * Holds a context resolver, a manager factory and a manager closer in final fields set by the
 * constructor. The type parameters tie the three together: C for the context, M for the manager
 * and Q, which appears only in the factory. The three nested interfaces declare no methods.
 */
package com.rendavel.web.backwork;

final class WebAssetsInitialization<C, Q, M> {
    private final ApplicationContextResolver<C> resolver;
    private final ManagerFactory<C, Q, M> factory;
    private final ManagerCloser<M> closer;

    interface ApplicationContextResolver<C> {

    }

    interface ManagerFactory<C, Q, M> {

    }

    interface ManagerCloser<M> {

    }

    WebAssetsInitialization(
            ApplicationContextResolver<C> resolver,
            ManagerFactory<C, Q, M> factory,
            ManagerCloser<M> closer) {
        this.resolver = resolver;
        this.factory = factory;
        this.closer = closer;
    }

}

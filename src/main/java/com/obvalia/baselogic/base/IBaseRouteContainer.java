package com.obvalia.baselogic.base;

/**
 * Holder of the app's {@link IBaseRoute}.
 */
public interface IBaseRouteContainer {

    IBaseRoute getBaseRoute();
}

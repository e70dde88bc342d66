package com.obvalia.baselogic.base;

/**
 * The screens of the app module that the shared code opens: activities by class name, the others
 * by ARouter path.
 */
public interface IBaseRoute {

    String getSplashActivityName();

    String getMainActivityName();

    /**
     * An empty string means the app has no extra activity.
     */
    String getExtraActivityName();

    String getMainRoute();

    String getLoginRoute();

    /**
     * Route of a welcome page shown to guests before login; an empty string means none, and guests
     * go straight to login.
     */
    default String getWelcomeRoute() {
        return "";
    }
}

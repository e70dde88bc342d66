package com.obvalia.baselogic.base;

/**
 * Initialisation that the app module adds to BaseApp's, run after privacy consent and on resume.
 */
public interface IExtraInit {

    void performExtraInit();
}

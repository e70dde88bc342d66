/*
 * Makes receiver registration idempotent: a flag records whether the Registrar is registered, so
 * repeated register or unregister calls reach it only on a state change. The flag changes only
 * after the Registrar returns, so a call that throws leaves the previous state.
 */
package com.rendavel.web.utils;

final class VoiceReceiverRegistration {
    interface Registrar {
        void register();

        void unregister();
    }

    private final Registrar registrar;
    private boolean registered;

    VoiceReceiverRegistration(Registrar registrar) {
        this.registrar = registrar;
    }

    void register() {
        if (registered) {
            return;
        }
        registrar.register();
        registered = true;
    }

    void unregister() {
        if (!registered) {
            return;
        }
        registrar.unregister();
        registered = false;
    }
}

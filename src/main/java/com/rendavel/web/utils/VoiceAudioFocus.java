/*
 * Tracks whether audio focus is held, so the controller is asked at most once until abandon, and
 * abandon reaches the controller only while focus is held. A refused request leaves granted false,
 * so the next call asks again.
 */
package com.rendavel.web.utils;

final class VoiceAudioFocus {
    private final Controller controller;
    private boolean granted;

    VoiceAudioFocus(Controller controller) {
        this.controller = controller;
    }

    boolean request() {
        if (granted) {
            return true;
        }
        granted = controller.request();
        return granted;
    }

    boolean isGranted() {
        return granted;
    }

    void abandon() {
        if (!granted) {
            return;
        }
        controller.abandon();
        granted = false;
    }

    interface Controller {
        boolean request();

        void abandon();
    }
}

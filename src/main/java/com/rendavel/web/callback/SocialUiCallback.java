package com.rendavel.web.callback;

/**
 * Told by the web page whether the navigation bar offers sharing.
 */
public interface SocialUiCallback {
    void setupNavigationBar(boolean show);
}

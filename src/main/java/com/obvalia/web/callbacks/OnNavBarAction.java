package com.obvalia.web.callbacks;

/**
 * What a page asks of the navigation bar of the screen that holds the web view.
 */
public interface OnNavBarAction {
    void setImmersiveMode();

    void setNavBarCloseButtonVisible(boolean visible);

    void setNavBarVisible(boolean visible);
}

package com.rendavel.web.callback;

/**
 * Marker type with no methods.
 */
public interface SocialUiCallback {
}

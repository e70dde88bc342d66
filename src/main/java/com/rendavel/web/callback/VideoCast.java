/*
 * Handles a video described by a data string and reports back through the bridge callback.
 */
package com.rendavel.web.callback;

public interface VideoCast {
    void castVideo(String data, Callback callback);
}

/*
 * Receives the view in which video is to be set up.
 */
package com.rendavel.classroom.listener;

import android.view.View;

public interface VideoViewManager {

    void setUpVideoView(View surfaceView);
}

/*
 * Receives a captured preview image; it gets null when no render view is attached.
 */
package cn.obvalia.talk.module.classroom.faceunity;

import android.graphics.Bitmap;

public interface CaptureScreenCallback {
    void onScreenCaptured(Bitmap result);
}

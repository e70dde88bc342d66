/*
 * Declares two completion callbacks: one with no arguments, one taking a position and media file
 * path.
 */
package com.rendavel.classroom.base.player.callback;

public interface PlayCompleteCallback {
    void onComplete();
    void onSegmentFinished(long position, String mediaFilePath);
}

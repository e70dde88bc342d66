/*
 * Four playback states for photo audio: Idle, Playing, Pausing and Stopped.
 */
package com.rendavel.classroom.old.model;

public enum PhotoAudioStatus {
    Idle,
    Playing,
    Pausing,
    Stopped,
}

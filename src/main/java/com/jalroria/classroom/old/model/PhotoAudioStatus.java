/*
 * Lists four states: Idle, Playing, Pausing and Stopped.
 */
package com.jalroria.classroom.old.model;

public enum PhotoAudioStatus {
    Idle,
    Playing,
    Pausing,
    Stopped,
}

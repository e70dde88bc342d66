/*
 * Two web events: a download task finished or was cancelled.
 */
package com.rendavel.classroom.old.model;

public enum WebEvent {
    kFinishDownloadTask,
    kCancelDownloadTask
}

/*
 * Lists two event constants, kFinishDownloadTask and kCancelDownloadTask.
 */
package com.jalroria.classroom.old.model;

public enum WebEvent {
    kFinishDownloadTask,
    kCancelDownloadTask,
}

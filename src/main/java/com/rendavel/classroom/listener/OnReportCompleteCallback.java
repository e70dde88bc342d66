/*
 * Callback with one method for completion and one for an error message.
 */
package com.rendavel.classroom.listener;

public interface OnReportCompleteCallback {
    void onComplete();

    void onError(String error);
}

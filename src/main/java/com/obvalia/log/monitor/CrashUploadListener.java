/*
 * Single-method callback that MonitorLogger.uploadCrash invokes after a crash file upload
 * succeeds.
 */
package com.obvalia.log.monitor;

public interface CrashUploadListener {

    void onSuccess();
}

/*
 * Callback carrying only a success notification for a crash file upload.
 */
package com.obvalia.log;

/**
 * 仅用于崩溃文件上传
 */
public interface CrashUploadListener {
    void onSuccess();
}

package com.rendavel.video.capture.interfaces;

/**
 * Single-method completion callback, so callers may pass a lambda.
 */
public interface Result {
    /**
     * 操作结果
     * @param success true:成功  false:失败
     */
    void onResult(boolean success);
}

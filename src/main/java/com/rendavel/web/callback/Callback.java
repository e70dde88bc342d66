package com.rendavel.web.callback;

import com.obvalia.log.Param;

/**
 * The page-facing answer for one bridge call: either data or an error.
 */
public interface Callback {
    /**
     * 回调网页
     *
     * @param data  json 数据
     */
    void succeed(Param data);

    /**
     * 回调网页
     *
     * @param error  错误
     */
    void fail(com.rendavel.web.bridge.Error error);
}

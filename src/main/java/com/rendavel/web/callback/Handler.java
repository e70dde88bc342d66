/*
 * Implements one bridge method; returning false makes the caller reply not supported.
 */
package com.rendavel.web.callback;

import com.obvalia.log.Param;

public interface Handler {

    boolean handle(Param data, Callback callback);
}

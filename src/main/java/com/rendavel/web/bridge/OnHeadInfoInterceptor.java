/*
 * Receives a head JSON object through its single intercept method.
 */
package com.rendavel.web.bridge;

import org.json.JSONObject;

public interface OnHeadInfoInterceptor {
    void intercept(JSONObject head);
}

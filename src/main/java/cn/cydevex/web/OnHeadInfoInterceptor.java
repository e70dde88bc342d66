/*
 * Callback interface that receives header info as a JSON object.
 */
package cn.cydevex.web;

import org.json.JSONObject;

public interface OnHeadInfoInterceptor {
    void intercept(JSONObject headerInfo);
}

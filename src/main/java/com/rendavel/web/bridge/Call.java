/*
 * Holds one request from page script: a call id that routes the reply, the target module and
 * method, and its parameters.
 */
package com.rendavel.web.bridge;

import com.obvalia.log.Param;

import org.json.JSONException;
import org.json.JSONObject;

public class Call {

    private String callId;
    private String module;
    private String method;
    private Param param;

    /**
     * All four keys are required; a missing key or a non-object param raises JSONException, which
     * is rethrown unchecked, so callers must catch RuntimeException.
     */
    public static Call fromJson(JSONObject jsonObject) {
        try {
            Call call = new Call();

            call.callId = jsonObject.getString("callId");
            call.module = jsonObject.getString("module");
            call.method = jsonObject.getString("method");
            call.param = Param.fromJson(jsonObject.getJSONObject("param"));
            return call;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public String getCallId() {
        return callId;
    }

    public String getMethod() {
        return method;
    }

    public String getModule() {
        return module;
    }

    public Param getParam() {
        return param;
    }
}

/*
 * Logs a telemetry event for HTTP responses passing through the shared HttpEngine, but only while
 * enabled is set. The single instance registers itself with the engine when getInstance first
 * creates it, so calling getInstance once hooks logging in and setEnabled switches it on or off at
 * runtime. intercept either forwards the request untouched or goes through logResponse, which lets
 * the call finish first and then records url, status, size and timing.
 */
package com.rendavel.onlineclass.helper;

import android.text.TextUtils;

import com.rendavel.classroom.base.helper.NewClassRoomHelper;
import com.obvalia.log.Param;
import com.obvalia.log.TKLog;
import com.obvalia.network.HttpEngine;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class HttpInterceptor implements HttpEngine.NetworkInterceptor {
    private static HttpInterceptor instance;
    /**
     * Volatile so that a toggle made on one thread is seen by the network threads that run
     * intercept.
     */
    private volatile boolean enabled;

    private HttpInterceptor() {
        HttpEngine.getInstance().addNetworkInterceptor(this);
    }

    public static HttpInterceptor getInstance() {
        if (instance == null) {
            synchronized (HttpInterceptor.class) {
                if (instance == null) {
                    instance = new HttpInterceptor();
                }
            }
        }
        return instance;
    }

    private Response logResponse(Interceptor.Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());

        String url = response.request().url().toString();
        String contentLength = response.header("Content-Length");
        // Stays -1 when Content-Length is absent or not plain digits, e.g. chunked responses, or
        // above Integer.MAX_VALUE.
        int responseSize = -1;
        if (!TextUtils.isEmpty(contentLength) && TextUtils.isDigitsOnly(contentLength)) {
            try {
                responseSize = Integer.parseInt(contentLength);
            } catch (NumberFormatException ignored) {
            }
        }
        int statusCode = response.code();

        long request_start = response.sentRequestAtMillis();
        long request_end = response.receivedResponseAtMillis();

        // Time from sending the request to receiving the response headers, e.g. 1500 - 1200 gives
        // 300 ms; body download time is not included.
        long request_elapsed = request_end - request_start;

        Param param = new Param();
        param.put("url", url);
        param.put("status", statusCode);
        param.put("responseSize", responseSize);
        param.put("elapsed", request_elapsed);
        // Any status other than 200 adds an error entry, including other 2xx codes and redirects.
        if (statusCode != 200 && response.body() != null) {
            param.put("error", response.body().toString());
        }
        TKLog.logEvent(9001, NewClassRoomHelper.buildLogContent(param));
        return response;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        return this.enabled ? logResponse(chain) : chain.proceed(chain.request());
    }
}

/*
 * Logs a summary of HTTP responses through TKLog while switched on, and otherwise passes each
 * request straight through. The single instance adds itself to HttpEngine's network interceptors
 * when getInstance first creates it, so HttpEngine must already exist then. intercept reads the
 * enabled flag on each request. When the flag is set, logResponse runs the request and records
 * URL, status, declared size and elapsed time, with common params added.
 */
package com.rendavel.classroom.helper;

import android.text.TextUtils;

import com.rendavel.classroom.base.helper.NewClassRoomHelper;
import com.obvalia.log.Param;
import com.obvalia.log.TKLog;
import com.obvalia.network.HttpEngine;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HttpInterceptor implements HttpEngine.NetworkInterceptor {

    /**
     * Starts false, so nothing is logged until setEnabled(true). It is volatile because it is read
     * on whatever thread runs each call.
     */
    private volatile boolean enabled;

    /**
     * Uses double-checked locking, so only the first call builds the instance and registers it
     * with HttpEngine.
     */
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

    private HttpInterceptor() {
        HttpEngine.getInstanceOrThrow().addNetworkInterceptor2(this);
    }

    private Response logResponse(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        String url = "";
        long elapsed = 0;
        long sentReqAt = 0;
        int status = 0;
        int responseSize = -1;
        // The request is sent before anything is read. The logged URL therefore comes from the
        // response's own request.
        Response response = chain.proceed(request);
        status = response.code();
        url = response.request().url().toString();
        String responseSizeHeader = response.header("Content-Length");
        // isDigitsOnly rules out a sign, and a value above Integer.MAX_VALUE leaves responseSize
        // at -1.
        if (!TextUtils.isEmpty(responseSizeHeader)
                && TextUtils.isDigitsOnly(responseSizeHeader)) {
            try {
                responseSize = Integer.parseInt(responseSizeHeader);
            } catch (NumberFormatException e) {
            }
        }
        sentReqAt = response.sentRequestAtMillis();
        // Elapsed time comes from OkHttp's send and receive timestamps. For example, sent at 1000
        // ms and received at 1250 ms gives 250.
        elapsed = response.receivedResponseAtMillis() - sentReqAt;
        Param param = new Param();
        param.put("url", url);
        param.put("status", status);
        param.put("responseSize", responseSize);
        param.put("elapsed", elapsed);

        if (status != 200) {
            if (null != response.body()) {
                // Only the body object's toString is logged. The body stream is not read here, so
                // the caller still receives it.
                param.put("error", response.body().toString());
            }
        }
        TKLog.logToOtherLogger(9001, NewClassRoomHelper.addCommonParams(param));
        return response;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        if (enabled) {
            return logResponse(chain);
        } else {
            return chain.proceed(chain.request());
        }
    }

    private static HttpInterceptor instance;

}

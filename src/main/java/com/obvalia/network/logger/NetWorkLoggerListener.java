/*
 * Callback contract for HTTP logging built on OkHttp types: a general request log entry, a
 * transport failure with its duration and IOException, an HTTP error with code and message, and a
 * received response with its connection.
 */
package com.obvalia.network.logger;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.Request;
import okhttp3.Response;

public interface NetWorkLoggerListener {
    void onRequestLog(String url, List values, int type, String method, String message, String extra);

    void onCallFailure(long duration, Call call, Request request, Connection connection, int code, IOException exception);

    void onHttpError(Call call, Response response, int code, String message);

    void onResponse(Call call, Response response, Connection connection, int code);
}

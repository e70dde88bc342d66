/*
 * Performs one HTTP request described by an HttpUrlConRequest and reports its outcome, including
 * caught exceptions, as an HttpEngine.Result. execute checks reachability through Util, builds the
 * full URL, opens and configures an HttpURLConnection, writes the JSON body for POST, then calls
 * readResponse. The connection field is shared, so readResponse works only after open has assigned
 * it.
 */
package com.obvalia.network.httpurlcon;

import com.obvalia.network.DispatchCenter;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.Util;
import com.obvalia.utils.ContextUtil;
import com.obvalia.utils.LogEx;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Http网络请求
 */
public class HttpUrlConnection {

  /**** http连接 ****/
  protected HttpURLConnection connection;

  /**** 网络请求 ****/
  protected HttpUrlConRequest request;

  /**
   * 构造函数
   * @param request 网络请求对象
   */
  public HttpUrlConnection(HttpUrlConRequest request) {
    this.request = request;
  }

  /**
   * 写入Body
   */
  private void writeBody(String body) throws IOException, SecurityException {
    // Content-Length counts UTF-8 bytes, not characters ("é" is one char but two bytes); both
    // headers must be set before getOutputStream connects, after which request properties can no
    // longer change.
    connection.setRequestProperty("Content-Length", Integer.toString(body.getBytes("UTF-8").length));
    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
    BufferedWriter postBodyWriter = null;
    try {
      postBodyWriter = new BufferedWriter(new OutputStreamWriter(
          connection.getOutputStream(), "UTF-8"));
      postBodyWriter.write(body);
    } finally {
      Util.closeQuietly(postBodyWriter);
    }
  }

  /**
   * 填写连接
   */
  private void configure(HttpURLConnection connection) throws ProtocolException {
    // Timeouts are in milliseconds, and 0 means wait without limit.
    connection.setConnectTimeout(request.getConnectTimeout());
    connection.setReadTimeout(request.getReadTimeout());
    connection.setUseCaches(false);
    Map<String, String> headers = request.getHeaders();
    if (headers != null) {
      for (String key : headers.keySet()) {
        connection.setRequestProperty(key, headers.get(key));
      }
    }
    String method = this.request.getMethod();
    connection.setRequestMethod(method);
    // Any method other than GET enables output, but execute writes a body only for POST.
    if (!"GET".equals(method))// get方法不能设置对外界的输入
    {
      connection.setDoOutput(true);
      connection.setDoInput(true);
    }
  }

  /**
   * 打开连接
   */
  private HttpURLConnection open(String url) throws IOException {

    // A malformed URL throws MalformedURLException, an IOException, so execute handles it in its
    // IOException branch.
    URL urlObj = new URL(url);

    HttpURLConnection con = (HttpURLConnection) urlObj.openConnection();
    configure(con);
    return con;
  }

  public HttpEngine.Result execute() {
    HttpEngine.Result result;
    if (Util.isNetworkAvailable(ContextUtil.getContext())) {
      try {
        String url = request.getFullUrl();

        LogEx.debug("Url: " + url);


        connection = open(url);

        // When true, the connection keeps HttpURLConnection's default redirect setting.
        if (!request.isFollowRedirects()) {
          connection.setInstanceFollowRedirects(false);
        }

        if ("POST".equals(request.getMethod())) {
          writeBody(request.getBody());
        }
        result = readResponse();
      } catch (IOException e) {
        // This branch records the full URL on the result and passes it to
        // DispatchCenter.onHostSucceeded; each getFullUrl call re-runs the parameter trimming.
        result = new HttpEngine.Result();
        result.setErrorMessage(e.getMessage());
        result.url = request.getFullUrl();

        DispatchCenter.onHostSucceeded(request.getFullUrl());
      } catch (Exception ex) {
        result = new HttpEngine.Result();
        result.setErrorMessage(ex.getMessage());
      }
    } else {
      result = new HttpEngine.Result();
      result.setErrorMessage("Network not reachable currently. Please try again.");
    }

    return result;
  }

  /**
   * Read the return values
   * @return Result
   */
  protected HttpEngine.Result readResponse() {
    HttpEngine.Result result = new HttpEngine.Result();

    try {
      int code = connection.getResponseCode();

      LogEx.debug(this.request.getUrl() + "Response code: " + code);

      // getInputStream throws for status 400 and above, so such responses land in the IOException
      // branch with statusCode never assigned.
      byte[] data = Util.readBytes(connection.getInputStream());
      result.statusCode = code;
      result.responseString = new String(data, "UTF-8");

      try {
        // JSON is parsed only for 200; any other status that reaches here, such as 204, leaves
        // data unset yet success true.
        if (result.statusCode == 200) {
          try {
            result.data = new JSONObject(result.responseString);
          } catch (JSONException e) {
            // A 200 with a non-JSON body gets an empty object and an error message, but success is
            // still set true below.
            result.data = new JSONObject();
            LogEx.warn("json parse fail, _respondStr: " + result.responseString);
            result.setErrorMessage("响应解析失败");
          }
        }

        result.setSuccess(true);

      } finally {
        connection.disconnect();
      }


    } catch (SocketTimeoutException e) {
      // This catch must precede the IOException one, because SocketTimeoutException is a subclass
      // and would otherwise be reported as NETWORK_IO_ERROR.
      result.setErrorMessage(HttpUrlConError.ErrorCode.HTTP_GATEWAY_TIMEOUT.toString());
    } catch (IOException e) {
      result.setErrorMessage(HttpUrlConError.ErrorCode.NETWORK_IO_ERROR.toString());
    } catch (OutOfMemoryError e) {
      // OutOfMemoryError is an Error, not an Exception, so it needs its own catch; readBytes
      // holding a very large body can reach it.
      result.setErrorMessage(HttpUrlConError.ErrorCode.OUT_OF_MEMORY_ERROR.toString());
    } catch (Exception e) {
      result.setErrorMessage(HttpUrlConError.ErrorCode.UNKNOWN_ERROR.toString());
    } finally {
      connection.disconnect();
    }
    return result;
  }
}

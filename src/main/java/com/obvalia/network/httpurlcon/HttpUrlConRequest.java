/*
 * Holds the settings of one HTTP request and turns them into what HttpUrlConnection sends: the
 * full URL with an encoded query, the header map and a JSON body string. getEncodedParams and
 * getHeaders pass their maps through Util.trimMapEntries, so reading them alters the request's own
 * maps.
 */
package com.obvalia.network.httpurlcon;

import com.obvalia.network.Util;
import com.obvalia.utils.LogEx;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

import org.json.JSONObject;

/**
 * HttpUrlConnection 网络请求类
 */
public class HttpUrlConRequest {

  protected Map<String, String> params;
  protected JSONObject body;
  protected Map<String, String> headers;
  private String method;
  private boolean followRedirects;
  private int connectTimeout;
  private int readTimeout;
  private String url;

  /////////////////////////////请求方式属性///////////////////////////////////

  @RequestType
  public String getMethod() {
    return method;
  }

  @Retention(RetentionPolicy.SOURCE)
  public @interface RequestType {
  }
  ///////////////////////////////URL////////////////////////////////

  public String getUrl() {
    return url;
  }


  /////////////////////////////////参数///////////////////////////////
  public String getEncodedParams() {
    // trim the entries of both key and value, and remove the entry if key or value is invalid
    Util.trimMapEntries(params);
    // E.g. params {" q ":"a b"} are trimmed to {"q":"a b"} and encoded as "q=a+b".
    String encodedParams = Util.buildQueryString(params, "&");
    LogEx.debug("Get params: " + encodedParams);
    return encodedParams;
  }

  public String getFullUrl() {
    String url = this.url;
    if (params != null)
    {
      String queryString = getEncodedParams();
      if (queryString != null && queryString.trim().length() != 0)
      {
        if (!url.contains("?")) {
          url += "?";
        }
        if (!url.endsWith("&") && !url.endsWith("?")) {
          url += "&";
        }
        url += queryString;
      }
    }
    return url;
  }


  /////////////////////////////////Headers/////////////////////////////////////
  public Map<String, String> getHeaders() {
    // trim the entries of both key and value, and remove the entry if key or value is invalid
    Util.trimMapEntries(headers);

    return headers;
  }


  /////////////////////////////////Others////////////////////////////////////
  public boolean isFollowRedirects() {
    return followRedirects;
  }

  public int getConnectTimeout() {
    return connectTimeout;
  }

  public int getReadTimeout() {
    return readTimeout;
  }


  /////////////////////////////////Body////////////////////////////////////
  public String getBody() {
    // The body must be set; a null body throws NullPointerException here.
    LogEx.debug("Post body: " + body.toString());
    return body.toString();
  }

}

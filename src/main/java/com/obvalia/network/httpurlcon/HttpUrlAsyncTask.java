package com.obvalia.network.httpurlcon;

import com.obvalia.network.HttpEngine;

/**
 * 网络请求异步执行器
 */
public final class HttpUrlAsyncTask
{
  /**
   * The request to execute and the callback that gets its outcome. Both are read by
   * HttpUrlAsyncTaskRunnable.
   */
  HttpUrlConRequest request;
  AsyncNetworkTaskInterface callback;

  public interface AsyncNetworkTaskInterface
  {
    /**
     * Failure Network Task
     * @param result Result
     */
    void onFailure(HttpEngine.Result result);

    /**
     * Success Network Task
     * @param result Result
     */
    void onSuccess(HttpEngine.Result result);
  }
}

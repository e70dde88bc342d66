/*
 * Executes the task's request synchronously on whichever thread calls run, choosing onSuccess or
 * onFailure from the result's success flag. The task field must be assigned before run.
 */
package com.obvalia.network.httpurlcon;

import com.obvalia.network.HttpEngine;
import com.obvalia.utils.LogEx;

// Runs the request of the task and reports the result to its callback.
class HttpUrlAsyncTaskRunnable implements Runnable {
  HttpUrlAsyncTask task;

  @Override
  public void run() {
    try {
      HttpUrlConnection connection = new HttpUrlConnection(task.request);
      HttpEngine.Result result = connection.execute();
      if (result.success)
      {
        task.callback.onSuccess(result);
      }
      else
      {
        task.callback.onFailure(result);
      }
    } catch (Exception ex) {
      // An exception thrown by onSuccess is also caught here, so the callback can then receive
      // onFailure as well.
      LogEx.error("Network request failed with unexpected error: " + ex.getMessage());
      HttpEngine.Result result = new HttpEngine.Result();
      result.setErrorMessage("Network request failed with unknown error");
      task.callback.onFailure(result);
    }
  }
}

/*
 * Observer given a request api and its success flag; AccountTaskHelperImpl notifies it after each
 * post request finishes.
 */
package com.obvalia.account.callback;

public interface AccountTaskWatcher {

  void onTaskChanged(String url, boolean success);

}

/*
 * Callback that receives a success flag, numeric error code, message and JSON extras.
 */
package com.obvalia.account.callback;

import org.json.JSONObject;

public interface AccountTaskCallbackExpanded {

  void onResultDetailed(boolean result, int errorCode, String msg, JSONObject extraInfo);

}

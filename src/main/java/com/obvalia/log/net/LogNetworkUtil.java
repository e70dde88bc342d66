/*
 * Reports usable connectivity. It returns true if the active network is available, otherwise true
 * if any network reports connected, and false when ConnectivityManager is missing.
 */
package com.obvalia.log.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class LogNetworkUtil {

  public static boolean isNetworkConnected(Context context) {
    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
        Context.CONNECTIVITY_SERVICE);
    if (connectivityManager == null) {
      return false;
    }
    NetworkInfo info = connectivityManager.getActiveNetworkInfo();
    if (info != null && info.isAvailable()) {
      return true;
    }
    // Fallback scan of every network, for when the active one is absent or unavailable.
    NetworkInfo[] infos = connectivityManager.getAllNetworkInfo();
    for (int i = 0, len = infos.length; i < len; ++i) {
      if (infos[i].isConnected()) {
        return true;
      }
    }
    return false;
  }

}

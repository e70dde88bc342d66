/*
 * Caches connectivity state in static fields that other code reads through the static getters.
 * register seeds the cache from ConnectivityManager and then subscribes a receiver to connectivity
 * broadcasts. Each broadcast refreshes the cache the same way. The registered flag stops later
 * register calls from adding more receivers.
 */
package com.obvalia.log.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

public class LogNetworkMonitor extends BroadcastReceiver {

  private static boolean registered = false;
  private static boolean networkAvailable = false;

  private static int networkType;
  private static int networkSubtype;
  private static String networkSubtypeName;

  public static boolean isNetworkAvailable() {
    return networkAvailable;
  }

  public static String getNetworkSubtypeName() {
    return networkSubtypeName;
  }

  public static int getNetworkSubtype() {
    return networkSubtype;
  }

  public static int getNetworkType() {
    return networkType;
  }

  public static void register(Context context) {
    if (registered) {
      return;
    }
    LogNetworkMonitor networkMonitor = new LogNetworkMonitor();
    networkAvailable = LogNetworkUtil.isNetworkConnected(context);
    updateNetworkInfo(context);
    IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    // From API 33 on, the receiver is registered as not exported, so other apps cannot send it
    // intents; older versions use the plain overload.
    if (Build.VERSION.SDK_INT >= 33) {
      context.registerReceiver(networkMonitor, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    } else {
      context.registerReceiver(networkMonitor, intentFilter);
    }
    registered = true;
  }


  private static void updateNetworkInfo(Context context) {
    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
        Context.CONNECTIVITY_SERVICE);
    if (connectivityManager != null) {
      NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
      // With no active network, type, subtype and name keep their previous values, which start as
      // 0, 0 and null.
      if (netInfo != null) {
        networkType = netInfo.getType();
        networkSubtype = netInfo.getSubtype();
        networkSubtypeName = netInfo.getSubtypeName();
      }
    }
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    networkAvailable = LogNetworkUtil.isNetworkConnected(context);
    updateNetworkInfo(context);
  }
}

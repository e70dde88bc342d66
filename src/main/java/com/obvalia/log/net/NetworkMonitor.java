/*
 * Deprecated receiver that forwards each broadcast to a new LogNetworkMonitor, which refreshes the
 * shared static connectivity state.
 */
package com.obvalia.log.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

@Deprecated
public class NetworkMonitor extends BroadcastReceiver {

  public NetworkMonitor() {
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    new LogNetworkMonitor().onReceive(context, intent);
  }
}

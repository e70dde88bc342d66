/*
 * Tracks connectivity in static fields and notifies registered listeners whenever the system
 * broadcasts a connectivity change. register runs with an application context: it reads the
 * current state, then registers a receiver for that broadcast, using the not-exported flag on
 * Android 13 and later. Each broadcast refreshes the cached state before the listeners are called,
 * so they read current values. Getters return the last cached values, which stay false, 0 and null
 * until register runs.
 */
package com.obvalia.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.obvalia.network.util.NetworkUtil;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * <code>NetworkMonitor</code> is used to monitor network connection state change
 */
public class NetworkMonitor extends BroadcastReceiver {

    public interface  OnNetworkChange {
        void onNetworkChanged(boolean isNetworkConnected, int type, int subType);
    }

    private static boolean connected;
    private static boolean registered;
    private static int networkType;
    private static int networkSubtype;
    private static String subtypeName;
    /**
     * Copy-on-write so listeners can be added or removed while onReceive iterates over them.
     */
    private static final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList();

    public static boolean isConnected() {
        return connected;
    }

    public static int getSubtype() {
        return networkSubtype;
    }

    public static int getNetworkType() {
        return networkType;
    }

    public static String getSubtypeName() {
        return subtypeName;
    }

    public static void register(Context appContext) {
        // Calls after the first successful registration do nothing.
        if (!registered) {
            NetworkMonitor monitor = new NetworkMonitor();
            connected = NetworkUtil.isNetworkAvailable(appContext);
            updateNetworkInfo(appContext);

            IntentFilter localIntentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                appContext.registerReceiver(monitor, localIntentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                appContext.registerReceiver(monitor, localIntentFilter);
            }
            registered = true;
        }
    }

    public static void addListener(OnNetworkChange networkChange) {
        // Duplicate registrations are ignored, so a listener is notified once per broadcast.
        if(!listeners.contains(networkChange)){
            listeners.add(networkChange);
        }
    }

    public static void removeListener(OnNetworkChange networkChange) {
        listeners.remove(networkChange);
    }

    private static void updateNetworkInfo(Context appContext) {
        ConnectivityManager connectivitymanager = (ConnectivityManager)appContext.getSystemService("connectivity");
        if (connectivitymanager == null) {
            return;
        }

        NetworkInfo networkInfo = connectivitymanager.getActiveNetworkInfo();
        // With no active network the previous type, subtype and name are kept, so after a
        // disconnect they describe the last network; connected is the field that shows the loss.
        if (networkInfo == null) {
            return;
        }

        networkType = networkInfo.getType();
        networkSubtype = networkInfo.getSubtype();
        subtypeName = networkInfo.getSubtypeName();
    }

    @Override
    public void onReceive(Context paramContext, Intent paramIntent) {
        connected = NetworkUtil.isNetworkAvailable(paramContext);
        updateNetworkInfo(paramContext);
        for (Iterator it = listeners.iterator(); it.hasNext();) {
            ((OnNetworkChange)it.next()).onNetworkChanged(isConnected(), getNetworkType(), getSubtype());
        }
    }
}

// Stand-in for the China Mobile login SDK (com.cmic.gen.sdk, obfuscated; served by no registry): only the members
// the project's z1 pieces (its network-waiting request step) use.
package com.cmic.gen.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

/** Asks Android for the mobile network and tells a listener when it is there. */
public class a2 {
    /** Told of the network (null when none can be asked for) and of the callback to release it by. */
    public interface b_2 {
        void a(Network network, ConnectivityManager.NetworkCallback callback);
    }

    private static a2 instance;
    private final ConnectivityManager connectivity;

    private a2(Context context) {
        connectivity = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** The one instance; the first call with a context sets it up. */
    public static synchronized a2 a(Context context) {
        if (instance == null || (instance.connectivity == null && context != null)) {
            instance = new a2(context);
        }
        return instance;
    }

    public void a(final b_2 listener) {
        if (connectivity == null) {
            listener.a(null, null);
            return;
        }
        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .build();
        connectivity.requestNetwork(request, new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                listener.a(network, this);
            }
        });
    }

    /** Releases the network that a callback asked for. */
    public void a(ConnectivityManager.NetworkCallback callback) {
        if (connectivity != null && callback != null) {
            connectivity.unregisterNetworkCallback(callback);
        }
    }
}

/*
 * Forwards default-network changes from ConnectivityManager to a PushNetworkController.Callback,
 * holding at most one registered NetworkCallback at a time.
 */
package cn.weldalor.push.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

final class AndroidPushNetworkBackend implements PushNetworkController.Backend {
    private final ConnectivityManager connectivityManager;

    /**
     * Non-null while a registration is held or being attempted; it guards against double
     * registration and is the handle needed to unregister.
     */
    private ConnectivityManager.NetworkCallback networkCallback;

    AndroidPushNetworkBackend(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Override
    public boolean registerCallback(final PushNetworkController.Callback callback) {
        // Returns false without registering if there is no ConnectivityManager or a callback is
        // already held.
        if (connectivityManager == null || networkCallback != null) {
            return false;
        }

        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                // The Network argument is dropped: the controller only learns that the default
                // network came or went.
                callback.onAvailable();
            }

            @Override
            public void onLost(Network network) {
                callback.onLost();
            }
        };
        try {
            connectivityManager.registerDefaultNetworkCallback(networkCallback);
            return true;
        } catch (RuntimeException e) {
            L.info("register network callback failed: " + e.getClass().getSimpleName());
            // Cleared so a later registerCallback call can try again.
            networkCallback = null;
            return false;
        }
    }

    @Override
    public void unregisterCallback() {
        if (connectivityManager == null || networkCallback == null) {
            return;
        }
        try {
            connectivityManager.unregisterNetworkCallback(networkCallback);
        } catch (RuntimeException e) {
            L.info("unregister network callback ignored: " + e.getClass().getSimpleName());
        } finally {
            // Cleared in finally so the backend can register again even if unregistering threw.
            networkCallback = null;
        }
    }
}

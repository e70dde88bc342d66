/*
 * Turns raw network-available and network-lost callbacks from a Backend into deduplicated
 * onNetworkUp and onNetworkDown events for a Listener. start registers at most once. stop
 * unregisters and is final, since neither method does anything after it. The active and
 * networkAvailable flags are checked under this object's lock; they drop callbacks outside the
 * started window and repeated reports of the same state.
 */
package cn.weldalor.push.service;

final class PushNetworkController {
    interface Listener {
        void onNetworkUp();

        void onNetworkDown();
    }

    interface Backend {
        boolean registerCallback(Callback callback);

        void unregisterCallback();
    }

    interface Callback {
        void onAvailable();

        void onLost();
    }

    private final Backend backend;
    private final Listener listener;
    private final Callback callback = new Callback() {
        @Override
        public void onAvailable() {
            handleAvailable();
        }

        @Override
        public void onLost() {
            handleLost();
        }
    };

    private boolean registered;
    private boolean stopped;
    private volatile boolean active;
    /**
     * Last reported state: the first onAvailable after start fires onNetworkUp, and a second one
     * without an onLost in between is ignored.
     */
    private volatile boolean networkAvailable;

    PushNetworkController(Backend backend, Listener listener) {
        this.backend = backend;
        this.listener = listener;
    }

    private void handleAvailable() {
        synchronized (this) {
            if (!active || networkAvailable) {
                return;
            }
            networkAvailable = true;
            // The listener is called while this object's lock is held.
            listener.onNetworkUp();
        }
    }

    private void handleLost() {
        synchronized (this) {
            if (!active || !networkAvailable) {
                return;
            }
            networkAvailable = false;
            listener.onNetworkDown();
        }
    }

    synchronized void stop() {
        if (stopped) {
            return;
        }
        stopped = true;
        active = false;
        networkAvailable = false;
        if (registered) {
            backend.unregisterCallback();
            registered = false;
        }
    }

    synchronized boolean start() {
        if (stopped || registered) {
            return false;
        }
        // Set before registering because the backend may deliver onAvailable during
        // registerCallback, and handleAvailable ignores callbacks while inactive.
        active = true;
        registered = backend.registerCallback(callback);
        if (!registered) {
            active = false;
            networkAvailable = false;
        }
        return registered;
    }
}

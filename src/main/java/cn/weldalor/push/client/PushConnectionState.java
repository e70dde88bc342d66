/*
 * Tracks three flags for the push service: started (a start was requested), connecting (a bind is
 * in flight) and connected (a binder is live). Each connection event becomes a small decision
 * object that the manager acts on. requestStart runs on each start call, onBindResult after each
 * bind attempt, requestConnect when the service connects and shouldReconnect when it disconnects.
 * Nothing in this class clears started once it has been set.
 */
package cn.weldalor.push.client;

final class PushConnectionState {
    private boolean started;
    private boolean connecting;
    private boolean connected;

    static final class ConnectionDecision {
        final boolean needStart;
        final boolean needUnbind;

        ConnectionDecision(boolean needStart, boolean needUnbind) {
            this.needStart = needStart;
            this.needUnbind = needUnbind;
        }
    }

    static final class StopDecision {
    }

    static final class StartDecision {
        final boolean needBind;
        final boolean needStartService;

        StartDecision(boolean needBind, boolean needStartService) {
            this.needBind = needBind;
            this.needStartService = needStartService;
        }
    }

    /**
     * A failed bind clears connecting, so the next requestStart asks for a bind again instead of
     * waiting on one that will not arrive.
     */
    void onBindResult(boolean bindStarted) {
        if (!bindStarted) {
            connecting = false;
        }
    }

    ConnectionDecision requestConnect() {
        connected = true;
        connecting = true;
        // If the service connects before any start request, both flags are cleared and the caller
        // is told to unbind and drop the binder.
        if (!started) {
            connecting = false;
            connected = false;
            return new ConnectionDecision(false, true);
        }
        return new ConnectionDecision(true, false);
    }

    boolean shouldReconnect() {
        // This returns false only while a bind is pending and nothing is connected yet. In every
        // other case the flags are reset, and a rebind is asked for if started. Example: after a
        // start and a connect, connected is true, so a disconnect clears both flags, sets
        // connecting and returns true.
        if (connected || !connecting) {
            connecting = false;
            connected = false;
            if (!started) {
                return false;
            }
            connecting = true;
            return true;
        }
        return false;
    }

    /**
     * Example: from a fresh state this marks connecting and returns needBind. A second call before
     * the connect returns neither flag. After the connect it returns needStartService.
     */
    StartDecision requestStart() {
        started = true;
        if (connected) {
            return new StartDecision(false, true);
        }
        if (connecting) {
            return new StartDecision(false, false);
        }
        connecting = true;
        return new StartDecision(true, false);
    }

}

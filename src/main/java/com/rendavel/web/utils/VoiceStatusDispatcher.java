/*
 * Holds a current status and sends each change to a listener list and an event sink. It also keeps
 * pending and busy flags that callers set before a release and that the next delivered dispatch
 * clears. dispatch updates the status under the object's monitor, then calls listeners and the
 * sink outside it, routing their exceptions to a FailureSink.
 */
package com.rendavel.web.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

final class VoiceStatusDispatcher<S, L> {
    interface ListenerInvoker<L, S> {
        void invoke(L listener, S status);
    }

    interface EventSink<S> {
        void emit(S status);
    }

    interface FailureSink {
        void onEventFailed();

        void onListenerFailed();
    }

    private final ListenerInvoker<L, S> invoker;
    private final EventSink<S> eventSink;
    private final FailureSink failureSink;
    private S status;
    private boolean pending;
    private boolean busy;

    VoiceStatusDispatcher(S initialStatus,
                          ListenerInvoker<L, S> invoker,
                          EventSink<S> eventSink,
                          FailureSink failureSink) {
        this.status = initialStatus;
        this.invoker = invoker;
        this.eventSink = eventSink;
        this.failureSink = failureSink;
    }

    /**
     * Returns early when the status is unchanged and allowSameStatus is false. In that case only
     * clearListeners applies, and pending and busy stay set. Example: with status A, dispatch(A,
     * list, false, true) only clears the list.
     */
    void dispatch(S nextStatus, List<L> listeners, boolean allowSameStatus, boolean clearListeners) {
        synchronized (this) {
            if (Objects.equals(status, nextStatus) && !allowSameStatus) {
                if (clearListeners) {
                    listeners.clear();
                }
                return;
            }
            status = nextStatus;
        }

        // Iterates a copy, so a listener that edits the list during its callback does not disturb
        // this loop; callbacks run without holding the monitor.
        List<L> snapshot = new ArrayList<>(listeners);
        try {
            for (L listener : snapshot) {
                try {
                    invoker.invoke(listener, nextStatus);
                } catch (RuntimeException listenerException) {
                    // A single listener must not prevent later listeners or the event sink from seeing the status.
                    reportListenerFailure();
                }
            }

            try {
                eventSink.emit(nextStatus);
            } catch (RuntimeException eventException) {
                reportEventFailure();
            }
        } finally {
            // Listeners are cleared only after every listener and the sink have been called, and
            // both flags are reset even if an error escapes.
            if (clearListeners) {
                listeners.clear();
            }
            synchronized (this) {
                pending = false;
                busy = false;
            }
        }
    }

    synchronized S getStatus() {
        return status;
    }

    synchronized boolean isPending() {
        return pending;
    }

    synchronized boolean isBusy() {
        return busy;
    }

    synchronized void markPending() {
        pending = true;
    }

    synchronized void markBusy() {
        busy = true;
    }

    private void reportEventFailure() {
        try {
            failureSink.onEventFailed();
        } catch (RuntimeException reportException) {
            // Reporting is best-effort.
        }
    }

    private void reportListenerFailure() {
        try {
            failureSink.onListenerFailed();
        } catch (RuntimeException reportException) {
            // A failing report sink cannot affect later listeners or event delivery.
        }
    }
}

package com.obvalia.network.data.list;

import java.util.HashSet;

/**
 * A list of items that tells its listeners when it changes. Listeners registered or unregistered
 * while a notification runs are applied after it, so the set is never changed while it is walked.
 */
public abstract class BaseList<T> {

    public interface OnListUpdateListener {
        void onListUpdate();
    }

    private boolean notifying = false;
    private final HashSet<OnListUpdateListener> listeners = new HashSet<>();
    private final HashSet<OnListUpdateListener> pendingAdds = new HashSet<>();
    private final HashSet<OnListUpdateListener> pendingRemovals = new HashSet<>();

    public abstract int itemCount();

    public abstract T itemAt(int position);

    public void registerOnListUpdateListener(OnListUpdateListener listener) {
        pendingRemovals.remove(listener);
        pendingAdds.add(listener);
        applyPending();
    }

    public void unregisterOnListUpdateListener(OnListUpdateListener listener) {
        pendingAdds.remove(listener);
        pendingRemovals.add(listener);
        applyPending();
    }

    public void notifyListUpdate() {
        boolean wasNotifying = notifying;
        notifying = true;
        try {
            for (OnListUpdateListener listener : listeners) {
                listener.onListUpdate();
            }
        } finally {
            notifying = wasNotifying;
        }
        applyPending();
    }

    private void applyPending() {
        if (notifying) {
            return;
        }
        listeners.addAll(pendingAdds);
        pendingAdds.clear();
        listeners.removeAll(pendingRemovals);
        pendingRemovals.clear();
    }
}

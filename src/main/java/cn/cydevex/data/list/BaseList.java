/*
 * Abstract indexed list that notifies update listeners. Adds and removes requested during a
 * notification are queued and applied once it ends, so the listener set is never modified while
 * being iterated.
 */
package cn.cydevex.data.list;

import java.util.HashSet;

public abstract class BaseList<T> {

    public interface OnListUpdateListener {
        void onListUpdate();
    }

    private boolean notifying = false;
    private final HashSet<OnListUpdateListener> pendingRemovals = new HashSet<>();
    private final HashSet<OnListUpdateListener> pendingAdds = new HashSet<>();
    private final HashSet<OnListUpdateListener> listeners = new HashSet<>();

    private void applyPendingAdds() {
        if (!notifying && !pendingAdds.isEmpty()) {
            listeners.addAll(pendingAdds);
            pendingAdds.clear();
        }
    }

    private void applyPendingRemoves() {
        if (!notifying && !pendingRemovals.isEmpty()) {
            listeners.removeAll(pendingRemovals);
            pendingRemovals.clear();
        }
    }

    public void notifyListeners() {
        // Saving and restoring the flag keeps the outer pass marked as notifying when a listener
        // calls notifyListeners again.
        boolean wasNotifying = notifying;
        notifying = true;
        for (OnListUpdateListener listener : listeners) {
            listener.onListUpdate();
        }
        notifying = wasNotifying;
        // Queued adds are applied before queued removes, so a listener both added and removed
        // during one pass ends up removed.
        applyPendingAdds();
        applyPendingRemoves();
    }

    public void addListener(OnListUpdateListener listener) {
        pendingAdds.add(listener);
        applyPendingAdds();
    }

    public void removeListener(OnListUpdateListener listener) {
        pendingRemovals.add(listener);
        applyPendingRemoves();
    }

    public abstract T getItem(int position);

    public abstract int getCount();
}

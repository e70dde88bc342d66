/*
 * Collects close actions for service resources and runs them once, newest first, in closeAll; an
 * action registered after closing runs at once instead of being stored.
 */
package cn.weldalor.push.service;

import java.util.ArrayList;
import java.util.List;

final class PushServiceResourceRegistry {
    interface CloseAction {
        void close();
    }

    private final List closeActions = new ArrayList();

    private boolean closed;

    boolean register(CloseAction action) {
        if (action == null) {
            return false;
        }
        synchronized (this) {
            if (!closed) {
                closeActions.add(action);
                return true;
            }
        }
        // Already closed: run the action right away
        closeQuietly(action);
        return false;
    }

    int closeAll() {
        List actions;
        synchronized (this) {
            if (closed) {
                return 0;
            }
            closed = true;
            // Copied and cleared under the lock, then run outside it, so an action that calls
            // register sees closed and runs at once instead of changing the list mid-loop.
            actions = new ArrayList(closeActions);
            closeActions.clear();
        }

        int failures = 0;
        // Reverse order undoes resources in the opposite order of their setup.
        for (int i = actions.size() - 1; i >= 0; i--) {
            // For example, with three actions where the middle one throws a RuntimeException, all
            // three still run and closeAll returns 1.
            failures += closeQuietly((CloseAction) actions.get(i));
        }
        return failures;
    }

    private static int closeQuietly(CloseAction action) {
        try {
            action.close();
            return 0;
        } catch (RuntimeException e) {
            // Only RuntimeException is absorbed; an Error propagates and stops the remaining
            // actions.
            return 1;
        }
    }
}

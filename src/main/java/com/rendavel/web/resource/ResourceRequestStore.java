/*
 * Registry, guarded by the instance lock, holding one active request per resource id, each with an
 * id, a list of joined callbacks and an optional cancel action. join creates or extends an entry,
 * setCancelAction attaches the action once, cancelMatching removes callbacks one at a time, and
 * takeAll removes the entry and returns its callbacks. Ids increase from 1, and each lookup by id
 * is checked against the current entry, so a stale id from a removed request never affects a newer
 * one for the same resource.
 */
package com.rendavel.web.resource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ResourceRequestStore<T> {
    private final Map<String, ActiveRequest<T>> requests = new HashMap<>();
    private long nextId = 1L;

    /**
     * Example: with no entry for "k", two joins return (1, true) then (1, false); a duplicate
     * callback is appended again.
     */
    synchronized Join<T> join(String resourceId, T callback) {
        checkArgs(resourceId, callback);
        ActiveRequest<T> active = requests.get(resourceId);
        if (active != null) {
            active.callbacks.add(callback);
            return new Join<>(active.id, false);
        }
        long id = nextId++;
        requests.put(resourceId, new ActiveRequest<>(id, callback));
        return new Join<>(id, true);
    }

    synchronized boolean setCancelAction(String resourceId, long requestId, Runnable action) {
        if (action == null) {
            throw new IllegalArgumentException("Invalid resource cancel action");
        }
        ActiveRequest<T> active = requests.get(resourceId);
        // Refused when the entry is gone, belongs to another id, or already has an action.
        if (active == null || active.id != requestId || active.cancelAction != null) {
            return false;
        }
        active.cancelAction = action;
        return true;
    }

    synchronized Cancel<T> cancelMatching(String resourceId, Matcher<T> matcher) {
        if (resourceId == null || resourceId.trim().isEmpty() || matcher == null) {
            throw new IllegalArgumentException("Invalid resource cancellation");
        }
        ActiveRequest<T> active = requests.get(resourceId);
        if (active == null) {
            return Cancel.none();
        }
        // Only the first match is removed. When that empties the list the whole entry is dropped
        // and its cancel action returned for the caller to run after the lock is released;
        // otherwise the action is null.
        for (int index = 0; index < active.callbacks.size(); index++) {
            T callback = active.callbacks.get(index);
            if (!matcher.matches(callback)) {
                continue;
            }
            active.callbacks.remove(index);
            boolean empty = active.callbacks.isEmpty();
            Runnable action = null;
            if (empty) {
                requests.remove(resourceId);
                action = active.cancelAction;
            }
            return new Cancel<>(callback, true, empty, action);
        }
        return Cancel.none();
    }

    /**
     * Removing the entry makes a second call with the same id return an empty list.
     */
    synchronized List<T> takeAll(String resourceId, long requestId) {
        ActiveRequest<T> active = requests.get(resourceId);
        if (active == null || active.id != requestId) {
            return Collections.emptyList();
        }
        requests.remove(resourceId);
        return copyOf(active.callbacks);
    }

    synchronized List<T> snapshot(String resourceId, long requestId) {
        ActiveRequest<T> active = requests.get(resourceId);
        if (active == null || active.id != requestId) {
            return Collections.emptyList();
        }
        return copyOf(active.callbacks);
    }

    /**
     * Copies are detached and unmodifiable, so callers iterate them without holding the lock.
     */
    private static List copyOf(List source) {
        return Collections.unmodifiableList(new ArrayList<>(source));
    }

    private static void checkArgs(String resourceId, Object callback) {
        if (resourceId == null || resourceId.trim().isEmpty() || callback == null) {
            throw new IllegalArgumentException("Invalid resource request");
        }
    }

    interface Matcher<T> {
        boolean matches(T callback);
    }

    static final class Join<T> {
        final long id;
        final boolean created;

        Join(long id, boolean created) {
            this.id = id;
            this.created = created;
        }
    }

    static final class Cancel<T> {
        final T value;
        final boolean found;
        final boolean empty;
        final Runnable action;

        Cancel(T value, boolean found, boolean empty, Runnable action) {
            this.value = value;
            this.found = found;
            this.empty = empty;
            this.action = action;
        }

        static <T> Cancel<T> none() {
            return new Cancel<>(null, false, false, null);
        }
    }

    private static final class ActiveRequest<T> {
        final long id;
        final List<T> callbacks = new ArrayList<>();
        Runnable cancelAction;

        ActiveRequest(long id, T callback) {
            this.id = id;
            callbacks.add(callback);
        }
    }
}

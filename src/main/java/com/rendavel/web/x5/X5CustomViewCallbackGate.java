/*
 * Lets a hide action run at most once, even if triggered repeatedly or from several threads, and
 * accepts a null action.
 */
package com.rendavel.web.x5;

import java.util.concurrent.atomic.AtomicBoolean;

final class X5CustomViewCallbackGate {
    private final AtomicBoolean invoked = new AtomicBoolean(false);
    private final Runnable onHidden;

    X5CustomViewCallbackGate(Runnable onHidden) {
        this.onHidden = onHidden;
    }

    void fireOnce() {
        if (invoked.compareAndSet(false, true) && onHidden != null) {
            onHidden.run();
        }
    }
}

/*
 * Wraps a hide callback so it runs at most once, even when invoked repeatedly or from several
 * threads. compareAndSet lets only the first caller through, and a null runnable makes every call
 * a no-op.
 */
package com.rendavel.web.sys;

import java.util.concurrent.atomic.AtomicBoolean;

final class SysCustomViewCallbackGate {

    private final Runnable onHidden;
    private final AtomicBoolean invoked = new AtomicBoolean(false);

    SysCustomViewCallbackGate(Runnable onHidden) {
        this.onHidden = onHidden;
    }

    void runOnce() {
        if (invoked.compareAndSet(false, true) && onHidden != null) {
            onHidden.run();
        }
    }
}

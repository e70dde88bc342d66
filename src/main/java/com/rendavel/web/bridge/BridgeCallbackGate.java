/*
 * Records atomically whether a bridge callback has already answered, so concurrent success and
 * failure paths settle on one winner.
 */
package com.rendavel.web.bridge;

import java.util.concurrent.atomic.AtomicBoolean;

final class BridgeCallbackGate {
    private final AtomicBoolean responded = new AtomicBoolean(false);
    private final Mode mode;

    BridgeCallbackGate(Mode mode) {
        this.mode = mode;
    }

    boolean tryAcquire() {
        return responded.compareAndSet(false, true);
    }

    /**
     * Single-shot mode claims the flag as tryAcquire does; multi-response mode keeps passing until
     * tryAcquire claims it.
     */
    boolean allowDelivery() {
        if (mode == Mode.SINGLE_SHOT) {
            return responded.compareAndSet(false, true);
        }
        return !responded.get();
    }

    enum Mode {
        SINGLE_SHOT,
        MULTI_RESPONSE
    }
}

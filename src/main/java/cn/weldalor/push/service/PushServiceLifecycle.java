/*
 * Records whether the service finished its one-time setup and whether teardown has happened, so
 * setup runs at most once and cleanup runs at most once and only after setup.
 */
package cn.weldalor.push.service;

final class PushServiceLifecycle {
    static final class DestroyDecision {
        final boolean shouldCleanup;
        final boolean restartPending;
        final boolean wasStarted;

        DestroyDecision(boolean shouldCleanup, boolean restartPending, boolean wasStarted) {
            this.shouldCleanup = shouldCleanup;
            this.restartPending = restartPending;
            this.wasStarted = wasStarted;
        }
    }

    private boolean created;
    private boolean destroyed;

    boolean markCreated() {
        if (created) {
            return false;
        }
        created = true;
        return true;
    }

    DestroyDecision decideDestroy(boolean wasStarted) {
        if (!created || destroyed) {
            // Nothing to clean, because setup never ran or cleanup already happened; wasStarted is
            // reported as false in this case.
            return new DestroyDecision(false, false, false);
        }
        destroyed = true;
        return new DestroyDecision(true, false, wasStarted);
    }
}

/*
 * Makes sure an operation publishes only one terminal outcome, and tracks which single operation
 * is currently active. complete uses a compare-and-set flag, so only its first call returns a
 * Result and later calls return null. ActiveState holds at most one claimed operation id, and only
 * a Result carrying that same id can release it. toOutcome collapses the install committer's
 * outcomes into success, failure or recovery-required.
 */
package com.rendavel.web.backwork;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

final class OfflinePackageTaskTerminal {
    private final AtomicBoolean committed = new AtomicBoolean(false);
    private final String operationId;

    OfflinePackageTaskTerminal(String operationId) {
        this.operationId = requireNonBlankId(operationId);
    }

    /**
     * A null outcome throws even after the first commit, and that throw happens before the flag is
     * touched.
     */
    Result complete(Outcome outcome) {
        if (outcome == null) {
            throw new IllegalArgumentException("Offline package terminal outcome is missing");
        }
        if (!committed.compareAndSet(false, true)) {
            return null;
        }
        return new Result(operationId, outcome);
    }

    enum Outcome {
        SUCCESS,
        FAILED,
        RECOVERY_REQUIRED
    }

    static final class Result {
        private final String operationId;
        private final Outcome outcome;

        Result(String operationId, Outcome outcome) {
            this.operationId = validateId(operationId);
            if (outcome == null) {
                throw new IllegalArgumentException("Offline package terminal outcome is missing");
            }
            this.outcome = outcome;
        }

        String getOperationId() {
            return operationId;
        }

        Outcome getOutcome() {
            return outcome;
        }
    }

    static final class ActiveState {
        /**
         * Null means no operation is active.
         */
        private AtomicReference<String> reference = new AtomicReference<>(null);

        /**
         * Validates the id before touching state; the compare-and-set from null makes any second
         * claim fail until the first is released.
         */
        boolean tryClaim(String operationId) {
            return reference.compareAndSet(null, validateId(operationId));
        }

        /**
         * Loops only when another thread changes the reference between the get and the
         * compare-and-set; with "A" claimed, a Result for "B" returns false and leaves "A" in
         * place.
         */
        boolean release(Result result) {
            if (result == null) {
                return false;
            }
            while (true) {
                String current = reference.get();
                if (current == null || !current.equals(result.getOperationId())) {
                    return false;
                }
                if (reference.compareAndSet(current, null)) {
                    return true;
                }
            }
        }
    }

    /**
     * Both committed outcomes map to SUCCESS, the two recovery and rollback outcomes map to
     * RECOVERY_REQUIRED, and every other constant maps to FAILED.
     */
    static Outcome toOutcome(OfflinePackageInstallCommitter.Outcome outcome) {
        if (outcome == null) {
            throw new IllegalArgumentException("Offline package install outcome is missing");
        }
        switch (outcome) {
            case COMMITTED_WITH_BACKUP:
            case COMMITTED_WITHOUT_BACKUP:
                return Outcome.SUCCESS;
            case DIRECTORY_FAILED_RECOVERY_REQUIRED:
            case CONFIG_FAILED_ROLLBACK_REQUIRED:
                return Outcome.RECOVERY_REQUIRED;
            default:
                return Outcome.FAILED;
        }
    }

    static String validateId(String operationId) {
        return requireNonBlankId(operationId);
    }

    /**
     * Rejects null and ids that are empty after trim(), so "   " fails; ids with surrounding
     * spaces still pass this check.
     */
    private static String requireNonBlankId(String operationId) {
        if (operationId == null || operationId.trim().isEmpty()) {
            throw new IllegalArgumentException("Offline package operation id is missing");
        }
        return operationId;
    }
}

/*
 * Runs a per-index action over a batch, then calls exactly one terminal callback and reports which
 * way the batch ended. runBatch drives the loop and hands off to finishWithFailure or
 * finishWithSuccess. Each of those calls the matching Terminal method and maps a RuntimeException
 * from it to TERMINAL_FAILED.
 */
package com.rendavel.web;

import org.json.JSONException;

final class BatchCallbackDispatcher {

    /**
     * Any exception from an item stops the loop, so later indices never run. For example, count 3
     * with index 1 throwing runs items 0 and 1, then onFailure, giving FAILED. A count of zero or
     * less goes straight to onSuccess.
     */
    static Outcome runBatch(int count, ItemAction itemAction, Terminal terminal) {
        try {
            for (int index = 0; index < count; index++) {
                itemAction.processItem(index);
            }
        } catch (Exception error) {
            return finishWithFailure(terminal);
        }
        return finishWithSuccess(terminal);
    }

    /**
     * FAILED is returned only when onFailure itself completes; Errors from it are not caught and
     * propagate.
     */
    private static Outcome finishWithFailure(Terminal terminal) {
        try {
            terminal.onFailure();
            return Outcome.FAILED;
        } catch (RuntimeException failure) {
            return Outcome.TERMINAL_FAILED;
        }
    }

    private static Outcome finishWithSuccess(Terminal terminal) {
        try {
            terminal.onSuccess();
            return Outcome.SUCCEEDED;
        } catch (RuntimeException failure) {
            return Outcome.TERMINAL_FAILED;
        }
    }

    interface Terminal {
        void onSuccess();

        void onFailure();
    }

    interface ItemAction {
        /**
         * Declares JSONException, but runBatch catches any Exception an item throws.
         */
        void processItem(int index) throws JSONException;
    }

    enum Outcome {
        SUCCEEDED,
        FAILED,
        TERMINAL_FAILED
    }

}

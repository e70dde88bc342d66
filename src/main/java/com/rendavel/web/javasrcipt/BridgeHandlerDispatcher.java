/*
 * Runs a handler action and turns its result into an Outcome, calling a terminal to answer the
 * page when the action declines or throws. Exceptions inside the terminal are caught and become
 * TERMINAL_FAILED, so dispatch never lets a RuntimeException escape.
 */
package com.rendavel.web.javasrcipt;

final class BridgeHandlerDispatcher {
    /**
     * A null action or a false result means unsupported; a thrown RuntimeException means failed.
     */
    static Outcome dispatch(Action action, Terminal terminal) {
        try {
            if (action != null && action.handle()) {
                return Outcome.HANDLED;
            }
            return runUnsupported(terminal);
        } catch (RuntimeException e) {
            return runFailure(terminal);
        }
    }

    private static Outcome runUnsupported(Terminal terminal) {
        try {
            if (terminal != null) {
                terminal.onUnsupported();
            }
            return Outcome.UNSUPPORTED;
        } catch (RuntimeException e) {
            return Outcome.TERMINAL_FAILED;
        }
    }

    private static Outcome runFailure(Terminal terminal) {
        try {
            if (terminal != null) {
                terminal.onFailed();
            }
            return Outcome.FAILED;
        } catch (RuntimeException e) {
            return Outcome.TERMINAL_FAILED;
        }
    }

    enum Outcome {
        HANDLED,
        UNSUPPORTED,
        FAILED,
        TERMINAL_FAILED
    }

    interface Action {
        boolean handle();
    }

    interface Terminal {
        void onUnsupported();

        void onFailed();
    }
}

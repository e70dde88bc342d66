package com.obvalia.log;

import com.obvalia.network.HttpTask;

/**
 * A Listener which do nothing.
 */
final class EmptyTaskListener implements HttpTask.Listener {

    /**
     * Ignores the finished task. Use it where a listener is required but the result does not
     * matter.
     */
    @Override
    public void onTaskFinish(HttpTask task) {

    }
}

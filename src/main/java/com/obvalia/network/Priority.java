package com.obvalia.network;

/**
 * Read by the pool's queue comparator; a task that does not implement this counts as 0.
 */
public interface Priority {

    /**
     * @return the priority of the task.
     */
    int getPriority();
}

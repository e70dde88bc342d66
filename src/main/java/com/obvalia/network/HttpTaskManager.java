package com.obvalia.network;

import java.util.HashSet;
import java.util.LinkedList;

/**
 * <code>HttpTaskManager</code> is used to manage http tasks.
 * When a running task finishes, the next waiting task is started, high priority first.
 */
public  class HttpTaskManager {

    private HashSet runningTasks; // tasks currently running

    private LinkedList highPriorityQueue;  // high priority wait queue
    private LinkedList normalQueue;   // normal priority wait queue

    public void dispatchNext(HttpTask task) {
        if (runningTasks.remove(task)) {
            HttpTask next = null;
            if (!highPriorityQueue.isEmpty()) {
                next = (HttpTask)highPriorityQueue.removeFirst();
            } else if (!normalQueue.isEmpty()){
                next = (HttpTask)normalQueue.removeFirst();
            }
            if (next != null) {
                runningTasks.add(next);
                next.start();
            }
        }
    }

    public boolean removePending(HttpTask task) {
        return normalQueue.remove(task) || highPriorityQueue.remove(task);
    }
}

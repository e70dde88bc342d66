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
    private final int maxRunning;     // tasks allowed to run at once

    public HttpTaskManager(int maxRunning) {
        this.maxRunning = maxRunning;
        runningTasks = new HashSet();
        highPriorityQueue = new LinkedList();
        normalQueue = new LinkedList();
    }

    public void addTask(HttpTask task, boolean highPriority) {
        HttpTask.setTaskManager(task, this);
        if (runningTasks.size() < maxRunning) {
            runningTasks.add(task);
            task.start();
        } else if (highPriority) {
            highPriorityQueue.addLast(task);
        } else {
            normalQueue.addLast(task);
        }
    }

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

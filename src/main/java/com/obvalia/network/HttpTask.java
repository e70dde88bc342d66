/*
 * Runs one HTTP request per task on a ThreadPool worker: start creates the worker, whose
 * background step calls the subclass's execute with the task's cancellation bound to that thread,
 * and whose main-thread step delivers the result. Delivery gives the task to its own listener
 * once, then to the static default listener, and then tells the owning HttpTaskManager to start
 * the next queued task. A weak, synchronized registry tracks live tasks so cancelAll can find them
 * by tag without keeping them alive. cancel stops the worker, drops callbacks and frees the
 * manager slot.
 */
package com.obvalia.network;

import com.obvalia.network.logger.NetworkLogManager;
import com.obvalia.network.util.ThreadPool;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONObject;

public abstract class HttpTask {

    public interface Listener {
        void onTaskFinish(HttpTask task);
    }

    private static Listener defaultListener;
    /**
     * Used as a weak set: tasks are keys and values are null, so being registered does not keep a
     * task from being collected.
     */
    private static final Map taskRegistry = Collections.synchronizedMap(new WeakHashMap());

    private HttpTaskManager taskManager;

    public int duration;
    public HttpEngine.Result result;

    private Object tag;
    protected LinkedHashMap params;
    protected JSONObject json;

    protected Listener listener;
    protected HttpEngine engine;
    protected String url;
    protected boolean enabled = true;
    protected final HttpTaskCancellation cancellation = new HttpTaskCancellation();

    protected int priority = 0;

    private volatile ThreadPool worker;

    public HttpTask(String url, HttpEngine engine, Listener listener) {
        this(url, engine, null, listener);
    }

    public HttpTask(String url, HttpEngine engine, JSONObject json, Listener listener) {
        this.json = json;
        this.url = url;
        this.listener = listener;
        this.engine = engine == null ? HttpEngine.getInstanceOrThrow() : engine;
        taskRegistry.put(this, null);
    }

    public synchronized void cancel() {
        // The flag is set first so a running execute can see it; tag and listener are cleared so
        // no callback fires, and the manager drops the task from its wait queue or frees its
        // running slot.
        cancellation.cancelAll();
        if (worker != null) {
            worker.cancel();
            worker = null;
        }
        taskRegistry.remove(this);
        tag = null;
        listener = null;
        if (taskManager != null) {
            taskManager.removePending(this);
            taskManager.dispatchNext(this);
        }
    }

    public synchronized HttpTask start() {
        // A cancelled task is never restarted, and a task whose worker is still alive is not
        // started twice.
        if (isCancelled()) return this;

        if (worker == null) {
            // Re-registers because finishing or cancelling removes the task from the registry.
            taskRegistry.put(this, null);
            worker = new ThreadPool(priority) {
                @Override
                protected void onBackground() {
                    final long t0 = System.currentTimeMillis();
                    // Binding the cancellation to the worker thread lets code inside execute check
                    // it; the finally block unbinds it even when execute throws.
                    HttpTaskCancellation.setCurrent(HttpTask.this.cancellation);
                    try {
                        if (!HttpTask.this.isCancelled()) HttpTask.this.execute();
                    } finally {
                        HttpTask.this.cancellation.clear();
                        HttpTaskCancellation.clearCurrent();
                    }
                    // Wall time of the background step in milliseconds, recorded even when execute
                    // was skipped.
                    duration = (int)(System.currentTimeMillis() - t0);
                }

                @Override
                protected void onMainThread() {
                    // Drops callbacks from a worker that was replaced or cleared by cancel; cancel
                    // has already advanced the manager, so returning here avoids a second
                    // dispatch.
                    if (this != worker || HttpTask.this.isCancelled()) return;
                    taskRegistry.remove(HttpTask.this);
                    worker = null;
                    // With no result the listeners are skipped, but the manager still moves on.
                    if (result != null) {
                        tag = null;
                        Listener listener = HttpTask.this.listener;
                        // Cleared before the call so the listener runs at most once per
                        // completion.
                        HttpTask.this.listener = null;
                        if (listener != null) listener.onTaskFinish(HttpTask.this);
                        if (HttpTask.defaultListener != null) HttpTask.defaultListener.onTaskFinish(HttpTask.this);

                        int code = result.getRetryCode();
                        // These two retry codes trigger notifyAuthFailed after both listeners have
                        // run.
                        if (code == -12 || code == -11) {
                            NetworkLogManager.INSTANCE.notifyAuthFailed();
                        }
                    }
                    if (HttpTask.this.taskManager != null) HttpTask.this.taskManager.dispatchNext(HttpTask.this);
                }
            };
            worker.start();
        }

        return this;
    }

    public HttpTask startWithListener(Listener listener) {
        this.listener = listener;
        return start();
    }

    public JSONObject getJson() {
        return json;
    }

    protected abstract void execute();

    public final boolean isCancelled() {
        return cancellation.isCancelled();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /** Cancels every live task whose tag is the given owner (an activity, say). */
    public static void cancelAll(Object tag) {
        if (tag == null) return;
        HttpTask[] tasks;
        // Snapshot taken under the map's lock, and tasks are cancelled outside it because cancel
        // removes from the same map; tags match by identity, not equals.
        synchronized (taskRegistry) {
            tasks = (HttpTask[]) taskRegistry.keySet().toArray(new HttpTask[0]);
        }
        for (HttpTask task : tasks) {
            if (task != null && task.tag == tag) task.cancel();
        }
    }

    /**
     * Package-level accessors let HttpTaskManager and other classes in this package read and set
     * the task's private state.
     */
    static HttpTaskManager getTaskManager(HttpTask task) {
        return task.taskManager;
    }

    static void setTaskManager(HttpTask task, HttpTaskManager taskManager) {
        task.taskManager = taskManager;
    }

    static ThreadPool getWorker(HttpTask task) {
        return task.worker;
    }

    static void assignTag(HttpTask task, Object tag) {
        task.tag = tag;
    }

    static void assignWorker(HttpTask task, ThreadPool worker) {
        task.worker = worker;
    }

    static Listener getDefaultListener() {
        return defaultListener;
    }

    static Map getTaskRegistry() {
        return taskRegistry;
    }
}
